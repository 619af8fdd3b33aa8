package jalnotia.platform.util;

/**
 * String helpers shared by the platform.
 */
public class StringUtil {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private StringUtil() {
    }

    /**
     * @return true when the string is not null and not blank
     */
    public static boolean hasValidContent(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * @return two hex digits for each byte
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * The inverse of {@link #bytesToHexString(byte[])}; accepts either case.
     */
    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
