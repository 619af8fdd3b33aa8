/*
 * Turns command-line arguments into a VersionManagerConfig. parse reads the arguments against the
 * option set inherited from VersionManagerOptions and returns early for debug or help. Otherwise
 * it runs validate, which calls checkMandatoryArguments first, and then copies option values into
 * the config. It then puts the JDBC driver location into a class loader and, when database details
 * are given inline or through files, builds a DataSourceRepository with that loader. The config
 * also keeps the parsed CommandLine itself.
 */
package jalnotia.platform.tools.dbPatches.parser;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.ParseException;

import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;
import jalnotia.platform.tools.dbPatches.DbPatchException;
import jalnotia.platform.tools.dbPatches.DbPatchParserException;
import jalnotia.platform.tools.dbPatches.VersionManagerConfig;
import jalnotia.platform.tools.dbPatches.VersionManagerOptions;
import jalnotia.platform.tools.dbPatches.core.DataSourceRepository;

public class VersionManagerOptionsParser extends VersionManagerOptions {
    /**
     * Held unparsed until parse runs.
     */
    private String[] args;

    public VersionManagerOptionsParser(String[] args) {
        this.args = args;
    }

    public VersionManagerConfig parse() throws DbPatchException {
        GnuParser par = new GnuParser();
        CommandLine cmd = null;
        try {
            // The third argument stops parsing at the first argument that is not a known option;
            // that argument and the ones after it are kept as leftover arguments rather than
            // rejected.
            cmd = par.parse(this.options, this.args, true);
        } catch (ParseException e) {
            throw new DbPatchParserException(e);
        }
        VersionManagerConfig config = new VersionManagerConfig();
        config.setCommandLine(cmd);
        // Debug and help return before validation, so neither needs i or d; D wins when both are
        // given.
        if (cmd.hasOption("D")) {
            config.setDebugMode(true);
            return config;
        } else if (cmd.hasOption("h")) {
            config.setHelpMode(true);
            return config;
        }
        try {
            validate(cmd);
        } catch (MissingArgumentException e) {
            throw new DbPatchParserException(e);
        }
        // validate allows ef only with exactly three values, so the indices below stay in range:
        // urls file, password file, then the password for encryption, in that order.
        String[] passwordFileToBeEncrypted = cmd.getOptionValues("ef");
        if (passwordFileToBeEncrypted != null) {
            config.setEncryptionMode(true);
            config.setUrlsFileLocation(passwordFileToBeEncrypted[0]);
            config.setPasswordFileLocation(passwordFileToBeEncrypted[1]);
            config.setPasswordForEncryption(passwordFileToBeEncrypted[2]);
        }
        // d is mandatory, so the driver location is set once validation passes.
        config.setJdbcDriverLocation(cmd.getOptionValue("d"));
        config.setPreviewMode(cmd.hasOption("l"));
        String dbPatchBundleLocation = 
            cmd.getOptionValue("i");
        config.setDbPatchBundleLocation(dbPatchBundleLocation);
        String[] encryptedFileLocation = cmd.getOptionValues("pf");
        String dbsFileLocation = cmd.getOptionValue("uf");
        String[] logicalUserName = cmd.getOptionValues("p");
        String[] logicalDbDetails = cmd.getOptionValues("u");
        URL jdbcDriverURL = null;
        
        try {
            // File.toURL turns the driver path into a file URL; a path that cannot form a URL is
            // wrapped in LoggedJalnotiaRuntimeException rather than a DbPatchException.
            jdbcDriverURL = new File(config.getJdbcDriverLocation()).toURL();
        } catch (MalformedURLException e) {
            throw new LoggedJalnotiaRuntimeException(e);
        }
        // The driver location is added as a child of the thread's context loader, so
        // DataSourceRepository can load driver classes that are not on the startup classpath.
        URLClassLoader urlClassLoader = 
            new URLClassLoader(new URL[] { jdbcDriverURL }, Thread.currentThread().getContextClassLoader());
        // Inline u/p details take precedence over the uf/pf files when both pairs are given; with
        // neither, no repository is set, for instance when only ef is given.
        if ((logicalDbDetails != null) && (logicalUserName != null)) {
            config.setDataSourceRepository(
                    new DataSourceRepository(logicalDbDetails, logicalUserName, urlClassLoader));
        }else if (dbsFileLocation != null && encryptedFileLocation!=null ){
            // pf supplies the encrypted file location and its password, in that order; validate
            // requires exactly these two values.
            config.setDataSourceRepository(new 
                    DataSourceRepository(dbsFileLocation, 
                            encryptedFileLocation[0], 
                            encryptedFileLocation[1],
                            urlClassLoader));
        }
        return config;
    }

