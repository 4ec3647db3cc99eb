/*
 * Checks that GMC2Controller fetches a game's settings from the server started by ServerTestBase,
 * and that DataManager stores them under the exact SettingConfig used. The fetch helper starts the
 * request, waits until the listener has delivered a Result, and returns it. The settings map comes
 * back through a reference the caller supplies, so each test can inspect it or ignore it.
 */
package net.zalvovan.m.gmc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.zalvovan.m.common.Result;
import platformserver.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class GMC2ControllerTest extends ServerTestBase {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Fails at once unless getGMC2 returns true, then blocks through await until the listener has
	 * set a Result; the map is handed back through constants, which the caller owns.
	 */
	private Result fetch(SettingConfig config, final AtomicReference<Map<String, String>> constants) throws Exception {
		final AtomicReference<Result> result = new AtomicReference<Result>();
		assertTrue(new GMC2Controller().getGMC2(context, config, new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result r, Map<String, String> map) {
				result.set(r);
				constants.set(map);
			}
		}));
		await(() -> result.get() != null);
		return result.get();
	}

	@Test
	public void gameSettingsAreStoredForAnEqualConfigOnly() throws Exception {
		AtomicReference<Map<String, String>> constants = new AtomicReference<Map<String, String>>();
		assertTrue(fetch(new SettingConfig("monsters", "en_US", "Android_v2.1.0", "real"), constants).isSuccess());
		assertEquals(server.url("/sign-up"), constants.get().get("sign_up_url"));
		// Loading with an equal config gives back the same map, while a config that differs only
		// in its version string finds nothing, so the version is part of what identifies the
		// stored settings.
		assertEquals(constants.get(), DataManager.loadGMC2(new SettingConfig("monsters", "en_US", "Android_v2.1.0", "real"), context));
		assertNull(DataManager.loadGMC2(new SettingConfig("monsters", "en_US", "2.1.0_r2", "real"), context));
	}

	@Test
	public void unknownSettingsFailAndStoreNothing() throws Exception {
		SettingConfig config = new SettingConfig("monsters", "en_US", "Android_v9", "real");
		// The test expects the fetch for Android_v9 to fail and to leave nothing stored for that
		// config.
		assertFalse(fetch(config, new AtomicReference<Map<String, String>>()).isSuccess());
		assertNull(DataManager.loadGMC2(config, context));
	}
}
