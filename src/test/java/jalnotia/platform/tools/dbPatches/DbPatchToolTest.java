package jalnotia.platform.tools.dbPatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jalnotia.platform.TestSupport;
import jalnotia.platform.tools.dbPatches.parser.VersionManagerOptionsParser;

/** Runs the DB patch tool from its main, as a user would, on bundles made here and an H2 database. */
public class DbPatchToolTest {
    /**
     * Each test gets a fresh root, so the database, the bundle, the log and any login files never
     * carry over from another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String url;
    private File bundle;

    @Before
    public void setUp() throws Exception {
        // The tool runs in its own JVM but reaches this same H2 database file through this url,
        // and query() reads it back afterwards.
        url = "jdbc:h2:" + new File(tmp.getRoot(), "db").getAbsolutePath();
        Connection conn = connect();
        // Creates the tool's own tables, such as applied_patches, before any patch runs.
        conn.createStatement().execute("runscript from 'classpath:/jalnotia/schema.sql'");
        conn.close();
        bundle = tmp.newFolder("bundle");
        // Every bundle carries this list. 002_again.sql relies on code 42101 being skipped rather
        // than stopping the run.
        write("benignErrorsFile.txt", "42101\n");
    }

    private Connection connect() throws Exception {
        // MODE=Oracle lets the Oracle types and rownum used in the patches and queries work on H2.
        // The user and password match the app/secret login passed to the tool.
        return DriverManager.getConnection(url + ";MODE=Oracle", "app", "secret");
    }

    private void write(String name, String text) throws Exception {
        // Patch files sit under jalnotia/dbPatches inside the bundle root, and the zip entries
        // keep the same path.
        File file = new File(bundle, "jalnotia/dbPatches/" + name);
        file.getParentFile().mkdirs();
        // ISO-8859-1 writes one byte per character, matching the append made later in the first
        // test.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private void writeStandardBundle() throws Exception {
        // Each line is logical db, logical user, patch, then an optional input. A .java patch is
        // run as a class with that input, and "recurring" marks a patch that runs again on every
        // run.
        write("patchCatalog.txt", "# logicalDb logicalUser patch [input]\n\n"
                + "main app_user 001_customers.sql\n"
                + "main app_user LoadRegions.java jalnotia/dbPatches/regions.txt\n"
                + "main app_user 002_seed.sql\n"
                + "recurring main app_user 900_touch.sql\n");
        // A "/" on its own line ends each statement. The author and purpose comments head every
        // patch.
        write("001_customers.sql", "-- author: jdoe\n-- purpose: customers table\n"
                + "create table customers (id number(10) primary key, name varchar2(64))\n/\n"
                + "create index customers_name on customers(name)\n/\n");
        write("002_seed.sql", "-- author: jdoe\n-- purpose: seed\n"
                + "insert into customers values (1, 'O''Hara')\n/\ninsert into customers values (2, 'Bob')\n/\n");
        write("900_touch.sql", "-- author: ops\n-- purpose: touch\nupdate customers set name = name\n/\n");
    }

    /** Runs the tool in its own JVM in the temporary folder, as a user would; returns what it printed. */
    private String run(String... args) throws Exception {
        // The log is removed first so status() sees only the lines of this run.
        new File(tmp.getRoot(), "SchemaManagement.log").delete();
        return TestSupport.runJavaIn(tmp.getRoot(), null, Main.class.getName(), args);
    }

    /** The PatchApplicationStatus lines of the last run's SchemaManagement.log. */
    private List<String> status() throws Exception {
        List<String> result = new ArrayList<String>();
        // Lines are picked out by the logger name in brackets; what follows is "<patch> <result>".
        String marker = "[jalnotia.platform.tools.dbPatches.PatchApplicationStatus] ";
        for (String line : Files.readAllLines(new File(tmp.getRoot(), "SchemaManagement.log").toPath())) {
            if (line.contains(marker)) {
                result.add(line.substring(line.indexOf(marker) + marker.length()));
            }
        }
        return result;
    }

    private String[] login(String bundleLocation, String... more) {
        List<String> args = new ArrayList<String>();
        // -u takes a logical db and its url; -p takes a logical db, a logical user and
        // user/password.
        String[] base = { "-i", bundleLocation, "-d", tmp.getRoot().getPath(),
                "-u", "main", url, "-p", "main", "app_user", "app/secret" };
        for (String a : base) args.add(a);
        for (String a : more) args.add(a);
        return args.toArray(new String[0]);
    }

