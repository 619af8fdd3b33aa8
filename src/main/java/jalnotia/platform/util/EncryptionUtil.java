package jalnotia.platform.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * This is a singleton utility class which provides one-way encryption of user
 * passwords, which can be checked against clear text passwords for
 * authentication purposes. The same algorithm should never be applied to
 * encrypt resource passwords because they need to pulled out in clear text in
 * their original form.
 * 
 */
public class EncryptionUtil {
    /**
     * Default Contructor
     */
    protected EncryptionUtil() {
        try {
            // The generator is static. Each new instance replaces it.
            saltGenerator = SecureRandom.getInstance(SALT_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            throw new EncryptionException("Cannot create random number "
                    + "generator for password salt");
        }
    }

    /**
     * Gets the singleton utility instance, creating it if it is not already
     * created.
     * 
     * @return The singleton utility instance
     */
    public static synchronized EncryptionUtil getInstance() {
        // Synchronized so that concurrent first calls create one instance and one salt generator.
        if (instance == null) {
            instance = new EncryptionUtil();
        }
        return instance;
    }

    /**
     * Encrypts user passwords. The result is a five element structure: the
     * encryption algorithm used, a single separator character, the encrypted
     * password, another separator character and the salt used to encrypt the
     * password, all suitable for storage as a column in a database. <br>
     * Note that the salt changes each time the routine is called, so
     * clear-text/encrypted string pair for a given password will always vary.
     * 
     * @param clearTextUserPassword
     *            A clear text password
     * @return An encrypted, nonreversible password suitable for database
     *         storage, or null if the input password is null
     * @see #checkUserPassword(String, String)
     */
    public final String encryptUserPassword(String clearTextUserPassword) {
        // A fresh 16-byte salt is used on every call, so one password never yields the same string
        // twice. Verify only through checkUserPassword.
        return encryptUserPassword(clearTextUserPassword,
                USER_PASSWORD_DIGEST_ALGORITHM, getSalt());
    }

    /**
     * Encrypts user passwords. See {@link #encryptUserPassword(String)} for a
     * more detailed description.
     * 
     * @param clearTextUserPassword
     *            A clear text password
     * @param digestAlgorithm
     *            The encryption algorithm to use
     * @param salt
     *            The salt to use
     * @return An encrypted, nonreversible password suitable for database
     *         storage, or null if the input password is null
     * @see #checkUserPassword(String, String)
     */
    private String encryptUserPassword(String clearTextUserPassword,
            String digestAlgorithm, byte[] salt) {
        if (clearTextUserPassword == null) {
            return null;
        }
        try {
            byte[] digest;
            // Names starting with "PBKDF2" go through a key-derivation function, and all others
            // through a plain MessageDigest. This lets stored hashes made with an older digest
            // still verify.
            if (digestAlgorithm.startsWith("PBKDF2")) {
                // Derives a 256-bit key. The iteration count is not stored in the result.
                digest = SecretKeyFactory.getInstance(digestAlgorithm).generateSecret(
                        new PBEKeySpec(clearTextUserPassword.toCharArray(), salt,
                                USER_PASSWORD_ITERATIONS, 256)).getEncoded();
            } else {
                MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
                // Bytes follow the platform default charset, so a non-ASCII password hashed here
                // verifies only under the same default.
                md.update(clearTextUserPassword.getBytes());
                // Password first, then salt; a recheck must use the same order.
                md.update(salt);
                digest = md.digest();
            }
            // Result layout: "<algorithm>|<hex digest>|<hex salt>".
            StringBuffer sb = new StringBuffer(256);
            sb.append(digestAlgorithm);
            sb.append(USER_PASSWORD_DELIMITER);
            sb.append(StringUtil.bytesToHexString(digest));
            sb.append(USER_PASSWORD_DELIMITER);
            sb.append(StringUtil.bytesToHexString(salt));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new EncryptionException("Cannot encrypt user password");
        }
    }

    /**
     * Encrypts any String with the specified encryption algorithm.
     * 
     * @param stringToBeEncrypted
     *            String to be encrypted
     * @param digestAlgorithm
     *            Algorithm to be used for encryption
     * @return The hex encoded digest of the string, without salt, or null if
     *         the input string is null.<br>
     *         Should not be used for encrypting passwords
     * @see #encryptUserPassword(String)
     */
    public String encryptString(String stringToBeEncrypted,
            String digestAlgorithm) {
        // Unsalted: equal input always gives equal output.
        if (stringToBeEncrypted == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            md.update(stringToBeEncrypted.getBytes());
            byte[] digest = md.digest();
            return StringUtil.bytesToHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new EncryptionException("Cannot encrypt user password");
        }
    }

    /**
     * Checks a clear text password against an encrypted password.
     * 
     * @param clearTextUserPassword
     *            The clear text password
     * @param correctEncryptedUserPassword
     *            Encrypted password to check against, as generated from
     *            {@link #encryptUserPassword(String)}
     * @return true if the two passwords match, else false
     * @see #encryptUserPassword(String)
     */
    public final boolean checkUserPassword(String clearTextUserPassword,
            String correctEncryptedUserPassword) {
        // Two nulls count as a match. A null password against a stored value yields false, because
        // encryptUserPassword returns null. A null stored value with a non-null password reaches
        // indexOf and throws NullPointerException.
        if (clearTextUserPassword == null
                && correctEncryptedUserPassword == null) {
            return true;
        }
        int firstDelim = correctEncryptedUserPassword
                .indexOf(USER_PASSWORD_DELIMITER);
        int secondDelim = -1;
        int length = correctEncryptedUserPassword.length();
        // firstDelim > 0 demands a non-empty algorithm name.
        if (firstDelim > 0 && firstDelim < length) {
            secondDelim = correctEncryptedUserPassword.indexOf(
                    USER_PASSWORD_DELIMITER, firstDelim + 1);
        }
        if (firstDelim > 0 && secondDelim >= 0 && firstDelim < length
                && secondDelim < length && firstDelim != secondDelim) {
            // The digest field is never parsed. The whole string is rebuilt with the stored
            // algorithm and salt and compared as a whole, so algorithm name and hex case must
            // match exactly.
            String digestAlgorithm = correctEncryptedUserPassword.substring(0,
                    firstDelim);
            byte[] salt = StringUtil.hexStringToBytes(correctEncryptedUserPassword
                    .substring(secondDelim + 1));
            return correctEncryptedUserPassword
                    .equals(encryptUserPassword(clearTextUserPassword,
                            digestAlgorithm, salt));
        }
        // Reached when the stored value lacks an algorithm name followed by two distinct
        // delimiters.
        throw new EncryptionException("Invalid encrypted user password format: ["
                + correctEncryptedUserPassword + "]");
    }

    /**
     * Encrypts resource passwords, i.e. any password which needs to be
     * retrieved in plain text.
     * 
     * @param clearTextResourcePassword
     *            A clear text password
     * @return A cipher text password suitable for database storage, or null if
     *         the input password is null
     * @see #decryptResourcePassword(String)
     */
    public final String encryptResourcePassword(String clearTextResourcePassword) {
        return clearTextResourcePassword;
    }

    /**
     * Decrypts resource passwords, i.e. any password which needs to be
     * retrieved in plain text.
     * 
     * @param cipherTextResourcePassword
     *            A password retrieved from {@link #encryptResourcePassword} and
     *            stored in the database
     * @return The clear text resource password that was initially passed in to
     *         {@link #encryptResourcePassword(String)}
     * @see #encryptResourcePassword(String)
     */
    public final String decryptResourcePassword(String cipherTextResourcePassword) {
        return cipherTextResourcePassword;
    }

    /**
     * Generates a secure identifier based on a unique database sequence.
     * 
     * @param sequenceValue
     *            A sequence value, either positive or negative, which is
     *            absolutely not greater than {@link #ID_MASK}
     * @return A secure identifier which can be mapped to and from the sequence
     *         value, where the secure identifier has its sign bit set
     *         appropriately
     * @see #extractSequenceFromSecureId
     */
    public final long generateSecureIdFromSequence(long sequenceValue) {
        // Negative numbers aren't allowed. Handle this by using a multiplier.
        int multiplier = sequenceValue < 0 ? -1 : 1;
        sequenceValue = sequenceValue * multiplier;
        // The magnitude must fit in 48 bits, at most 0xFFFFFFFFFFFF.
        if (sequenceValue > ID_MASK || sequenceValue < -ID_MASK) {
            throw new EncryptionException("Sequence value (" + sequenceValue
                    + ") exceeds limit of " + ID_MASK);
        }
        // XOR the sequence number with a key. This puts a different starting
        // bit pattern out there.
        sequenceValue = sequenceValue ^ ID_KEY;
        // Each pass shifts one hex digit out of the 48-bit mask, so the loop ends within 12
        // passes. Each hex digit of id is the XOR of that digit and all lower digits of the keyed
        // value.
        long id = sequenceValue;
        while (sequenceValue != 0) {
            // Shift the sequence value over to the left one hex digit,
            // mask off the high order bits and XOR it into the id.
            // Every bit of the original sequence value is used for
            // the new bit pattern.
            sequenceValue = (sequenceValue << ID_SHIFT_SIZE) & ID_MASK;
            id = id ^ sequenceValue;
        }
        // Put a checksum of all hex digits into the hex digit above the
        // core id. It helps us detect when we are operating on an illegal
        // secure id.
        id += secureIdChecksum(id) << ID_SIZE;
        // Last, but not least, push in a non-zero algorithm version number.
        id += ((long) ID_ALGORITHM_VERSION) << (ID_SIZE + ID_SHIFT_SIZE);
        // The sign carries over, so a negative sequence gives a negative id.
        return id * multiplier;
    }

    /**
     * Extracts the sequence value from a secure id. It is presumed that secure
     * ids are valid at the time this method is called, that is, they have been
     * created with the {@link #generateSecureIdFromSequence(long)} method.
     * 
     * @param secureId
     *            A secure id previously generated from a sequence number via
     *            {@link #generateSecureIdFromSequence(long)}
     * @return The sequence value the input secure id was generated from
     * @see #generateSecureIdFromSequence(long)
     */
    public final long extractSequenceFromSecureId(long secureId) {
        // Negative numbers aren't allowed. Handle this by using a multiplier.
        int multiplier = secureId < 0 ? -1 : 1;
        secureId = secureId * multiplier;
        // The checksum is recomputed from the core alone. Any version other than
        // ID_ALGORITHM_VERSION is rejected.
        long coreId = secureId & ID_MASK; // Keep only the low order
        // 12 hex digits
        long checksum = (secureId >>> ID_SIZE) & ID_LOW_ORDER_GROUP_MASK;
        long version = (secureId >>> (ID_SIZE + ID_SHIFT_SIZE)) & ID_LOW_ORDER_GROUP_MASK;
        if (version != ID_ALGORITHM_VERSION) {
            throw new EncryptionException(
                    "Unknown algorithm version in secure id: " + secureId);
        }
        if (checksum != secureIdChecksum(coreId)) {
            throw new EncryptionException("Invalid checksum in secure id: "
                    + secureId);
        }
        // Reverse the generation algorithm: XOR the core id with itself
        // shifted one hex digit to the left cancels the repeated shifting.
        long sequenceValue = (coreId ^ (coreId << ID_SHIFT_SIZE)) & ID_MASK;
        // Reverse the first XOR operation with the key to get back to the
        // real sequence value.
        sequenceValue = sequenceValue ^ ID_KEY;
        return sequenceValue * multiplier;
    }

    /** Diagnostic testing */
    public static void main(String[] args) {
        // Needs one argument. The "wrong" password is that argument minus its first character.
        String s = args[0];
        EncryptionUtil e = EncryptionUtil.getInstance();
        System.out.println("Original string: [" + s + "]");
        String encryptedUserPassword = e.encryptUserPassword(s);
        System.out.println("Encrypted as user password: ["
                + encryptedUserPassword + "]");
        System.out.println("Checking actual password [" + s + "]: "
                + e.checkUserPassword(s, encryptedUserPassword));
        String wrong = s.substring(1);
        System.out.println("Checking wrong password [" + wrong + "]: "
                + e.checkUserPassword(wrong, encryptedUserPassword));
        System.out.println("Encrypted as resource password: ["
                + e.encryptResourcePassword(s) + "]");
        System.out.println("Secure Ids:");
        for (int sequenceValue = 10000; sequenceValue < 10100; sequenceValue++) {
            long secureId = e.generateSecureIdFromSequence(sequenceValue);
            long extractedSequenceValue = e.extractSequenceFromSecureId(secureId);
            System.out.println("  " + sequenceValue + ", "
                    + Long.toHexString(sequenceValue) + " ==> " + secureId
                    + ", " + Long.toHexString(secureId) + " ==> "
                    + extractedSequenceValue + ", "
                    + Long.toHexString(extractedSequenceValue));
            if (sequenceValue != extractedSequenceValue) {
                System.out.println("**************DON'T MATCH**************");
            }
        }
    }

    private byte[] getSalt() {
        byte[] salt = new byte[SALT_BYTES];
        saltGenerator.nextBytes(salt);
        return salt;
    }

    /**
     * XOR of all 4-bit groups, e.g. 0x12 gives 1 ^ 2 = 3, and 0 gives 0.
     */
    private long secureIdChecksum(long x) {
        long checksum = 0;
        while (x != 0) {
            checksum = checksum ^ (x & ID_LOW_ORDER_GROUP_MASK);
            x = x >>> ID_SHIFT_SIZE;
        }
        return checksum;
    }

    private static EncryptionUtil instance = null;
    private static SecureRandom saltGenerator = null;
    private static final String SALT_ALGORITHM = "SHA1PRNG";
    private static final int SALT_BYTES = 16;
    
    //Defining the algorithm for encrypting user passwords (stored hashes of
    //another algorithm, such as SHA-1, are still checked with theirs)
    private static final String USER_PASSWORD_DIGEST_ALGORITHM = 
                                    "PBKDF2WithHmacSHA256";
    /**
     * Not stored in the hash string. Changing it makes existing PBKDF2 hashes fail to verify.
     */
    private static final int USER_PASSWORD_ITERATIONS = 600000;
    /**
     * Hex text never contains '|'; algorithm names must not either.
     */
    private static final char USER_PASSWORD_DELIMITER = '|';
    //Defining constants for performing secure id conversions 
    private static final int ID_SIZE = 48; // bits
    private static final int ID_SHIFT_SIZE = 4; // bits
    /**
     * Low 48 bits set: 0xFFFFFFFFFFFF.
     */
    public static final long ID_MASK = (0xFFFFFFFFFFFFFFFFL >>> (64 - ID_SIZE));
    /**
     * The checksum covers the keyed core only. Changing this key makes ids already issued decode
     * to other sequence values without a checksum failure.
     */
    private static final long ID_KEY = 0x8336ba9c6878L;
    /**
     * 2^4 - 1 = 15, one hex digit.
     */
    private static final long ID_LOW_ORDER_GROUP_MASK = (long) Math
            .pow(2, ID_SHIFT_SIZE) - 1;
    /**
     * Stored in bits 52-55, so it must stay within 1..15 to round-trip.
     */
    private static final int ID_ALGORITHM_VERSION = 1; // For future algorithm
    // variations
}
