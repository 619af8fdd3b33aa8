/*
 * Exercises JDBC sources, map-based inserts and updates, placeholder templating, static
 * transactions, query helpers, server mode and number sequences against H2 in-memory databases in
 * Oracle mode. createSchemas runs once before all tests and builds the state they share: the main
 * database with schema.sql, an items table, a DATABASE_ID row and an orders sequence, plus two
 * site databases that each have their own DATABASE_ID and orders sequence. The databases outlive
 * single connections, so rows inserted by one test stay visible to the others; each test uses its
 * own items ids (1, 10, 20 and a null id) to keep them apart.
 */
package jalnotia.platform.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

import jalnotia.da.sequence.NumberSequenceFactory;
import jalnotia.da.sequence.ObfuscatedNumberSequenceFactory;
import jalnotia.platform.JalnotiaServer;
import jalnotia.platform.JalnotiaServerFactory;
import jalnotia.platform.JalnotiaServerImpl;
import jalnotia.platform.TestSupport;
import jalnotia.platform.exceptions.JalnotiaRuntimeException;
import jalnotia.platform.jdbc.util.DBQueryUtil;
import jalnotia.platform.logging.util.PropertyReplacer;
import jalnotia.platform.sequence.NumberSequence;
import jalnotia.platform.sequence.SequenceOutOfRangeException;
import jalnotia.platform.sequence.core.PrefixedNumberSequence;
import jalnotia.platform.util.EncryptionUtil;

/** JDBC helpers, server mode and sequences on H2 in Oracle mode. */
public class JdbcTest {
    /** The database of main.properties' jalnotia.da.* settings. */
    static final String MAIN_URL = "jdbc:h2:mem:jalnotia;MODE=Oracle;DB_CLOSE_DELAY=-1";

    @BeforeClass
    public static void createSchemas() throws Exception {
        Connection conn = JDBCSourceFactory.getJDBCSource().getConnection();
        Statement st = conn.createStatement();
        st.execute("runscript from 'classpath:/jalnotia/schema.sql'");
        // items is created here, not in schema.sql; note and data are the CLOB and BLOB columns
        // the map test registers.
        st.execute("create table items (id number(10), name varchar2(40), note clob, data blob)");
        // 7 tells the main database apart from the sites' 1 and 2, which the default-sequence
        // assertion relies on.
        st.execute("insert into DATABASE_ID values (7)");
        st.execute("create sequence orders");
        st.close();
        conn.close();
        for (String site : new String[] { "site1", "site2" }) {
            Connection c = TestSupport.h2DataSource(site).getConnection();
            Statement s = c.createStatement();
            s.execute("create table DATABASE_ID (ID number(4))");
            // charAt(4) takes the digit after site, so site1 stores 1 and site2 stores 2; by the
            // sequence test these become the leading part of each site's ids.
            s.execute("insert into DATABASE_ID values (" + site.charAt(4) + ")");
            s.execute("create sequence orders");
            s.close();
            c.close();
        }
        // From here on, lookups of jdbc/JalnotiaDS reach site1, not the main database.
        TestSupport.bind("jdbc/JalnotiaDS", TestSupport.h2DataSource("site1"));
    }

    @Test
    public void sourcesHandOutWorkingConnections() throws Exception {
        // Four routes to a source: no argument, a JNDI name, getDefaultJDBCSource, and explicit
        // driver, URL, user and password; each must give a connection where DATABASE_ID exists.
        JDBCSource[] sources = { JDBCSourceFactory.getJDBCSource(), JDBCSourceFactory.getJDBCSource("jdbc/JalnotiaDS"),
                JDBCSourceFactory.getDefaultJDBCSource(),
                JDBCSourceFactory.getJDBCSource("org.h2.Driver", MAIN_URL, "sa", "") };
        for (JDBCSource source : sources) {
            Connection conn = source.getConnection();
            ResultSet rs = conn.createStatement().executeQuery("select count(*) from DATABASE_ID");
            assertTrue(rs.next());
            conn.close();
        }
        String described = JDBCSourceFactory.getJDBCSource("org.h2.Driver", MAIN_URL, "sa", "s3cret").toString();
        // toString must show the user but keep the password out.
        assertTrue(described, described.contains("user=sa") && !described.contains("s3cret"));
    }

    @Test
    public void serverModeIsKeptInTheTable() {
        JalnotiaServer server = JalnotiaServerFactory.getJalnotiaServer();
        // The mode is shared state, not held per instance: a fresh JalnotiaServerImpl sees what
        // the factory's server last set.
        assertTrue(new JalnotiaServerImpl().isNormalMode());
        server.setAdministrativeMode();
        assertTrue(server.isAdministrativeMode());
        assertTrue(new JalnotiaServerImpl().isAdministrativeMode());
        // Ending in normal mode leaves the default for later tests.
        server.setNormalMode();
        assertTrue(new JalnotiaServerImpl().isNormalMode());
    }

