/*
 * Checks that HTMon.initialize gets the game's settings through DataManager, fetching them from
 * the server only when none are stored for the config, and that it reports failure when no
 * settings can be had. The helper starts initialize and waits until the callback delivers a
 * Result.
 */
package net.zalvovan.m.platform.htmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.SettingConfig;
import platformserver.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class HTMonTest extends ServerTestBase {

	private Result initialize(Activity activity, SettingConfig config) throws Exception {
		final AtomicReference<Result> result = new AtomicReference<Result>();
		new HTMon().initialize(activity, config, "monsters", new InitializeCallback() {
			@Override
			public void onInitialized(Result r) {
				result.set(r);
			}
		});
		await(() -> result.get() != null);
		return result.get();
	}

	/** The first call fetches the game's settings from the server; the second finds them stored. */
	@Test
	public void secureUrlIsFetchedOnceThenFoundStored() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SettingConfig config = new SettingConfig("monsters", "en_US", "Android_v2.1.0", "real");
		assertTrue(initialize(activity, config).isSuccess());
		// The stored settings hold the server's secure address for this config.
		assertEquals(server.url("/secure"), DataManager.loadGMC2(config, activity).get("secure_url"));
		// Comparing the request count before and after shows the second call makes no request, the
		// settings coming from storage.
		int requests = server.requests.size();
		assertTrue(initialize(activity, config).isSuccess());
		assertEquals(requests, server.requests.size());
	}

	@Test
	public void settingsThatCantBeHadFailInitialize() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The test expects no settings for Android_v1, so initialize fails.
		assertFalse(initialize(activity, new SettingConfig("monsters", "en_US", "Android_v1", "real")).isSuccess());
	}
}
