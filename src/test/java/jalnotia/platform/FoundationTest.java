/*
 * Tests platform utilities in two ways. Some run a program's main, either in-process or in a
 * separate JVM through TestSupport, and check the text it prints. Others call the APIs directly:
 * password hashing and secure ids, hex conversion, the main properties, resource lookup, and
 * bean-to-properties round trips.
 */
package jalnotia.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;
import java.util.Properties;

import org.junit.Test;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.functor.transformers.BeanToPropertiesStringTransformer;
import jalnotia.platform.functor.transformers.StringToPropertiesTransformer;
import jalnotia.platform.resource.ClassLoaderProvider;
import jalnotia.platform.util.EncryptionUtil;
import jalnotia.platform.util.StringUtil;

public class FoundationTest {

    @Test
    public void versionPrintsTheVersion() {
        String out = TestSupport.runMain(new Runnable() {
            public void run() {
                Version.main(new String[0]);
            }
        });
        // trim drops the line separator that the program prints after the version line.
        assertEquals("Version=1.2.0", out.trim());
    }

    @Test
    public void encryptionUtilProgramChecksPasswordsAndRoundTripsIds() throws Exception {
        // The program is given one password argument, and its output is expected to report that
        // the correct password checks and a shortened one does not.
        String out = TestSupport.runJava(null, "jalnotia.platform.util.EncryptionUtil", "s3cret");
        assertTrue(out, out.contains("Checking actual password [s3cret]: true"));
        assertTrue(out, out.contains("Checking wrong password [3cret]: false"));
        assertTrue(out, out.contains("10099, 2773 ==> "));
        assertFalse(out, out.contains("DON'T MATCH"));
    }

    @Test
    public void bulkEncryptionUtilHashesEachLineAndReportsBadOnes() throws Exception {
        // Of the three input lines, the middle one has three words, and the program is expected to
        // reject it and report it on stderr.
        String out = TestSupport.runJava("alice pw1\nbroken line here\nbob pw2\n",
                "jalnotia.platform.util.BulkEncryptionUtil");
        String[] parts = out.split("\n--stderr--\n");
        // Only the two valid lines may appear on stdout.
        String[] lines = parts[0].trim().split("\n");
        assertEquals(2, lines.length);
        // Each output line is "###", then a hash of three parts (algorithm, 64 hex digits, 32 hex
        // digits) separated by '|', then ":" and the user name with "***".
        assertTrue(lines[0], lines[0].matches("###PBKDF2WithHmacSHA256\\|[0-9a-f]{64}\\|[0-9a-f]{32}:alice\\*\\*\\*"));
        assertTrue(lines[1], lines[1].endsWith(":bob***"));
        // Index 3 skips the "###" prefix, leaving just the stored hash so it can be checked
        // directly.
        String hash = lines[0].substring(3, lines[0].indexOf(":alice"));
        assertTrue(EncryptionUtil.getInstance().checkUserPassword("pw1", hash));
        assertTrue(parts[1], parts[1].contains("Invalid input: broken line here"));
    }

    @Test
    public void stopWatchesAndSimpleSequencePrograms() throws Exception {
        String watches = TestSupport.runJava(null, "jalnotia.platform.util.NamedStopWatches");
        assertTrue(watches, watches.contains("sw9=jalnotia.platform.util.StopWatch[Stopped"));
        assertTrue(watches, watches.contains("count=10"));
        String sequence = TestSupport.runJava(null, "jalnotia.platform.sequence.core.SimpleNumberSequence");
        assertTrue(sequence, sequence.contains("9, 0 remaining"));
        assertTrue(sequence, sequence.contains("Sequence exceeded 10"));
    }

    @Test
    public void passwordsAndSecureIds() throws Exception {
        EncryptionUtil util = EncryptionUtil.getInstance();
        String hash = util.encryptUserPassword("correct horse");
        // a hash stored with the former SHA-1 digest still checks
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update("old pw".getBytes());
        sha1.update(new byte[] { 1, 2, 3, 4 });
        // The digest covers the password bytes followed by the salt bytes 1, 2, 3, 4, whose hex
        // form is 01020304, the third part of the stored hash.
        assertTrue(util.checkUserPassword("old pw", "SHA-1|" + StringUtil.bytesToHexString(sha1.digest()) + "|01020304"));
        // Two hashes of the same password must differ, while each of them still checks.
        assertNotEquals(hash, util.encryptUserPassword("correct horse"));
        assertTrue(util.checkUserPassword("correct horse", hash));
        assertFalse(util.checkUserPassword("correct horsE", hash));

        long secureId = util.generateSecureIdFromSequence(424242L);
        assertEquals(424242L, util.extractSequenceFromSecureId(secureId));
        try {
            // XOR with 0x10 flips one bit of the id, and extraction is expected to reject the
            // result with a RuntimeException.
            util.extractSequenceFromSecureId(secureId ^ 0x10);
            throw new AssertionError("a tampered id was accepted");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void hexConversionRoundTripsInEitherCase() {
        byte[] bytes = { 0, 15, 16, (byte) 0xab, (byte) 0xff };
        assertEquals("000f10abff", StringUtil.bytesToHexString(bytes));
        // The upper-case input must decode to the same bytes as the lower-case output above.
        assertArrayEquals(bytes, StringUtil.hexStringToBytes("000F10ABff"));
        assertFalse(StringUtil.hasValidContent("  \t"));
        assertFalse(StringUtil.hasValidContent(null));
    }

    @Test
    public void mainPropertiesAndResources() {
        // This value comes from main.properties on the test class path.
        assertEquals("60", PropertiesUtil.getMainProperty("jalnotia.platform.jalnotiaServerCacheTimeout"));
        assertEquals(null, PropertiesUtil.getMainProperty("no.such.key"));
        assertEquals("fallback", PropertiesUtil.getMainProperty("no.such.key", "fallback"));
        ClassLoaderProvider provider = new ClassLoaderProvider();
        // ClassLoaderProvider strips a leading '/', so both spellings find the same resource.
        assertTrue(provider.getResource("/main.properties") != null);
        assertTrue(provider.getResource("main.properties") != null);
        assertEquals(null, provider.getResourceAsStream("no/such/resource.txt"));
    }

    public static class Bean {
        public String getName() {
            return "widget";
        }

        public int getCount() {
            return 3;
        }

        public String getMissing() {
            return null;
        }
    }

    @Test
    public void beanPropertiesRenderAndParseBack() {
        String text = BeanToPropertiesStringTransformer.getInstance().toString(new Bean());
        Properties back = StringToPropertiesTransformer.getInstance().toProperties(text);
        assertEquals("widget", back.getProperty("name"));
        assertEquals("3", back.getProperty("count"));
        // A size of 2 means only name and count are rendered; the null value of getMissing
        // produces no entry.
        assertEquals(2, back.size());
    }
}