    @Test
    public void mapsAreInsertedAndUpdatedWithBoundPlaceholders() throws Exception {
        Connection conn = JDBCSourceFactory.getJDBCSource().getConnection();
        try {
            // Map keys are matched to columns of items; note and data are registered so their
            // values go in as CLOB text and as serialized BLOB bytes.
            JDBCMapContext ctx = new JDBCMapContext("items");
            ctx.addCLOB("note");
            ctx.addBLOB("data");
            JDBCMap map = new JDBCMap(conn, ctx);
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("id", 1);
            row.put("name", "first");
            row.put("note", "a long note");
            row.put("data", new byte[] { 1, 2, 3 });
            // A null entry for a column that items lacks; the insert is still expected to write
            // exactly one row.
            row.put("missing", null);
            assertEquals(1, map.insertMapToDatabase(row));

            Map<String, Object> where = new HashMap<String, Object>();
            where.put("id", 1);
            // The where template is filled from the where map, so id = ${id} gets the value 1 from
            // that map.
            assertEquals(1, map.updateMapToDatabase(Map.of("name", "renamed"), "id = ${id}", where));
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("name", "it's templated");
            values.put("id", 1);
            // One template carries both the set part and the where part; the apostrophe in the
            // value survives because the value is bound, not spliced into the SQL.
            assertEquals(1, map.updateToDatabase("name = ${name} where id = ${id}", values));

            ResultSet rs = conn.createStatement().executeQuery("select name, note, data from items where id = 1");
            assertTrue(rs.next());
            assertEquals("it's templated", rs.getString(1));
            assertEquals("a long note", rs.getString(2));
            // a BLOB column holds the serialized value
            assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) new ObjectInputStream(rs.getBinaryStream(3)).readObject());

