package net.zalvovan.m.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts UTF-8 text with a CipherOption; the cipher text is written in hex, so it can go
 * unescaped into URL paths and queries.
 */
public class SimpleCrypto {

	public static String encrypt(String text, CipherOption option) throws Exception {
		return toHex(cipher(Cipher.ENCRYPT_MODE, option).doFinal(text.getBytes("UTF-8")));
	}

	public static String decrypt(String hex, CipherOption option) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, option).doFinal(fromHex(hex)), "UTF-8");
	}

	private static Cipher cipher(int mode, CipherOption option) throws Exception {
		// PKCS7 padding of a 16-byte block is what the JDK calls PKCS5Padding; Android knows both.
		Cipher cipher = Cipher.getInstance(option.algorithm.replace("PKCS7Padding", "PKCS5Padding"));
		String name = option.algorithm.split("/")[0];
		cipher.init(mode, new SecretKeySpec(fromHex(option.key), name), new IvParameterSpec(fromHex(option.iv)));
		return cipher;
	}

	public static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public static byte[] fromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
