package com.obvono.lib;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the lines that go to the servers. The text is padded with spaces to a multiple
 * of 16 bytes, so the no-padding transformations take it.
 */
public class MCrypt {
	private String iv = "YOUR_MCRYPT_IV16";		/* 16 bytes */
	private String SecretKey = "YOUR_MCRYPT_KEY_";	/* 16 bytes */

	private IvParameterSpec ivspec;
	private SecretKeySpec keyspec;
	private String transformation;

	public MCrypt() {
		this("AES/CBC/NoPadding");
	}

	public MCrypt(String transformation) {
		this.transformation = transformation;
		ivspec = new IvParameterSpec(iv.getBytes());
		keyspec = new SecretKeySpec(SecretKey.getBytes(), "AES");
	}

	public byte[] encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		// The UTF-8 bytes are padded, not the characters, so one Korean letter counts as 3 bytes.
		return cipher.doFinal(padString(text.getBytes("UTF-8")));
	}

	private static byte[] padString(byte[] source) {
		// Rounds up to a multiple of 16: 17 bytes become 32, 16 stay 16, and an empty text stays
		// 0.
		int length = (source.length + 15) / 16 * 16;
		byte[] padded = Arrays.copyOf(source, length);
		// copyOf filled the tail with zero bytes, and this replaces them with spaces.
		Arrays.fill(padded, source.length, length, (byte)' ');
		return padded;
	}

	public static String bytesToHex(byte[] data) {
		if (data == null)
			return null;

		StringBuilder str = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// The & 0xff turns a signed byte into 0..255, so -1 prints as "ff". Each byte always
			// gives two digits.
			str.append(String.format("%02x", data[i] & 0xff));
		}
		return str.toString();
	}
}
