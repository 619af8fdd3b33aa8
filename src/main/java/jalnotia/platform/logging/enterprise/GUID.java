package jalnotia.platform.logging.enterprise;

import java.net.InetAddress;
import java.rmi.server.UID;
import java.util.Random;

/**
 * The <code>GUID</code> (Globally Unique ID) class allows unique
 * identifiers across JVM and across networks.
 * 
 */
class GUID {
    /**
     * Worked out on the first getHostID call and reused for the life of this object.
     */
    private Object hostId = null;

    /**
     * @return A globally unique prefix, derived from the local IP address if
     *         available. In case the IP address cannot be looked up for any
     *         reason, then use random hex digits seeded by the current time in
     *         milliseconds. The id returned includes a trailing colon.
     */
    Object getHostID() {
        if (hostId == null) {
            try {
                byte[] hostIP = InetAddress.getLocalHost().getAddress();
                StringBuffer hostString = new StringBuffer(16);
                for (int i = 0; i < hostIP.length; i++) {
                    // Adding 128 shifts a signed byte into 0..255, so it prints as at most two hex
                    // digits: -128 gives "00", 0 gives "80", 127 gives "ff".
                    String hex = Integer.toString(128+hostIP[i],16);
                    // Single digits are padded so every byte takes exactly two characters. An IPv4
                    // address yields eight digits plus the colon.
                    hostString.append(hex.length() == 1 ? "0" + hex : hex);
                }
                hostString.append(":"); //make sure there is a colon at the end
                                        // of the
                                        // host id
                hostId = hostString.toString();
            } catch (Exception e) {
                // Used when the local address cannot be resolved: sixteen random hex digits, then
                // the colon.
                Random rand = new Random(System.currentTimeMillis());
                char[] chars = new char[17];
                for (int i = 0; i < chars.length - 1; i++) {
                    chars[i] = Integer.toHexString(rand.nextInt(16)).charAt(0);
                }
                chars[chars.length - 1] = ':'; //make sure there is a colon at
                                                // the end of the
                                                // host id
                hostId = new String(chars);
            }
        }
        return hostId;
    }

    /**
     * @return The guid value, hostID plus the UID value.
     */
    Object getID() {
        // The colon-terminated host prefix is joined to a UID, which by itself is unique only
        // within one host.
        return getHostID() + new UID().toString();
    }

}
