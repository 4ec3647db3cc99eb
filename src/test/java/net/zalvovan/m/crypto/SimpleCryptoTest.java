/*
 * Checks that SimpleCrypto and the test server read each other's ciphertext. The key and iv come
 * from the "security" settings loaded through GMC2Controller and go into a CipherOption.
 * App-encrypted text must decrypt on the server, and server-encrypted text must decrypt in the
 * app. A second test checks that CryptoUtil.decompress returns the text of bytes written by
 * DeflaterOutputStream.
 */
package net.zalvovan.m.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import platformserver.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class SimpleCryptoTest extends ServerTestBase {

	/** The security settings and cipher as Manager takes them, shared with the server both ways. */
	@Test
	public void appAndServerReadEachOther() throws Exception {
		final AtomicReference<Map<String, String>> security = new AtomicReference<Map<String, String>>();
		new GMC2Controller().getGMC2(RuntimeEnvironment.getApplication(), new SettingConfig("security", "en_US", "1.0.0", "real"),
				new OnGetGMC2Listener() {
					@Override
					public void onGetGMC2(Result result, Map<String, String> constants) {
						security.set(constants);
					}
				});
		await(() -> security.get() != null);
		// The key and iv are read from the settings map under "key" and "iv".
		CipherOption option = new CipherOption("AES/CBC/PKCS7Padding", security.get().get("key"), security.get().get("iv"));

		// The text includes multi-byte characters, so the round trip also covers the text
		// encoding.
		String sent = SimpleCrypto.encrypt("device-key 한글", option);
		// The ciphertext is sent as lowercase hex digits only.
		assertTrue(sent.matches("[0-9a-f]+"));
		assertEquals("device-key 한글", server.decrypt(sent));
		assertEquals("cn-42", SimpleCrypto.decrypt(server.encrypt("cn-42"), option));
	}

	/** Deflated answers (DukeThread) come back as their text. */
	@Test
	public void decompressInflates() throws Exception {
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		// try-with-resources closes the stream, and closing finishes the deflate data. Without it,
		// the bytes read below would be incomplete.
		try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
			out.write("{\"talks\":[]}".getBytes("UTF-8"));
		}
		assertEquals("{\"talks\":[]}", CryptoUtil.decompress(deflated.toByteArray()));
	}
}
