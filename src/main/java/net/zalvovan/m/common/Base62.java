package net.zalvovan.m.common;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Base62 (0-9, A-Z, a-z) text: the number it writes is the big-endian UTF-8 bytes of the value.
 */
public class Base62 {
	private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final BigInteger BASE = BigInteger.valueOf(62);

	public static String fromBase62String(String text) {
		BigInteger n = BigInteger.ZERO;
		for (char c : text.toCharArray()) {
			int digit = DIGITS.indexOf(c);
			if (digit < 0) {
				throw new IllegalArgumentException("not base62: " + text);
			}
			n = n.multiply(BASE).add(BigInteger.valueOf(digit));
		}
		byte[] bytes = n.toByteArray();
		// BigInteger adds a leading zero byte when the top bit is set.
		if (bytes.length > 1 && bytes[0] == 0) {
			bytes = Arrays.copyOfRange(bytes, 1, bytes.length);
		}
		return n.signum() == 0 ? "" : new String(bytes, StandardCharsets.UTF_8);
	}
}
