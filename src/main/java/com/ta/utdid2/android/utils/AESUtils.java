/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using a key derived from a
 * seed string. Ciphertext is carried as upper-case hex. encrypt goes key, cipher, then toHex, and
 * decrypt goes fromHex, the same key and IV, then cipher. Any failure, including a missing
 * algorithm or the missing "Crypto" provider, is caught and returns null.
 */
package com.ta.utdid2.android.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESUtils {
	public static final String	TAG	= "AESUtils";

	// derives a 128-bit AES key from the seed
	private static byte[] getRawKey(final byte[] seed) throws Exception {
		KeyGenerator rg = KeyGenerator.getInstance("AES");
		// The key depends on the seed-driven "Crypto" SHA1PRNG output, so decrypt recovers the
		// text only where that provider produces the same bytes for the seed. Where it is absent,
		// getInstance throws and both public methods return null.
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		sr.setSeed(seed);
		rg.init(128, sr);
		return rg.generateKey().getEncoded();
	}

	public static String encrypt(String seed, String cleartext) {
		byte[] rawKey = null;
		byte[] result = null;
		try {
			// getBytes() uses the platform default charset for both the seed and the text.
			rawKey = getRawKey(seed.getBytes());
			byte[] clearBytes = cleartext.getBytes();

			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The IV is a block-size array of zero bytes, built the same way in decrypt, so equal
			// seed and text always give equal ciphertext.
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
			result = cipher.doFinal(clearBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// result stays null after any exception, and the caller receives null rather than a hex
		// string.
		if (result != null) {
			return toHex(result);
		}

		return null;
	}
	
	private static byte[] fromHex(String str) {
		// Each byte takes two hex characters, so an odd trailing character is ignored. "0aFF"
		// gives the bytes 0x0A and 0xFF.
		int l = str.length() / 2;
		byte[] result = new byte[l];

		for (int i = 0; i < l; ++i) {
			String tmp = str.substring(2 * i, 2 * i + 2);
			// A non-hex pair throws NumberFormatException, which decrypt turns into null. The int
			// in 0..255 is cast to a signed byte, so "FF" becomes -1.
			result[i] = (byte) (Integer.valueOf(tmp, 16).intValue() & 0xFF);
		}
		return result;
	}
	
	private static String toHex(byte[] data)
	{
		if(data == null)
			return "";
		else
		{
			StringBuffer sb = new StringBuffer(data.length * 2);
			for (int i = 0; i < data.length; i++)
			{
				// Masking with 0x0f after the shift removes sign extension. The byte -1 gives
				// nibbles 15 and 15, so "FF", and 0x3C gives "3C".
				sb.append("0123456789ABCDEF".charAt((data[i] >> 4) & 0x0f)).append("0123456789ABCDEF".charAt(data[i] & 0x0f));
			}
			return sb.toString();
		}
		
	}
	public static String decrypt(String seed, String encrypted)
	{
		try {
			byte[] rawKey = getRawKey(seed.getBytes());
			byte[] enc = fromHex(encrypted);
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
			byte[] result = cipher.doFinal(enc);
			// Decoded with the platform default charset, matching the getBytes() used in encrypt
			// on the same platform.
			return new String(result);
		} catch (Exception e) {

		}

		// Reached after any failure, such as a wrong seed showing up as a padding error, bad hex
		// or a missing provider; all give the same null.
		return null;
	}

}
