/*
 * A Java patch for the test bundles that creates a regions table and inserts one row for each line
 * of the patch's input file. It uses the connection and input stream supplied by the version
 * manager's context.
 */
package jalnotia.dbPatches;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Statement;

import jalnotia.platform.tools.dbPatches.DbPatch;
import jalnotia.platform.tools.dbPatches.DbPatchException;
import jalnotia.platform.tools.dbPatches.VersionManagerContext;

/** A Java patch of the test bundles: loads the lines of its input file into a table. */
public class LoadRegions extends DbPatch {
    public LoadRegions() throws DbPatchException {
        super("tester", "load regions");
    }

    public void apply(VersionManagerContext context) throws DbPatchException {
        try {
            Statement st = context.connection.createStatement();
            // This fails if the table already exists, so the patch expects a schema that does not
            // yet have it.
            st.execute("create table regions (name varchar2(32))");
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.inputFileStream));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line becomes the name value of its own row.
                st.execute("insert into regions values ('" + line + "')");
            }
            st.close();
        } catch (Exception e) {
            // Any failure, from SQL or from reading input, reaches the caller as a
            // DbPatchException.
            throw new DbPatchException(e);
        }
    }
}
