/*
 * Checks the banner a game gets from MobilePlatform once the platform is initialized: created for
 * the T store market inside a RelativeLayout, it requests its data from the server with the game
 * code and market. The test then reads the views it adds, moves it from top landscape to bottom
 * portrait, folds and unfolds it with the bookmark button, follows the image's link and closes it.
 */
package net.zalvovan.m.platform.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import platformserver.ServerTestBase;
import tw.com.pridera.monstersandroid.R;

/** The banner as SRActivity's showBanner drives it, through MobilePlatform. */
@RunWith(RobolectricTestRunner.class)
public class MobilePlatformBannerTest extends ServerTestBase {
	@Test
	public void bannerIsShownMovedFoldedOpenedAndClosed() throws Exception {
		// createBanner needs an initialized platform; initialize answers asynchronously, so the
		// test waits for its Result and requires 0.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicReference<Result> initialized = new AtomicReference<Result>();
		MobilePlatform.initialize(activity, R.xml.configuration, initialized::set);
		await(() -> initialized.get() != null);
		assertEquals(0, initialized.get().getResponse());

		RelativeLayout layout = new RelativeLayout(activity);
		activity.setContentView(layout);
		AtomicReference<Result> created = new AtomicReference<Result>();
		// The banner comes back at once, and created reports later when its data request has
		// finished.
		Banner banner = MobilePlatform.createBanner(activity, layout, MobilePlatform.MARKET_TYPE_TSTORE, created::set);
		assertNotNull(banner);
		await(() -> created.get() != null);
		assertEquals(0, created.get().getResponse());
		assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /banner?") && r.contains("game_code=monsters")
				&& r.contains("market=tStore")));
		banner.setType(Banner.Type.TOP_LANDSCAPE);
		banner.show();
		// show adds one LinearLayout to the layout, holding the image first and the bookmark
		// button second in the top type.
		LinearLayout view = (LinearLayout) layout.getChildAt(0);
		ImageView image = (ImageView) view.getChildAt(0);
		Button bookmark = (Button) view.getChildAt(1);
		// the market's image from the server replaces the default image
		await(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == 0xFFE53935);

		// Changing the type lays out the existing view again: aligned to the parent's bottom, full
		// width, with the bookmark now before the image.
		banner.setType(Banner.Type.BOTTOM_PORTRAIT);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertTrue(params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(bookmark, view.getChildAt(0));

		// The bookmark folds the banner by hiding the image and labelling itself Banner; a second
		// click shows the image again.
		bookmark.performClick();
		assertEquals(View.GONE, image.getVisibility());
		assertEquals("Banner", bookmark.getText().toString());
		bookmark.performClick();
		assertEquals(View.VISIBLE, image.getVisibility());
		// Once bookmark images are set the button's text is cleared.
		banner.setBookmarkImage(android.R.drawable.arrow_up_float, android.R.drawable.arrow_down_float);
		assertEquals("", bookmark.getText().toString());

		// Tapping the image starts a view intent for the server's link carrying the same game and
		// market.
		image.performClick();
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(server.url("/banner/link?game_code=monsters&market=tStore"), link.getDataString());

		// close removes the banner view, leaving the layout empty.
		banner.close();
		assertEquals(0, layout.getChildCount());
	}
}
