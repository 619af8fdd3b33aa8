/*
 * Builds the command-line option set for the patch tool once, in a static block that runs when the
 * class loads, as one shared Commons CLI Options object. Options that exclude each other go into
 * option groups: -u and -uf both supply database URLs, and -p and -pf both supply credentials.
 * Input (-i) and jdbc-driver (-d) each sit alone in a group and are marked required on the option
 * itself. Preview, help, debug and encrypt-password-file are added directly and can be combined
 * with anything.
 */
package jalnotia.platform.tools.dbPatches;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;

public class VersionManagerOptions {
	
	// Apache commons cli options
    public static Options options = new Options();
  //set up options
    static {
        
    	Option v = new Option("D", "debug", false, "Enable Debug Mode");
    	Option h = new Option("h", "help", false, "Print this message");
    	Option url = new Option("u", "URL", true, "Database URL");
    	url.setRequired(false);
        // Each -u occurrence takes two values, a logical schema name followed by its JDBC URL, and
        // repeated occurrences add more pairs.
        url.setArgs(2);
        url.setArgName("logicalSchemaName dbUrl");
        
        Option urlFile = new Option("uf", "UrlFile", true, "Load database urls from File");
        urlFile.setRequired(false);
        urlFile.setArgName("databaseUrlFile");
        urlFile.setArgs(1);
        
        // user option group
    	Option user = new Option("p", "user", true, "Logical / Actual Database Username and Password mapping");
    	user.setRequired(false);
        // Three values per occurrence: logical schema name, logical user name, then the real user
        // and password joined by a slash, as in "u1/p1".
        user.setArgs(3);
        user.setArgName("logicalSchemaName logicalUserName actualUsername/userPassword");
        
    	Option passwordFile = new Option("pf", "password-file", true, "An encrypted file that stores login details and can be used as a convenience instead of specifying the detail again and again.");
    	passwordFile.setRequired(false);
    	passwordFile.setArgName("fileName password");
        passwordFile.setArgs(2);

       
        Option input = new Option("i", "input", true, "The name of a zip/jar/ear/war file or directory in which a patch catalog may be found");
        input.setArgName("inputFileOrDirectory");
        input.setRequired(true);
        input.setArgs(1);
        
        
        
        Option jdbcDriver = new Option("d", "jdbc-driver", true, "File system location of jdbc driver.");
        jdbcDriver.setArgName("jdbcDriverBundle");
        jdbcDriver.setRequired(true);
        jdbcDriver.setArgs(1);
        
        Option patchPreview = new Option("l", "preview", true, "Patch Preview Mode");
        patchPreview.setRequired(false);
        patchPreview.setArgs(0);

       	Option passwordFileEnc = new Option("ef", "encrypt-password-file", true, "Encrypts userDetails(-u options) into File using this password and stores urls file in seperate file");
    		passwordFileEnc.setRequired(false);
    		passwordFileEnc.setArgName("fileNameForUrls,fileNameForUserDetails, password");
    		// Takes three separate values even though the arg name is written as a comma-separated
    		// list.
    		passwordFileEnc.setArgs(3);
        
     // Database Option Group database and databaseFile
		 OptionGroup databaseGroup = new OptionGroup();
		 // Commons CLI rejects a command line that uses both members of one group, so -u and -uf
		 // cannot be given together.
		 databaseGroup.setRequired(false);
		 databaseGroup.addOption(url);
		 databaseGroup.addOption(urlFile);
		 
		 options.addOptionGroup(databaseGroup);
		    
		    // user option group
		 OptionGroup userGroup = new OptionGroup();
		 userGroup.setRequired(false);
		 userGroup.addOption(user);
		 userGroup.addOption(passwordFile);
		    
		 options.addOptionGroup(userGroup);
		    
	    		// input Option Group
		OptionGroup inputGroup = new OptionGroup();
		inputGroup.setRequired(false);
		inputGroup.addOption(input);
		    
		options.addOptionGroup(inputGroup);
		    
		// JDBC Driver Location Group
		OptionGroup driverGroup = new OptionGroup();
		driverGroup.setRequired(false);
		driverGroup.addOption(jdbcDriver);
		    
		options.addOptionGroup(driverGroup);
        // Options added outside any group have no exclusion rules.
        options.addOption(patchPreview);
        options.addOption(h);
        options.addOption(v);
        options.addOption(passwordFileEnc);
    }

}
