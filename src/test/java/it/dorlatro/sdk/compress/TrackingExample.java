package it.dorlatro.sdk.compress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platformserver.ServerTestBase;
import platformserver.TrackingEndpoints;

/** The README's example: the host starts the tracking worker, then tracks one event. */
@RunWith(RobolectricTestRunner.class)
public class TrackingExample extends ServerTestBase {

	@Test
	public void startThenTrackOneEvent() throws InterruptedException {
		// Robolectric's device has no Android id: give it one, as a device has
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				"android_id", "a1b2c3d4e5f60708");
		Prefs.init(RuntimeEnvironment.getApplication());
		CollectorThread start = new CollectorThread();
		start.start();
		start.join();
		CollectorThread event = new CollectorThread("tutorial_done");
		event.start();
		event.join();
		System.out.println("server got start requests " + TrackingEndpoints.starts);
		System.out.println("server got events " + TrackingEndpoints.events);
		System.out.println("app stored collector " + Prefs.get("collector_js_version") + ", identifiers "
				+ Settings.identifiers);
	}
}
