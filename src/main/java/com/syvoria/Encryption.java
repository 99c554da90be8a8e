/*
 * Wraps a single DES key made from a text key and turns strings into Base64 text and back. The
 * constructor builds the key spec, key factory, secret key and two ciphers, one used only for
 * encryption and one only for decryption. Encrypt and decrypt re-initialise their own cipher with
 * the shared key on every call, so construction is the only set-up needed. Encrypt trims padding
 * and line breaks from its Base64 output and decrypt restores the padding, so decrypt expects text
 * produced by encrypt. Both methods report failures by printing them and returning null.
 */
package com.syvoria;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

public class Encryption implements Serializable {

	private final static String UNICODE_FORMAT = "UTF8";
	public final static String DES_ENCRYPTION_SCHEME = "DES";
	private transient KeySpec ks;
	private transient SecretKeyFactory skf;
	private transient Cipher ecipher;
	private transient Cipher dcipher;
	/**
	 * UTF-8 bytes of the key text; DESKeySpec reads only the first eight of them.
	 */
	byte[] arrayBytes;

	private static final String myEncryptionKey = "CHANGE_ME_KEY";
	private static final String myEncryptionScheme = DES_ENCRYPTION_SCHEME;
	SecretKey key;

	public Encryption() {
		this(myEncryptionKey);
	}

	/**
	 * Constructs a new encryption and decryption module.
	 *
	 * @param enckey the encryption key
	 * @throws IllegalArgumentException if the key cannot be used, e.g. shorter than eight bytes
	 */
	public Encryption(String enckey) {
		// A null or empty key falls back to the default key instead of failing.
		if (enckey == null || enckey.equals("")) {
			enckey = myEncryptionKey;
		}
		try {
			arrayBytes = enckey.getBytes(UNICODE_FORMAT);

			// DESKeySpec throws InvalidKeyException when given fewer than eight bytes, which
			// becomes the IllegalArgumentException below.
			ks = new DESKeySpec(arrayBytes);

			skf = SecretKeyFactory.getInstance(myEncryptionScheme);
			ecipher = Cipher.getInstance(myEncryptionScheme);
			dcipher = Cipher.getInstance(myEncryptionScheme);
			key = skf.generateSecret(ks);
		} catch (UnsupportedEncodingException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeySpecException ex) {
			// Every checked set-up failure is rethrown unchecked with its cause kept, so a
			// constructed object always has its key and both ciphers.
			throw new IllegalArgumentException("[Encryption] " + ex, ex);
		}
	}

	/**
	 * Encrypts a string.
	 * 
	 * @param unencryptedString the string to encrypt
	 * @return the encrypted string, encoded in Base64; null if the encryption did
	 *         not succeed.
	 */
	public String encrypt(String unencryptedString) {
		String encryptedString = null;
		try {
			// Initialising on each call resets the cipher, so no state from an earlier call
			// carries into this one.
			ecipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] plainText = unencryptedString.getBytes(UNICODE_FORMAT);
			byte[] encryptedText = ecipher.doFinal(plainText);
			encryptedString = new String(Base64.encodeBase64(encryptedText, true, true));
		} catch (InvalidKeyException | UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException e) {
			System.out.println("[Encryption.encrypt] Encryption error ");
			e.printStackTrace();
		}
		if (encryptedString != null) {
			// Removes padding and the CRLF breaks of chunked output so the result is a single
			// line; decrypt appends "==" to undo the padding removal.
			encryptedString = encryptedString.replaceAll("==", "");
			encryptedString = encryptedString.replaceAll("\r\n", "");
		}
		return encryptedString;
	}

	/**
	 * Decrypts a string.
	 * 
	 * @param encryptedString string to decrypt, encoded in Base64
	 * @return the unencrypted string; null if the decryption did not succeed.
	 */
	public String decrypt(String encryptedString) {
		String decryptedText = null;
		try {
			dcipher.init(Cipher.DECRYPT_MODE, key);
			// Re-adds the "==" that encrypt strips before decoding.
			byte[] encryptedText = Base64.decodeBase64(encryptedString + "==");
			byte[] plainText = dcipher.doFinal(encryptedText);
			decryptedText = new String(plainText, StandardCharsets.UTF_8);
		} catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			System.out.println("[Encryption.encrypt] Decryption error!");
			e.printStackTrace();
		}
		return decryptedText;
	}
}