    private List<String> query(String sql) throws Exception {
        Connection conn = connect();
        try {
            ResultSet rs = conn.createStatement().executeQuery(sql);
            List<String> rows = new ArrayList<String>();
            while (rs.next()) {
                rows.add(rs.getString(1));
            }
            return rows;
        } finally {
            conn.close();
        }
    }

    @Test
    public void appliesTheBundleInCatalogOrderThenOnlyRecurringPatches() throws Exception {
        writeStandardBundle();
        String out = run(login(bundle.getPath()));
        assertTrue(out, out.contains("Process is now complete"));
        // Patches are reported in catalog order, and the Java patch by its class name.
        assertEquals(List.of("001_customers.sql Success", "jalnotia.dbPatches.LoadRegions Success",
                "002_seed.sql Success", "900_touch.sql Success"), status());
        // applied_patches records the whole catalog line, including the input file.
        assertEquals(List.of("main app_user 001_customers.sql",
                "main app_user LoadRegions.java jalnotia/dbPatches/regions.txt",
                "main app_user 002_seed.sql", "main app_user 900_touch.sql"),
                query("select patch_name from applied_patches order by update_timestamp, rownum"));
        assertEquals(List.of("North", "South"), query("select name from regions order by name"));
        assertEquals(List.of("Bob", "O'Hara"), query("select name from customers order by name"));

        String preview = run(login(bundle.getPath(), "-l"));
        // Text before the --stderr-- marker is standard output. Once the bundle is applied, only
        // the recurring patch is still due.
        assertEquals("Patches to be applied are ::\nmain app_user 900_touch.sql", preview.split("--stderr--")[0].trim());

        run(login(bundle.getPath()));
        assertEquals(List.of("900_touch.sql Success"), status());
        // Four rows from the first run plus one for the recurring patch's second run: 4 + 1 = 5.
        assertEquals(5, query("select patch_name from applied_patches").size());

        // a recurring patch added in a later release runs once
        Files.write(new File(bundle, "jalnotia/dbPatches/patchCatalog.txt").toPath(),
                "recurring main app_user 901_more.sql\n".getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.APPEND);
        write("901_more.sql", "-- author: ops\n-- purpose: more\ninsert into customers values (3, 'Cy')\n/\n");
        run(login(bundle.getPath()));
        // The newly added recurring patch is reported before the older one.
        assertEquals(List.of("901_more.sql Success", "900_touch.sql Success"), status());
    }

    @Test
    public void appliesAZipBundle() throws Exception {
        writeStandardBundle();
        File zip = new File(tmp.getRoot(), "bundle.jar");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // Entries keep the jalnotia/dbPatches/ prefix so the zip matches the folder bundle's
        // layout.
        for (File f : new File(bundle, "jalnotia/dbPatches").listFiles()) {
            out.putNextEntry(new ZipEntry("jalnotia/dbPatches/" + f.getName()));
            out.write(Files.readAllBytes(f.toPath()));
            out.closeEntry();
        }
        out.close();
        run(login(zip.getPath()));
        assertEquals(4, status().size());
        assertEquals(List.of("Bob", "O'Hara"), query("select name from customers order by name"));
    }

    @Test
    public void aFailingStatementStopsTheRunButABenignErrorIsSkipped() throws Exception {
        write("patchCatalog.txt", "main app_user 001_a.sql\nmain app_user 002_again.sql\n"
                + "main app_user 003_broken.sql\nmain app_user 004_never.sql\n");
        write("001_a.sql", "create table a (id number)\n/\n");
        // 42101: table already exists, listed as benign
        write("002_again.sql", "create table a (id number)\n/\ninsert into a values (7)\n/\n");
        write("003_broken.sql", "insert into a values (8)\n/\ninsert into missing_table values (1)\n/\n");
        write("004_never.sql", "insert into a values (9)\n/\n");

        run(login(bundle.getPath()));
        List<String> messages = status();
        // The run stops at 003_broken.sql, so 004_never.sql is never attempted and gets no status
        // line.
        assertEquals(3, messages.size());
        assertEquals("002_again.sql Success", messages.get(1));
        assertTrue(messages.get(2), messages.get(2).startsWith("003_broken.sql Failed"));
        // 003_broken.sql is not recorded even though its first insert ran before the failing one.
        assertEquals(List.of("main app_user 001_a.sql", "main app_user 002_again.sql"),
                query("select patch_name from applied_patches order by update_timestamp, rownum"));
        // 9 would come only from 004_never.sql.
        assertFalse(query("select id from a").contains("9"));

        // a patch that cannot be recorded fails, so it is not reported done
        write("patchCatalog.txt", "main app_user 001_move.sql\nmain app_user 002_after.sql\n");
        // After this rename the tool has no applied_patches table to record in, so the patch
        // reports Failed and 002_after.sql is not run.
        write("001_move.sql", "alter table applied_patches rename to moved_patches\n/\n");
        run(login(bundle.getPath()));
        assertEquals(1, status().size());
        assertTrue(status().get(0), status().get(0).startsWith("001_move.sql Failed"));
    }

