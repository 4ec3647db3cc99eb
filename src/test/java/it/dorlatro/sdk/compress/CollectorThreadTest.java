/*
 * Runs CollectorThread synchronously and checks what the start and event requests carried in
 * TrackingEndpoints, and what Prefs and Settings keep afterwards. setUp gives the device a fixed
 * android_id and clears Tracker, Settings and the endpoint records, because these are static and
 * shared between tests.
 */
package it.dorlatro.sdk.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platformserver.ServerTestBase;
import platformserver.TrackingEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CollectorThreadTest extends ServerTestBase {

	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		android.provider.Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3d4e5f60708");
		Prefs.init(app);
		Tracker.reset();
		Settings.status = 0;
		Settings.ssl = true;
		Settings.identifiers.clear();
		TrackingEndpoints.starts.clear();
		TrackingEndpoints.events.clear();
	}

	@Test
	public void startStoresWhatTheServerAnswers() {
		// Calling run() instead of start() keeps the work on the test thread, so the results can
		// be asserted right away.
		new CollectorThread().run();
		// With no version stored, the first start sends 0.0.
		assertEquals("0.0", TrackingEndpoints.starts.get(0).get("adtruth_js_collector_version"));
		assertEquals(TrackingEndpoints.COLLECTOR_VERSION, Prefs.get("collector_js_version"));
		assertEquals(TrackingEndpoints.COLLECTOR, Prefs.get("collector_js"));
		assertEquals(1, Settings.status);
		assertFalse(Settings.ssl);
		String hash = Identifiers.hash("android_id");
		// The 40-character hash is what the start event sends in place of the raw android_id.
		assertEquals(40, hash.length());
		assertEquals(1, Settings.identifiers.size());
		assertEquals(hash, Settings.identifiers.get("android_id"));
		// the start event waited for the answer and went with the identifiers
		assertEquals("start_event", TrackingEndpoints.events.get(0).get("name"));
		assertEquals(hash, TrackingEndpoints.events.get(0).get("android_id"));
		// the next start sends the stored version
		new CollectorThread().run();
		assertEquals(TrackingEndpoints.COLLECTOR_VERSION, TrackingEndpoints.starts.get(1).get("adtruth_js_collector_version"));
	}

	@Test
	public void refusedStartSetsStatus0AndSendsNothing() {
		// A stored version and status 1 are set first, so the test proves that a refused start
		// resets the status and stores no collector.
		Prefs.put("collector_js_version", "latest");
		Settings.status = 1;
		new CollectorThread().run();
		assertEquals(0, Settings.status);
		assertNull(Prefs.get("collector_js"));
		assertEquals(0, TrackingEndpoints.events.size());
	}

	@Test
	public void eventsAreSentWhenReadyAndOnline() {
		new CollectorThread().run();
		new CollectorThread("level_up").run();
		assertEquals("level_up", TrackingEndpoints.events.get(1).get("name"));
		// the tracker waits for the next start after an event
		new CollectorThread(42).run();
		// The numeric event is held instead of sent, so the count stays at 2.
		assertEquals(2, TrackingEndpoints.events.size());
		// With no active network, the next event is made offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Event event = new Event();
		event.put("item", "sword");
		new CollectorThread(event).run();
		new CollectorThread().run();
		// 42 went with the next start; the offline event was dropped
		assertEquals("42", TrackingEndpoints.events.get(2).get("code"));
		assertEquals(4, TrackingEndpoints.events.size());
	}
}
