/*
 * Unit tests for the jalnotia utilities, one test per area. The areas are CSV parsing into Table,
 * fixed-width and line readers, regex pattern lists, queryable collections, OGNL mappings, object
 * factories and self-growing lists, resource providers, stream and reader helpers, small
 * converters, and MBean registration through a bound MBeanHome. Several tests touch process-wide
 * state: a system property, TempStorage's temp directory, a name bound with TestSupport.bind and
 * the platform MBean server. The temp directory is set back to java.io.tmpdir at the end of its
 * test.
 */
package jalnotia.platform.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockServletContext;

import jalnotia.platform.TestSupport;
import jalnotia.platform.io.ChainReader;
import jalnotia.platform.io.DiskBackedByteStreamGenerator;
import jalnotia.platform.io.IOPipe;
import jalnotia.platform.mapping.OgnlContextHelper;
import jalnotia.platform.mapping.OgnlMapping;
import jalnotia.platform.mapping.PropertyMapper;
import jalnotia.platform.regex.RegexPatternMatcher;
import jalnotia.platform.resource.ClassLoaderProvider;
import jalnotia.platform.resource.MultiProvider;
import jalnotia.platform.resource.ServletContextProvider;
import jalnotia.platform.types.Table;
import jalnotia.platform.types.queryableCollection.QueryableCollection;
import jalnotia.platform.types.queryableCollection.QueryableCollectionFactory;
import jalnotia.platform.types.queryableCollection.QueryableCollectionUniquenessException;
import jalnotia.platform.types.queryableCollection.core.QueryableCollectionAccessPattern;
import jalnotia.platform.util.factories.ClassInstantiatorFactory;
import jalnotia.platform.util.factories.NullObjectFactory;
import weblogic.management.MBeanHome;

public class UtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void csvLinesWithQuotesAndLineBreaksRoundTripThroughATable() throws Exception {
        // Rows are ended by CRLF. Row 1 has a quoted comma and doubled quotes, row 2 a quoted
        // field holding a bare LF, and row 3 two empty cells.
        String csv = "id,name,note\r\n1,\"Smith, Ann\",\"said \"\"hi\"\"\"\r\n2,Bob,\"two\nlines\"\r\n3,,\r\n";
        // The first line parsed is the header, giving three values.
        List first = new CSVParser(csv.getBytes()).parseCSVFileNextLine();
        assertEquals(3, first.size());

        Table table = CSVParser.getTable(csv.getBytes());
        assertEquals(Arrays.asList("id", "name", "note"), table.getColumnNameList());
        // The header becomes the column names, so three data rows remain, indexed from 0.
        assertEquals(3, table.getRowValues().size());
        assertEquals("Smith, Ann", table.getCellValue(0, "name"));
        assertEquals("said \"hi\"", table.getCellValue(0, "note"));
        assertEquals("two\nlines", table.getCellValue(1, "note"));
        // Row index 2 is the third data line, "3,,".
        assertEquals("3", table.getCellValue(2, "id"));

        File out = tmp.newFile("out.csv");
        // Reading the written file back restores the quoted comma, the escaped quotes and the
        // embedded line break, so the writer quotes those cells again.
        CSVParser.writeCSVFile(out.getPath(), table);
        Table back = CSVParser.getTable(Files.readAllBytes(out.toPath()));
        assertEquals("Bob", back.getCellValue(1, "name"));
        assertEquals("Smith, Ann", back.getCellValue(0, "name"));
        assertEquals("said \"hi\"", back.getCellValue(0, "note"));
        assertEquals("two\nlines", back.getCellValue(1, "note"));

