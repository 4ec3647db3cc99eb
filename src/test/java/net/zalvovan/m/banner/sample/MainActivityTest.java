/*
 * Drives the sample MainActivity end to end. Picking spinner entry 1 and clicking the show button
 * must add one child to the banner layout, and the app must request the image for that market from
 * the test server. Both checks await because the banner loads asynchronously.
 */
package net.zalvovan.m.banner.sample;

import android.widget.RelativeLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platformserver.ServerTestBase;
import tw.com.pridera.monstersandroid.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {
	@Test
	public void buttonShowsTheBannerOfThePickedMarket() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((Spinner) activity.findViewById(R.id.banner_market)).setSelection(1);
		activity.findViewById(R.id.banner_show).performClick();
		RelativeLayout layout = activity.findViewById(R.id.banner_layout);
		await(() -> layout.getChildCount() == 1);
		await(() -> server.requests.contains("GET /banner/image/tStore.png"));
	}
}
