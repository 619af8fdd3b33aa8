/*
 * Command-line entry point that parses the arguments into a VersionManagerConfig and then does one
 * of three things: print usage, help or the parsed options; list the pending patches; or apply
 * them. Applying runs VersionManager.dbPatchApply over every logical database. In encryption mode
 * it then writes the encrypted user credentials and the connection details to the configured
 * files. Any exception ends the process with exit status 1 after its message is printed.
 */
package jalnotia.platform.tools.dbPatches;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.log4j.Logger;

import jalnotia.platform.exceptions.LoggedJalnotiaException;
import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;
import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.tools.dbPatches.core.DbPatchFileUtil;
import jalnotia.platform.tools.dbPatches.core.EncryptionDecryptionUtil;
import jalnotia.platform.tools.dbPatches.parser.VersionManagerOptionsParser;

public class Main extends VersionManagerOptions {

	private static Logger logger = LoggingFactory.getLogger(Main.class.getName());

	public static void main(String[] args) {

		try {

			// With no arguments, usage is printed instead of parsing, so an empty command line
			// never reaches the parser.
			if (args.length == 0) {
				showUsage();
				return;
			}

			VersionManagerOptionsParser optionsParser = new VersionManagerOptionsParser(
					args);
			VersionManagerConfig config = optionsParser.parse();

			// Debug is checked before help, so with both set only the parsed options are echoed
			// and nothing is applied.
			if (config.isDebugMode()) {
				debugCommandLine(config.getCommandLine());
				return;
			}

			if (config.isHelpMode()) {
				showHelp();
				return;
			}

			VersionManager vm = new VersionManager(config);

			// Preview only computes the pending list; nothing is executed or recorded, and
			// VersionManager closes its own read connection.
			if (config.isPreviewMode()) {
				Collection patchCollection = vm.getListOfPatchesToBeApplied();
				System.out.println("Patches to be applied are ::");

				// Displaying the List of patches
				Iterator iterator = patchCollection.iterator();
				while (iterator.hasNext()) {
					System.out.println(iterator.next());
				}
			} else {
				vm.dbPatchApply();

				// The credential and URL files are written only after dbPatchApply returns without
				// throwing.
				if (config.isEncryptionMode()) {
					EncryptionDecryptionUtil.getInstance().encryptFile(config.getPasswordFileLocation(),
							config.getPasswordForEncryption(), config.getDataSourceRepository()
									.getLogicalUserNameToUserNamePasswordData());

					try {
						DbPatchFileUtil.writeFileContents(config.getUrlsFileLocation(),
								config.getDataSourceRepository().getlogicalSchemaNameToConnectionDetailsData());
					} catch (IOException et) {
						throw new DbPatchException(et);
					}
				}
				System.out.println("\nProcess is now complete.  Please check the logs (SchemaManagement.log) for execution results...\n");
			}
		} catch (Exception e) {

			// Exceptions of these two types are not logged again here; every other one is logged
			// with its stack trace before the message is printed.
			if (!(e instanceof LoggedJalnotiaException || e instanceof LoggedJalnotiaRuntimeException))
				logger.error(e, e);

			System.err.println("\n\n" + e.getMessage() + "\nPlease see log files for details.");
			System.exit(1);
		}
	}

	private static void showUsage() {

		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp("VersionManager", "Jalnotia Database Version Manager", options, "", true);

		// After the formatted help, each Option's own toString is printed as well, one per line.
		Collection optionList = options.getOptions();
		Iterator iterator = optionList.iterator();
		while (iterator.hasNext()) {
			Object option = iterator.next();
			System.out.println(option);
		}
	}

	private static void debugCommandLine(CommandLine cmd) {

		System.out.println("Debug Mode Enabled");

		Option[] opts = cmd.getOptions();

		for (int i = 0; i < opts.length; i++) {

			Option opt = opts[i];
			System.out.println("opt = " + opt);

			String[] values = opt.getValues();

			// The null check is needed because an option that takes no arguments gives no values
			// array.
			for (int j = 0; values != null && j < values.length; j++) {

				String value = values[j];
				System.out.println("  value = " + value);
			}
		}
	}

	private static void showHelp() {

		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp("VersionManager", "Jalnotia Database Version Manager", options, "", true);
	}
	
	
	
}
