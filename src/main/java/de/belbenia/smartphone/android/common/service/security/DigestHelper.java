package de.belbenia.smartphone.android.common.service.security;

import app.logging.DebugLog;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Digest helper class.
 */
public class DigestHelper {
	/** Public key to be used. */
	private Key key;

	/**
	 * Constructs the digest helper (may only be used by subclasses).
	 * 
	 * @param publicKey
	 *            The public key to be used for encryption
	 */
	protected DigestHelper(final Key publicKey, final boolean loadQuickdraw) {
		this(publicKey, "RSA/ECB/PKCS1Padding", loadQuickdraw);
	}
	
	private static void initialize(final DigestHelper helper) {
		// Intentionally performs no initialization.
	}

	public static DigestHelper newInstance(final Key publickKey, boolean quickdraw)  {
		return new DigestHelper(publickKey, quickdraw);
	}
	
	/** Algorithm buffer. */
	private String transformation;
	/** MD 5 Message Digest service. */
	private static MessageDigest md5Digest;

	/** Initialize digest engine. */
	static {
		try {
			// Init digest service (MD5)
			md5Digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Constructs the digest helper (may only be used by subclasses).
	 * 
	 * @param publicKey
	 *            The public key to be used for encryption
	 */
	protected DigestHelper(final Key publicKey, final String algorithm, final boolean quickdraw) {
		key = publicKey;
		transformation = algorithm;
		
		if (quickdraw) {
			initialize(this);
		}
	}

	/**
	 * Synchronized creation of a MD5 hash.
	 * 
	 * @param data
	 *            The data that should be hashed
	 * @return An array that contains the has value
	 */
	public static synchronized byte[] digestMd5(final byte[] data) {
		return md5Digest.digest(data);
	}

	/** Hexadecimal digits. */
	private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

	/**
	 * Converts a number into a hexadecimal representation.
	 * 
	 * @param digest
	 *            The byte stream that should be formatted
	 * @return A string representation of the digest
	 */
	public static String toHex(final byte[] digest) {
		final int digestLength = digest.length;
		final StringBuilder hexValue = new StringBuilder(digestLength);

		for (final byte element : digest) {
			hexValue.append(hexDigits[((int) element >> 4) & 0x0f]);
			hexValue.append(hexDigits[(int) element & 0x0f]);
		}
		return hexValue.toString();
	}

	/**
	 * Encrypts the given data stream.
	 * 
	 * @param data
	 *            Data to be encyrpted
	 * @return Encrypted data
	 * @throws InvalidKeyException
	 *             Throws certificate exception
	 * @throws BadPaddingException
	 *             Throws bad padding exception
	 * @throws IllegalBlockSizeException
	 *             Throws illegal block size exception
	 * @throws NoSuchAlgorithmException
	 *             Throws no such algorithm exception
	 * @throws NoSuchPaddingException
	 *             Throws no such padding exception
	 */
	public final byte[] encrypt(final byte[] data) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		final Cipher cypher = Cipher.getInstance(this.transformation);
		cypher.init(Cipher.ENCRYPT_MODE, key);
		return cypher.doFinal(data);
	}

	/**
	 * Creates a MD5 hash of a given byte stream and encrypts it with a given
	 * certificate.
	 * 
	 * @param data
	 *            Byte stream
	 * @return Return a hex string representation of the encrypted hash value of
	 *         the given byte stream
	 * @throws DigestException
	 *             Thrown if any exception occurs.
	 */
	public final String hashAndEncrypt(final byte[] data) throws DigestException {

		final byte[] hashValue = digestMd5(data);

		DebugLog.verbose("DigestHelper", "MD5 Hash: " + toHex(hashValue));

		try {
			final byte[] encryptedValue = encrypt(hashValue);

			final String hexString = toHex(encryptedValue);

			DebugLog.verbose("DigestHelper", "Encrypted MD5 Hash: " + hexString);

			return hexString;
		} catch (final Throwable t) {
			throw new DigestException(t);
		}
	}

	/**
	 * Creates a MD5 hash of a given string and encrypts it with a given
	 * certificate.
	 * 
	 * @param message
	 *            The string to encrypt
	 * @return Return a hex string representation of the encrypted hash value of
	 *         the given byte stream
	 * @throws DigestException
	 *             Thrown if any exception occurs.
	 */
	public final String hashString(final String message) throws DigestException {

		return hashAndEncrypt(message.getBytes());

	}
}