            // a null value is written as SQL null
            values.put("name", null);
            // The null is bound as SQL null, not dropped or written as text.
            assertEquals(1, map.updateToDatabase("name = ${name} where id = ${id}", values));
            ResultSet nulled = conn.createStatement().executeQuery("select name from items where id = 1");
            assertTrue(nulled.next());
            assertNull(nulled.getString(1));
        } finally {
            conn.close();
        }
    }

    @Test
    public void placeholdersAreReplacedInOrderOfAppearance() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("b", "?");
        values.put("a", "?");
        // b and a both map to a question mark; none has no value.
        PropertyReplacer replacer = new PropertyReplacer("x = ${b} and y = ${a} and z = ${none}", values);
        assertEquals("x = ? and y = ? and z = ${none}", replacer.getUpdatedString());
        // Substitution names follow their order in the template, b then a, whatever the HashMap's
        // order, which is the order values must be bound to the question marks.
        assertArrayEquals(new String[] { "b", "a" }, replacer.getSubstitutions());
    }

    @Test
    public void transactionReadsTypedRowsAndRollsBack() throws Exception {
        // A one-element array lets the anonymous provider read a driver name the test changes
        // later.
        final String[] driver = { "no.such.Driver" };
        JDBCConnectionParamProvider provider = new JDBCConnectionParamProvider() {
            public String getDriver() {
                return driver[0];
            }

            public String getDBURL() {
                // User and password go in H2's URL parameters.
                return MAIN_URL + ";USER=sa;PASSWORD=";
            }

            public FileOutputStream getJDBCFileStream() {
                return null;
            }
        };
        try {
            // A driver class that cannot be loaded must fail at start with the platform's runtime
            // exception.
            JDBCTransaction.start(provider);
            fail("a driver that cannot be loaded gives no connection");
        } catch (JalnotiaRuntimeException expected) {
        }
        driver[0] = "org.h2.Driver";
        // The transaction calls are static with no handle passed between them; each start here is
        // ended by commit or rollback before the next start.
        JDBCTransaction.start(provider);
        JDBCTransaction.executeUpdateQuery("insert into items (id, name) values (10, 'ten')");
        JDBCTransaction.commit();

        JDBCTransaction.start(provider);
        // The update matches one row but is rolled back, so the later read still finds ten.
        assertEquals(1, JDBCTransaction.executeUpdateQuery("update items set name = 'changed' where id = 10"));
        JDBCTransaction.rollback();

        JDBCTransaction.start(provider);
        // The column list names the keys that each result row gets.
        Results results = JDBCTransaction.executeReadQuery("select ID, NAME from items where id = 10", Arrays.asList("ID", "NAME"));
        JDBCTransaction.commit();
        assertEquals(1, results.getSize());
        HashMap row = (HashMap) results.iterator().next();
        assertEquals("ten", DAUtil.getStringValue(row, "NAME"));
        // The same ID is read as a long and as an Integer by DAUtil's converters.
        assertEquals(10L, DAUtil.getLongValue(row, "ID"));
        assertEquals(Integer.valueOf(10), DAUtil.getIntegerObjectValue(row, "ID"));
        // With a single row, index 1 is past the end; the test expects null rather than an
        // exception.
        assertNull(results.getValue(1, "NAME"));
    }

    @Test
    public void databaseDateAndQueryHelpers() throws Exception {
        // DBDate is built from the database source; the check allows 60000 ms, one minute, of
        // difference from the local clock.
        DBDate date = new DBDate(JDBCSourceFactory.getJDBCSource());
        long now = System.currentTimeMillis();
        assertTrue(Math.abs(date.getDate().getTime() - now) < 60000);
        assertTrue(date.getDateOnly() != null && date.getTimeOnly() != null);

        DBQueryUtil util = new DBQueryUtil();
        // Each value is quoted and inner apostrophes are doubled: O'Brien becomes 'O''Brien'.
        assertEquals("('a','O''Brien')", util.formInClauseParams(Arrays.asList("a", "O'Brien")));
        // A null list gives empty parentheses.
        assertEquals("()", util.formInClauseParams(null));
        Connection conn = JDBCSourceFactory.getJDBCSource().getConnection();
        try {
            PreparedStatement ps = conn.prepareStatement("insert into items (id, name) values (?, ?)");
            util.setValueInStatement(ps, 1, 20L);
            // The String cast picks the String overload; null is bound as SQL null.
            util.setValueInStatement(ps, 2, (String) null);
            ps.executeUpdate();
            // -1L is bound as SQL null, which the count query relies on: this row matches id is
            // null.
            util.setValueInStatement(ps, 1, -1L);
            util.setValueInStatement(ps, 2, "no id");
            ps.executeUpdate();
            ResultSet rs = conn.createStatement().executeQuery("select count(*) from items where (id = 20 and name is null) or (id is null and name = 'no id')");
            rs.next();
            assertEquals(2, rs.getInt(1));
        } finally {
            conn.close();
        }
    }

    @Test
    public void sequencesCombineTheSiteWithTheOracleSequence() throws Exception {
        DataSource site1 = TestSupport.h2DataSource("site1");
        DataSource site2 = TestSupport.h2DataSource("site2");
        // The same sequence name on two site databases.
        NumberSequence first = NumberSequenceFactory.getInstance("orders", site1);
        NumberSequence second = NumberSequenceFactory.getInstance("orders", site2);
        Set<Long> seen = new HashSet<Long>();
        long previous = -1;
        // 1500 rounds draw 1500 ids from each site; site1's ids must rise strictly and no id may
        // repeat across both sites, 3000 in all.
        for (int i = 0; i < 1500; i++) {
            long id = first.getNextNumber();
            assertTrue(id > previous);
            previous = id;
            assertTrue(seen.add(id));
            assertTrue(seen.add(second.getNextNumber()));
        }
        // site 1, first nextval: 1 * 10^16 + 1 * 10^3
        long firstId = 1L * 10000000000000000L + 1000L;
        // Consistent with these values, an id is the site times 10^16 plus nextval times 1000 plus
        // a counter from 0 to 999: nextval 1 gives offsets 1000 to 1999, nextval 2 gives 2000 to
        // 2499 for the last 500, so the 1500th id is firstId + 1000 + 499.
        assertTrue(seen.contains(firstId));
        // The same first value with site2's leading 2.
        assertTrue(seen.contains(2L * 10000000000000000L + 1000L));
        // 1500 ids took two nextvals of site 1's sequence
        assertEquals(firstId + 1000 + 499, previous);

        NumberSequence secure = ObfuscatedNumberSequenceFactory.getInstance("orders", site1);
        long secureId = secure.getNextNumber();
        // The returned id is not checked directly; only the sequence part that EncryptionUtil
        // recovers from it is.
        long sequence = EncryptionUtil.getInstance().extractSequenceFromSecureId(secureId);
        assertTrue(sequence >= 1L * 100000000000L);

        // Without a DataSource the factory reaches site1 through the jdbc/JalnotiaDS binding: the
        // leading part is 1, not the main database's 7.
        NumberSequence byDefault = NumberSequenceFactory.getInstance("orders");
        assertTrue(byDefault.getNextNumber() / 10000000000000000L == 1L);
    }

    @Test
    public void prefixedSequenceCountsFromItsPrefixWithinItsRange() {
        // With arguments 2 and 7 the sequence yields 700 through 799, a hundred numbers, and the
        // hundred-and-first call throws.
        PrefixedNumberSequence seq = new PrefixedNumberSequence(2, 7);
        assertEquals(700, seq.getNextNumber());
        for (int i = 1; i < 100; i++) {
            assertEquals(700 + i, seq.getNextNumber());
        }
        try {
            seq.getNextNumber();
            fail("past the range");
        } catch (SequenceOutOfRangeException expected) {
        }
    }
}