        // a blank line between rows is skipped; later cells go to rows not filled yet
        Table gaps = CSVParser.getTable("id,name\r\n1,a\r\n\r\n2,b\r\n".getBytes());
        // With the blank line skipped, row 1 holds "2,b".
        assertEquals("b", gaps.getCellValue(1, "name"));
        // The table has only rows 0 and 1, so writing at row 4 creates rows 2 and 3 as well. Row
        // 3's name stays null, and its id can still be filled in later.
        gaps.populateCellValue(4, "name", "e");
        assertNull(gaps.getCellValue(3, "name"));
        gaps.populateCellValue(3, "id", "4");
        assertEquals("4", gaps.getCellValue(3, "id"));
        assertEquals(Arrays.asList("id", "name", "note"), back.getColumnNameList());
    }

    @Test
    public void flatAndBasicFileReaders() throws Exception {
        // Columns are counted from 1. readInt(1, 5) parses "00042" as 42, and readString(6, 5)
        // takes "ANN  " and returns it trimmed to "ANN".
        FlatFileReader flat = new FlatFileReader("fixed", new StringReader("00042ANN  X\n00007BOB  Y\n"));
        assertEquals(42, flat.readInt(1, 5));
        assertEquals("ANN", flat.readString(6, 5));
        flat.skipLine();
        assertEquals(7, flat.readInt(1, 5));
        try {
            // A field that does not parse as an integer raises FlatFileException.
            new FlatFileReader(new StringReader("abc")).readInt(1, 3);
            fail("not a number");
        } catch (FlatFileException expected) {
        }

        // Reads a classpath resource one line at a time; its first two lines are the first two
        // patterns tested below.
        BasicFileReader reader = new BasicFileReader("jalnotia/test-patterns.txt");
        assertEquals("^/public/.* IC", reader.readLine());
        assertEquals("PUBLIC", reader.readLine());
    }

    @Test
    public void regexPatternsWithTheCaseOptionAndMalformedOnes() {
        // A trailing " IC" marks a pattern as case-insensitive, so "^/public/.*" matches
        // "/PUBLIC/index.html". "ICON$" has no space before IC, so it stays a plain pattern. The
        // unclosed bracket in the last pattern makes it the single malformed one, and it is left
        // out of matching.
        RegexPatternMatcher matcher = new RegexPatternMatcher(Arrays.asList("^/public/.* IC", "PUBLIC", "ICON$", "^/admin/[a-z+"));
        assertTrue(matcher.doesStringMatchGivenPattern("/PUBLIC/index.html"));
        // without an option at its end, PUBLIC stays case-sensitive
        assertTrue(matcher.doesStringMatchGivenPattern("A PUBLIC page"));
        // Only "PUBLIC" could match here, and it is case-sensitive.
        assertFalse(matcher.doesStringMatchGivenPattern("a public page"));
        assertTrue(matcher.doesStringMatchGivenPattern("the ICON"));
        assertFalse(matcher.doesStringMatchGivenPattern("/private/x"));
        assertEquals(1, matcher.getNumberOfMalformedPatterns());

        // Loading the same patterns from the file gives the same behaviour. The malformed list
        // keeps the raw pattern text.
        RegexPatternMatcher fromFile = new RegexPatternMatcher("jalnotia/test-patterns.txt");
        assertTrue(fromFile.doesStringMatchGivenPattern("/Public/a"));
        assertEquals(Arrays.asList("^/admin/[a-z+"), new ArrayList(fromFile.getMalformedPatterns()));
    }

    /**
     * No getters, so the access patterns' property names must resolve against these private
     * fields.
     */
    public static class Loan {
        private Integer id;
        private String owner;
        private Integer branch;

        public Loan(int id, String owner, int branch) {
            this.id = id;
            this.owner = owner;
            this.branch = branch;
        }
    }

    @Test
    public void queryableCollectionLooksUpByAccessPatternAndEnforcesUniqueness() {
        // byId is unique on one property. byBranch is not unique and keys on branch then owner, so
        // a lookup must pass its values in that order, as in [10, "ann"].
        QueryableCollectionAccessPattern byId = new QueryableCollectionAccessPattern("byId", Loan.class.getName(),
                Arrays.asList("id"), true, NumericAndStringHashKeyGenerator.getInstance());
        QueryableCollectionAccessPattern byBranch = new QueryableCollectionAccessPattern("byBranch", Loan.class.getName(),
                Arrays.asList("branch", "owner"), false, NumericAndStringHashKeyGenerator.getInstance());
        Loan a = new Loan(1, "ann", 10);
        Loan b = new Loan(2, "ann", 10);
        QueryableCollection loans = QueryableCollectionFactory.getInstance().createQueryableCollection(Loan.class.getName(),
                Arrays.asList(byId, byBranch), Arrays.asList(a, b));
        // A unique pattern returns the single object. A non-unique one returns a list of all
        // matches, here a then b in insertion order.
        assertSame(b, loans.getObject("byId", Arrays.asList(2)));
        assertEquals(Arrays.asList(a, b), loans.getObject("byBranch", Arrays.asList(10, "ann")));
        // An unknown key returns null rather than throwing.
        assertNull(loans.getObject("byId", Arrays.asList(3)));
        try {
            // Two objects with id 1 under a unique pattern are rejected when the collection is
            // built.
            QueryableCollectionFactory.getInstance().createQueryableCollection(Loan.class.getName(),
                    Arrays.asList(byId), Arrays.asList(a, new Loan(1, "bob", 11)));
            fail("a duplicate id was accepted");
        } catch (QueryableCollectionUniquenessException expected) {
        }
    }

    @Test
    public void ognlMappings() {
        Map<String, Object> context = new HashMap<String, Object>();
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("total", 12);
        context.put("order", order);
        context.put("invoice", new HashMap<String, Object>());
        Map<String, String> mappings = new HashMap<String, String>();
        mappings.put("order.total", "invoice.amount");
        // copyFrom reads each key's OGNL path and writes the value to the mapped path: order.total
        // 12 goes to invoice.amount.
        MappingUtil.copyFrom(mappings, context);
        assertEquals(12, ((Map) context.get("invoice")).get("amount"));
        ((Map) context.get("invoice")).put("amount", 30);
        // copyTo goes the other way, so invoice.amount, now 30, is written back to order.total.
        MappingUtil.copyTo(mappings, context);
        assertEquals(30, order.get("total"));

        PropertyMapper mapper = new PropertyMapper();
        mapper.addMapping(new OgnlMapping("TOTAL", "order.total"));
        mapper.addMapping(new OgnlMapping("BROKEN", "order.total.no.such"));
        // The BROKEN path cannot be evaluated. getMappedColumns leaves that column out instead of
        // failing the whole map.
        Map columns = mapper.getMappedColumns(context);
        assertEquals(30, columns.get("TOTAL"));
        assertFalse(columns.containsKey("BROKEN"));

        OgnlContextHelper helper = new OgnlContextHelper();
        assertEquals("abc", helper.trunc("abcdef", 3));
        // The millisecond string "1000" becomes a Date one second after the epoch. Date.getYear
        // counts from 1900, so 2003 gives 103.
        assertEquals(new Date(1000L), helper.dateFromMillis("1000"));
        assertEquals(2003 - 1900, helper.date("05/01/2003", "MM/dd/yyyy").getYear());
        assertEquals(12, helper.time("2003-05-01 12:30:00.000").getHours());
    }

    public static class Planet {
        public String name = "unnamed";
    }

    @Test
    public void objectFactoryAndExpandableLists() throws Exception {
        // With the property unset, the default class name is used, and repeated getObject calls
        // return the same instance.
        ObjectFactory fromDefault = new ObjectFactory("jalnotia.test.no.such.setting", ArrayList.class.getName());
        assertTrue(fromDefault.getObject() instanceof ArrayList);
        assertSame(fromDefault.getObject(), fromDefault.getObject());
        System.setProperty("jalnotia.test.listClass", java.util.LinkedList.class.getName());
        // A set system property overrides the default class.
        assertTrue(new ObjectFactory("jalnotia.test.listClass", ArrayList.class.getName()).getObject() instanceof java.util.LinkedList);
        try {
            new ObjectFactory("jalnotia.test.none", "no.such.Class").getObject();
            fail("an unknown class was created");
        } catch (RuntimeException expected) {
        }

        // get past the end grows the list with factory-made objects. For example, get(3) on an
        // empty list makes size 4 and returns a fresh Planet with its default name.
        ExpandableArrayList planets = new ExpandableArrayList(new ClassInstantiatorFactory(Planet.class));
        assertEquals("unnamed", ((Planet) planets.get(3)).name);
        assertEquals(4, planets.size());
        // With NullObjectFactory the list fills with nulls, so get(1) gives null and size 2.
        ExpandableArrayList empty = new ExpandableArrayList(NullObjectFactory.getInstance());
        assertNull(empty.get(1));
        assertEquals(2, empty.size());
    }

    @Test
    public void resourceProviders() throws Exception {
        // The mock servlet context serves files from the temp folder through its "file:" base
        // path.
        MockServletContext servletContext = new MockServletContext("file:" + tmp.getRoot().getPath());
        Files.write(new File(tmp.getRoot(), "web.txt").toPath(), "from the web app".getBytes());
        MultiProvider multi = new MultiProvider();
        multi.addProvider(new ServletContextProvider(servletContext));
        multi.addProvider(new ClassLoaderProvider(getClass().getClassLoader()));
        // Providers are asked in the order added. The servlet context finds /web.txt, the class
        // loader finds main.properties, and a name no provider has gives null.
        assertEquals("from the web app", IOUtil.convertStreamToString(multi.getResourceAsStream("/web.txt")));
        assertTrue(multi.getResource("main.properties") != null);
        assertNull(multi.getResourceAsStream("no/such/thing"));
        // A MultiProvider with no providers added still resolves main.properties from the
        // classpath.
        assertTrue(new MultiProvider().getResource("main.properties") != null);
    }

    @Test
    public void streamsReadersPipesAndTemporaryContent() throws Exception {
        // The given charset is used for decoding, so the two-byte UTF-8 é comes back as one
        // character.
        assertEquals("héllo", IOUtil.convertStreamToString(new ByteArrayInputStream("héllo".getBytes("UTF-8")), "UTF-8"));
        assertEquals("abc", IOUtil.convertReaderToString(new StringReader("abc")));
        java.io.ByteArrayOutputStream copy = new java.io.ByteArrayOutputStream();
        IOUtil.writeToOutputStream(new ByteArrayInputStream(new byte[3000]), copy);
        assertEquals(3000, copy.size());
        assertEquals("xyz", GlobalUtil.inputStreamToStringBuffer(new ByteArrayInputStream("xyz".getBytes())).toString());

        // Readers are consumed in sequence, including one added after construction. When all are
        // exhausted, read returns -1.
        ChainReader chain = new ChainReader(new java.io.Reader[] { new StringReader("ab"), new StringReader("cd") });
        chain.addReader(new StringReader("ef"));
        assertEquals("abcdef", IOUtil.convertReaderToString(chain));
        assertEquals(-1, chain.read(new char[1], 0, 1));
        // closing part way through closes the reader being read
        StringReader current = new StringReader("gh");
        // After one character is read, close must close the reader in use; reading a closed
        // StringReader throws IOException.
        ChainReader partly = new ChainReader(current);
        assertEquals(1, partly.read(new char[1], 0, 1));
        partly.close();
        try {
            current.read();
            fail("the current reader was left open");
        } catch (java.io.IOException expected) {
        }

        // The writer runs on its own thread. The reader sees end of stream only after the write
        // end is closed, so convertStreamToString returns once the writer finishes.
        final IOPipe pipe = new IOPipe();
        Thread writer = new Thread() {
            public void run() {
                try {
                    OutputStream out = pipe.getWriteEnd();
                    out.write("through the pipe".getBytes());
                    out.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        writer.start();
        assertEquals("through the pipe", IOUtil.convertStreamToString(pipe.getReadEnd()));
        writer.join();

        // strings are written as text, other objects serialized
        assertEquals("kept on disk", IOUtil.convertStreamToString(new DiskBackedByteStreamGenerator().byteStream("kept on disk")));
        // A non-String object comes back through Java serialization, so ObjectInputStream restores
        // the Integer 7.
        InputStream serialized = new DiskBackedByteStreamGenerator().byteStream(Integer.valueOf(7));
        assertEquals(7, new ObjectInputStream(serialized).readObject());

        // Points the temp directory at the test folder so the file TempContentWrapper creates can
        // be counted: exactly one, named with the "content" prefix.
        TempStorage.setValue(TempStorageKeys.TEMP_DIR_ATTRIBUTE, tmp.getRoot().getPath());
        TempContentWrapper temp = new TempContentWrapper("content");
        OutputStream out = temp.getOutputStream();
        out.write("temporary".getBytes());
        out.close();
        assertEquals("temporary", IOUtil.convertStreamToString(temp.getInputStream()));
        assertEquals(1, tmp.getRoot().list((d, n) -> n.startsWith("content")).length);
        TempStorage.setValue(TempStorageKeys.TEMP_DIR_ATTRIBUTE, System.getProperty("java.io.tmpdir"));

        // The data source keeps the bytes, the content type and the name, and serves the bytes
        // through a fresh input stream.
        ByteArrayDataSource attachment = new ByteArrayDataSource("1,2".getBytes(), "text/csv", "a.csv");
        assertEquals("1,2", IOUtil.convertStreamToString(attachment.getInputStream()));
        assertEquals("text/csv", attachment.getContentType());
    }

    @Test
    public void smallHelpers() throws Exception {
        // Pairs are split on ";" and each pair on "=". toString writes a form the same constructor
        // reads back, so the maps match after c is added.
        NameValuePairList list = new NameValuePairList("a=1;b=2", "=", ";");
        assertEquals("2", list.get("b"));
        list.add("c", "3");
        NameValuePairList back = new NameValuePairList(list.toString(), "=", ";");
        assertEquals(list.getNVHashMap(), back.getNVHashMap());
        // The one-argument constructor uses the class's own DELIMITER, and an empty string gives
        // an empty map.
        assertTrue(new NameValuePairList("x" + NameValuePairList.DELIMITER + "y").containsKey("x"));
        assertTrue(new NameValuePairList("").getNVHashMap().isEmpty());
        // Adding to the clone leaves the original unchanged, so the clone does not share the
        // original's map.
        NameValuePairList copy = (NameValuePairList) list.clone();
        copy.put("d", "4");
        assertFalse(list.containsKey("d"));

        // 'y' maps to true, false maps to 'N', and a null Character maps to null.
        assertTrue(GlobalUtil.convertCharToBoolean('y'));
        assertEquals('N', GlobalUtil.convertBooleanToChar(false));
        assertNull(GlobalUtil.convertCharacterToBoolean(null));
        // Positions count from 1: position 1 sets bit 0, giving 1L, and position 41 sets bit 40,
        // giving 1L << 40.
        assertEquals(1L, BitVectorHandler.convertPositionToBitVector(1));
        assertEquals(1L << 40, BitVectorHandler.convertPositionToBitVector(41));

        StopWatch watch = new StopWatch();
        watch.start();
        Thread.sleep(5);
        watch.stop();
        // toString reports how many start and stop cycles were timed, here one.
        assertTrue(watch.toString(), watch.toString().contains("count=1"));
    }

    /**
     * Follows the JMX standard MBean naming rule: Counter implements an interface named
     * CounterMBean. getCount is therefore exposed as the attribute Count and add as an operation.
     */
    public interface CounterMBean {
        int getCount();

        int add(int n);
    }

    public static class Counter implements CounterMBean {
        private int count;

        public int getCount() {
            return count;
        }

        public int add(int n) {
            // Adds n and returns the new total.
            return count += n;
        }
    }

    @Test
    public void mbeansOnTheServersMBeanHome() throws Exception {
        // Binds an MBeanHome under the name WebLogicMBeanUtil looks up. The later read through the
        // platform MBean server shows the registrations land there.
        TestSupport.bind("weblogic.management.home.localhome", new MBeanHome());
        ObjectName name = new ObjectName("jalnotia:type=TestCounter,name=c1");
        WebLogicMBeanUtil.registerMBean(new Counter(), name);
        // Registering a second Counter under the same name must not leave two entries; the next
        // check expects exactly one name.
        WebLogicMBeanUtil.registerMBean(new Counter(), name);
        assertArrayEquals(new ObjectName[] { name }, WebLogicMBeanUtil.getMBeanObjectNames("TestCounter"));
        // The operation is found by name and the signature "int"; on a fresh count of 0, adding 5
        // returns 5.
        assertEquals(5, WebLogicMBeanUtil.invoke(name, "add", new Object[] { 5 }, new String[] { "int" }));
        assertEquals(5, ManagementFactory.getPlatformMBeanServer().getAttribute(name, "Count"));
        // After unregistering, no TestCounter names remain.
        WebLogicMBeanUtil.unregisterMBean(name);
        assertEquals(0, WebLogicMBeanUtil.getMBeanObjectNames("TestCounter").length);
    }
}