    @Test
    public void previewLeavesNoConnectionOpen() throws Exception {
        writeStandardBundle();
        String[] args = login(bundle.getPath(), "-l");
        VersionManager vm = new VersionManager(new VersionManagerOptionsParser(args).parse());
        // The preview is asked for twice. The single session left is query()'s own, so the preview
        // closed every connection it opened.
        assertEquals(4, vm.getListOfPatchesToBeApplied().size());
        vm.getListOfPatchesToBeApplied();
        assertEquals(List.of("1"), query("select count(*) from information_schema.sessions"));
    }

    @Test
    public void savesLoginsEncryptedAndReusesThem() throws Exception {
        writeStandardBundle();
        String urls = new File(tmp.getRoot(), "urls.txt").getPath();
        String logins = new File(tmp.getRoot(), "logins.enc").getPath();
        // -ef saves the urls in plain text and the logins encrypted under pa55 while also applying
        // the bundle.
        run(login(bundle.getPath(), "-ef", urls, logins, "pa55"));
        // The urls file holds "logicalDb url".
        assertEquals("main " + url, new String(Files.readAllBytes(new File(urls).toPath())));
        assertFalse(new String(Files.readAllBytes(new File(logins).toPath()), StandardCharsets.ISO_8859_1)
                .contains("secret"));

        // Logins are read back from the two files; only the recurring patch is due.
        run("-i", bundle.getPath(), "-d", tmp.getRoot().getPath(), "-uf", urls, "-pf", logins, "pa55");
        assertEquals(List.of("900_touch.sql Success"), status());

        // The wrong file password is refused before anything is applied, so the count stays at 5.
        String refused = run("-i", bundle.getPath(), "-d", tmp.getRoot().getPath(), "-uf", urls, "-pf", logins, "wrong");
        assertTrue(refused, refused.contains("wrong password"));
        assertEquals(5, query("select patch_name from applied_patches").size());
    }

    @Test
    public void usageHelpAndDebug() throws Exception {
        // With no arguments the tool prints its usage.
        assertTrue(run().contains("usage: VersionManager"));
        assertTrue(run("-h").contains("Jalnotia Database Version Manager"));
        // -D echoes each parsed option value.
        String debug = run("-D", "-i", "somewhere");
        assertTrue(debug, debug.contains("Debug Mode Enabled"));
        assertTrue(debug, debug.contains("value = somewhere"));
    }

    @Test
    public void wrongCommandLinesAreRefusedWithTheParsersMessage() throws Exception {
        String d = tmp.getRoot().getPath();
        // Each command line pairs by index with the message expected for it below.
        String[][] wrong = {
                { "-d", d, "-u", "main", url, "-p", "main", "app_user", "a/b" },
                { "-i", bundle.getPath(), "-u", "main", url, "-p", "main", "app_user", "a/b" },
                { "-i", bundle.getPath(), "-d", d, "-u", "main", url },
                { "-i", bundle.getPath(), "-d", d, "-u", "main", "-p", "main", "app_user", "a/b" },
                { "-i", bundle.getPath(), "-d", d, "-uf", "u", "-pf", "f", "pw", "-ef", "a", "b", "c" } };
        String[] expected = { "Option i is missing", "Option d is missing", "Either u or p option is missing",
                "LogicalSchema and corresponding urls are not in correct format",
                "Option ef can't be used" };
        for (int i = 0; i < wrong.length; i++) {
            String out = run(wrong[i]);
            assertTrue(out, out.contains(expected[i]));
            // Stack frames start with "\tat "; a refusal shows only the parser's message.
            assertFalse(out, out.contains("\tat "));
        }
    }
}
