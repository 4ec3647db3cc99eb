/*
 * Reads the inflater stream in 1024-byte chunks into an in-memory buffer, then decodes the whole
 * buffer at once.
 */
package net.zalvovan.m.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

/**
 * Inflates deflate (zlib) compressed answers into UTF-8 text.
 */
public class CryptoUtil {

	public static String decompress(byte[] data) throws IOException {
		InflaterInputStream in = new InflaterInputStream(new java.io.ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		// Decoding only after every chunk is gathered keeps a multi-byte UTF-8 character that
		// straddles two chunks intact.
		return out.toString("UTF-8");
	}
}
