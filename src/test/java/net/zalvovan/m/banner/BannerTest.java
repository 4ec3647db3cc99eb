/*
 * Checks Banner.create against the test server from ServerTestBase, judging each run by the Result
 * passed to the callback or by the views the banner adds. The create helper sends that Result into
 * created, and await polls it because the answer arrives off the test thread. In one case no
 * listener is given. That test instead waits for the image request, then runs the main looper so
 * the posted load finishes before showBanner is called.
 */
package net.zalvovan.m.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.zalvovan.m.banner.Banner.BannerLocation;
import net.zalvovan.m.banner.Banner.MarketValuesType;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;
import platformserver.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends ServerTestBase {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final AtomicReference<Result> created = new AtomicReference<Result>();

	/**
	 * Returns create's own boolean. The callback result lands in created, so read it right after
	 * create returns or after await. The first SettingConfig argument selects the settings set to
	 * load.
	 */
	private boolean create(String gameCode, String service) {
		return Banner.create(activity, BannerLocation.TOP_LANDSCAPE, new RelativeLayout(activity), gameCode, "0", "cn1",
				new SettingConfig(service, "en_US", "2.1.0_r2", "real"), created::set, MarketValuesType.MVT_GOOGLE);
	}

	@Test
	public void settingsWithoutBannerUrlFail() throws Exception {
		create("monsters", "security");
		await(() -> created.get() != null);
		// The banner settings lack a banner URL, so the callback reports 65537 instead of 0.
		assertEquals(65537, created.get().getResponse());
	}

	/** The bookmark's image is set before create, and the listener is left out: the banner loads with that image. */
	@Test
	public void bannerMadeWithEarlierImagesLoadsWithoutAListener() throws Exception {
		// The resource is set through a static setter before create, so the banner built by this
		// call already has it.
		Banner.setBannerUpButtonResource(android.R.drawable.arrow_up_float);
		RelativeLayout layout = new RelativeLayout(activity);
		Banner.create(activity, BannerLocation.TOP_LANDSCAPE, layout, "monsters", "0", "cn1",
				new SettingConfig("banner", "en_US", "2.1.0_r2", "real"), null, MarketValuesType.MVT_GOOGLE);
		// the image is asked for after the load's answer is on its way to the main thread
		await(() -> server.requests.contains("GET /banner/image/google.png"));
		// Runs the tasks queued on the main looper so the load's answer is applied before
		// showBanner. Without this, the layout could still be empty when it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Banner.showBanner();
		// Child 0 of the layout is the banner's LinearLayout, and its child 1 is a Button whose
		// text is expected to be empty.
		assertEquals("", ((Button) ((LinearLayout) layout.getChildAt(0)).getChildAt(1)).getText().toString());
	}

	@Test
	public void missingGameCodeFailsAtOnce() {
		// Here "monsters" is the service, not the game code. A null game code makes create return
		// false, and created is already set when it returns, so no await is needed.
		assertFalse(create(null, "monsters"));
		assertEquals(86017, created.get().getResponse());
	}
}