    /**
     * Checks the presence rules first, then the count of values for each multi-valued option: u in
     * pairs, p in triples, pf exactly two, ef exactly three, and i not blank. For example, five u
     * values fail because 5 % 2 is 1.
     */
    public void validate(CommandLine cmd) throws MissingArgumentException {
        checkMandatoryArguments(cmd);
        if (cmd.hasOption("u")
                && cmd.getOptionValues("u").length % 2 != 0) {
            throw new DbPatchParserException(
                    "LogicalSchema and corresponding urls are not in correct format ");
        }
        if (cmd.hasOption("p")
                && cmd.getOptionValues("p").length % 3 != 0) {
            throw new DbPatchParserException(
                    "LogicalUser details are not specified in correct format.");
        }
        if (cmd.hasOption("pf")) {
            String[] encryptedFileLocation = 
                cmd.getOptionValues("pf");
            if (encryptedFileLocation != null
                    && encryptedFileLocation.length != 2) {
                throw new DbPatchParserException(
                        "Two arguments -encrypted file location and password need to be specified.");
            }
        }
        if (cmd.hasOption("ef")) {
            String[] passwordFileToBeEncrypted =
                cmd.getOptionValues("ef");
            if (passwordFileToBeEncrypted != null
                    && passwordFileToBeEncrypted.length != 3) {
                throw new DbPatchParserException(
                        "Either file path is not specified or password is not supplied to encrypt the file.");
            }
        }
        if (cmd.hasOption("i")) {
            String patchBundleLocation = 
                cmd.getOptionValue("i");
            // Rejects an empty or whitespace-only location and the literal text null in any letter
            // case.
            if (patchBundleLocation == null
                    || patchBundleLocation.trim().equals("")
                    || patchBundleLocation.equalsIgnoreCase("null")) {

                throw new DbPatchParserException(
                        "Patch bundle location is not specified correctly");
            }
        }
    }

    /**
     * i and d are always required; u and p must appear together or not at all, and so must uf and
     * pf.
     */
    public void checkMandatoryArguments(CommandLine cmd)
            throws MissingArgumentException {
        boolean dbUrlsProvided = cmd.hasOption("u");
        boolean jdbcDriverProvided = cmd.hasOption("d");
        boolean passwordProvided = cmd.hasOption("p");
		boolean dbUrlsFileProvided = cmd.hasOption("uf");
		boolean pwdFileProvided = cmd.hasOption("pf");
		boolean encryptionMode = cmd.hasOption("ef");
		boolean patchBundleLocationProvided = cmd.hasOption("i");
		
		if(!patchBundleLocationProvided){
			throw new MissingArgumentException("Option i is missing");
			
		}
		if (!jdbcDriverProvided) {
			throw new MissingArgumentException("Option d is missing");
		}
		// && binds tighter than ||, so this is true exactly when one of u and p is present without
		// the other.
		if (dbUrlsProvided && !passwordProvided || passwordProvided
				&& !dbUrlsProvided) {
			throw new MissingArgumentException("Either u or p option is missing.");
		}
		if (dbUrlsFileProvided && !pwdFileProvided 
				|| !dbUrlsFileProvided && pwdFileProvided) {
			throw new MissingArgumentException("Either uf or pf option is missing.");
		}
		// ef is refused only when both files are given; together with u and p it still passes.
		if (dbUrlsFileProvided &&  pwdFileProvided && encryptionMode) {
			throw new DbPatchParserException("Option ef can't be used with df and pf options ");
		}
    }
}
