/*
 * Encrypts a list of lines into one file and decrypts it back to text. encryptFile joins the
 * lines, each followed by the platform line separator, draws a fresh random salt and IV, and
 * writes the salt, the IV and the cipher text in that order; decryptFile reads the same layout
 * back. Both derive an AES key from the password and salt with PBKDF2, so the password alone is
 * enough to read a file. GCM's tag check makes a wrong password or a changed byte fail instead of
 * yielding garbage.
 */
package jalnotia.platform.tools.dbPatches.core;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import jalnotia.platform.tools.dbPatches.DbPatchException;

/**
 * Saves lines to a file encrypted with a key made from a password, and reads
 * them back. The file holds the salt, the IV and the AES/GCM cipher text, so a
 * wrong password is detected and yields nothing.
 */
public class EncryptionDecryptionUtil {
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	/**
	 * The file starts with 16 salt bytes and then 12 IV bytes, so the cipher text begins at offset
	 * 28.
	 */
	private static final int SALT_LENGTH = 16;
	private static final int IV_LENGTH = 12;
	/**
	 * The PBKDF2 iteration count; changing it, or the 128-bit key and tag lengths in getCipher,
	 * makes existing files unreadable.
	 */
	private static final int ITERATIONS = 65536;

	private static final EncryptionDecryptionUtil instance = new EncryptionDecryptionUtil();

	private SecureRandom random = new SecureRandom();

	private EncryptionDecryptionUtil() {
	}

	public static EncryptionDecryptionUtil getInstance() {
		return instance;
	}

	public void encryptFile(String fileName, String password, String[] lines)
			throws DbPatchException {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			text.append(lines[i]).append(LINE_SEPARATOR);
		}
		byte[] salt = new byte[SALT_LENGTH];
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(salt);
		random.nextBytes(iv);
		try {
			byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, password, salt, iv)
					.doFinal(text.toString().getBytes("UTF-8"));
			byte[] contents = new byte[SALT_LENGTH + IV_LENGTH + encrypted.length];
			System.arraycopy(salt, 0, contents, 0, SALT_LENGTH);
			System.arraycopy(iv, 0, contents, SALT_LENGTH, IV_LENGTH);
			System.arraycopy(encrypted, 0, contents, SALT_LENGTH + IV_LENGTH, encrypted.length);
			DbPatchFileUtil.writeFileContents(fileName, contents);
		} catch (GeneralSecurityException e) {
			throw new DbPatchException(e);
		} catch (IOException e) {
			throw new DbPatchException(e);
		}
	}

	public String decryptFile(String fileName, String password) throws DbPatchException {
		try {
			byte[] contents = DbPatchFileUtil.getByteContentsOfAFile(fileName);
			// Fewer than 28 bytes can't hold the salt and IV; a file of exactly 28 bytes has no
			// tag and fails in doFinal instead.
			if (contents == null || contents.length < SALT_LENGTH + IV_LENGTH) {
				throw new DbPatchException(fileName + " is not an encrypted logins file");
			}
			byte[] salt = new byte[SALT_LENGTH];
			byte[] iv = new byte[IV_LENGTH];
			System.arraycopy(contents, 0, salt, 0, SALT_LENGTH);
			System.arraycopy(contents, SALT_LENGTH, iv, 0, IV_LENGTH);
			byte[] text = getCipher(Cipher.DECRYPT_MODE, password, salt, iv)
					.doFinal(contents, SALT_LENGTH + IV_LENGTH, contents.length - SALT_LENGTH - IV_LENGTH);
			String result = new String(text, "UTF-8");
			// Drops the separator added after the last line: the lines "a" and "b" are stored as
			// a, separator, b, separator and come back as a, separator, b.
			return result.endsWith(LINE_SEPARATOR) ? result.substring(0, result.length() - LINE_SEPARATOR.length()) : result;
		} catch (GeneralSecurityException e) {
			throw new DbPatchException("Cannot decrypt " + fileName + ": wrong password or damaged file", e);
		} catch (IOException e) {
			throw new DbPatchException(e);
		}
	}

	private Cipher getCipher(int mode, String password, byte[] salt, byte[] iv)
			throws GeneralSecurityException {
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 128);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
