/*
 * Tests push registration and message delivery against the local server, along two paths. In the
 * GCM path, broadcasts start intent services, which runServices runs by hand. In the polling path,
 * tests clear the package's declared permissions, PushFactory then gives PushImpl, and NCMService
 * polls the server. Results are checked on both sides: the server's record through device(), which
 * is a GET on /push/devices, and the local flags and registration id in the "monsters.en_US"
 * preferences. Asynchronous calls block through listeners and await, as in the other server tests.
 */
package net.zalvovan.m.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.push.impl.storage.SDCardCommonFileStorage;
import net.zalvovan.m.push.listener.InitializeListener;
import platformserver.ServerTestBase;
import tw.com.pridera.monstersandroid.R;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Delivers the pending broadcasts and runs the intent services that they start, as Android would. */
	private void runServices() throws Exception {
		// Idles first so that pending broadcasts are delivered and the services they start are
		// queued. Each queued start is then taken in turn; only IntentService subclasses are run,
		// and any other start is dropped. Idling after each one lets its broadcasts and service
		// starts join the queue, so this loop handles them as well.
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			Class<?> type = Class.forName(intent.getComponent().getClassName());
			if (IntentService.class.isAssignableFrom(type)) {
				Object service = Robolectric.buildService(type.asSubclass(IntentService.class), intent).create().get();
				// onHandleIntent is declared protected in IntentService, so it is fetched there
				// and made accessible; invoking it still runs the subclass's override.
				Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
				handle.setAccessible(true);
				handle.invoke(service, intent);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private PackageInfo packageInfo() {
		// The package's live info, so a test can remove permissions or meta-data before
		// PushFactory or initialize reads them.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
	}

	/** True until the push server has confirmed a registration (the push storage's flag). */
	private boolean firstRegistration() {
		// Missing means no registration has been confirmed yet, so the default is true.
		return app.getSharedPreferences("monsters.en_US", Context.MODE_PRIVATE).getBoolean("isFirstPushRegistration", true);
	}

	private Result initialize(Push push) throws Exception {
		final AtomicReference<Result> result = new AtomicReference<Result>();
		push.initialize(app, new SettingConfig("monsters", "en_US", "Android_v2.1.0", "real"), "monsters", false,
				new InitializeListener() {
					public void onInitialized(Result r) {
						result.set(r);
					}
				});
		await(() -> result.get() != null);
		return result.get();
	}

	/** The push server's record of this device. */
	private JSONObject device() throws Exception {
		// The device key is built the same way the push code builds it, from the MAC address, so
		// the query finds this device's record.
		String deviceKey = DeviceManager.generateDeviceKey(app, DeviceManager.getMacAddress(app));
		HttpResponse read = new HttpConnector(server.url("/push/devices"), "GET", "UTF-8")
				.execute(Map.of("serviceCode", "monsters", "deviceKey", deviceKey));
		return new JSONObject(EntityUtils.toString(read.getEntity())).getJSONObject("device");
	}

	/** The stored registration id of the push storage. */
	private String registrationId() {
		return app.getSharedPreferences("monsters.en_US", Context.MODE_PRIVATE).getString("registrationId", null);
	}

	/**
	 * Gives the response code of the change and the enabled state read back afterwards, in that
	 * order.
	 */
	private List<Object> enable(Activity activity, boolean on) throws Exception {
		final AtomicReference<Integer> changed = new AtomicReference<Integer>();
		MobilePlatform.enablePushNotification(activity, on, r -> changed.set(r.getResponse()));
		await(() -> changed.get() != null);
		final AtomicReference<Boolean> read = new AtomicReference<Boolean>();
		MobilePlatform.getPushNotification(activity, (r, enabled) -> read.set(enabled));
		await(() -> read.get() != null);
		return Arrays.asList(changed.get(), read.get());
	}

	/** The text of the one notification shown. */
	private String notification() {
		// Asserts that exactly one notification is shown before taking its text.
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		return shadowOf(shown.get(0)).getContentText().toString();
	}

	@Test
	public void gcmRegistrationReachesTheServerThroughTheGamesPushServiceAndPushTurnsOffAndOn() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Registers the manager, then destroys any platform left from earlier, so initialize
		// starts from the configuration resource alone.
		AbstractManager.register();
		MobilePlatform.destroy(activity);
		AtomicReference<net.zalvovan.m.platform.api.Result> initialized = new AtomicReference<net.zalvovan.m.platform.api.Result>();
		MobilePlatform.initialize(activity, R.xml.configuration, initialized::set);
		await(() -> initialized.get() != null);
		assertEquals(0, initialized.get().getResponse());
		// Before any sign-in, turning push off answers 65539.
		assertEquals(65539, enable(activity, false).get(0));

		AtomicReference<String> cn = new AtomicReference<String>();
		MobilePlatform.signIn(activity, (r, c, server, channel) -> cn.set(c));
		await(() -> cn.get() != null);
		// The sign-in starts GCM registration through broadcasts and services; they are run here,
		// and the test waits until the stored flag shows that the server confirmed it.
		runServices();
		await(() -> !firstRegistration());
		JSONObject device = device();
		assertEquals(app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("regId", null),
				device.getString("PushRegistrationID"));
		// The server stores the cookies joined by "; " with a trailing ";".
		assertEquals(String.join("; ", Manager.getCookieWithoutDomain()) + ";", device.getString("Cookie"));

		assertEquals(Arrays.asList(0, false), enable(activity, false));
		assertEquals(cn.get(), device().getString("UserKey"));
		// a new GCM id after an update reaches the server
		Manager.pushRegister(activity, Manager.getCookieWithoutDomain(), "renewed-id");
		await(() -> "renewed-id".equals(registrationId()));
		assertEquals("renewed-id", device().getString("PushRegistrationID"));
		assertEquals(Arrays.asList(0, true), enable(activity, true));

		// a flag sent with the same id and user turns push off
		AtomicReference<Result> off = new AtomicReference<Result>();
		// Same id and same user, only the flag changes, and the server stores the new flag.
		Manager.pushUpdate(activity, Manager.getCookieWithoutDomain(), cn.get(), 1, "renewed-id", off::set);
		await(() -> off.get() != null);
		assertEquals(1, device().getInt("PushAllowFlag"));

		Manager.pushUnregister(activity, Manager.getCookieWithoutDomain());
		await(() -> firstRegistration());
		// Once unregistered, changing push answers 65539 again and reads back as off.
		assertEquals(Arrays.asList(65539, false), enable(activity, false));
		MobilePlatform.destroy(activity);
	}

	@Test
	public void gcmMessageIsShownByTheGamesPushService() throws Exception {
		// A GCM message for this package, carrying its text in the Payload extra; running the
		// service it starts shows that text as the one notification.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.addCategory(app.getPackageName());
		message.putExtra("Payload", "Your energy is full");
		app.sendBroadcast(message);
		runServices();
		assertEquals("Your energy is full", notification());
	}

	@Test
	public void polledMessageIsShownByTheGamesPushService() throws Exception {
		packageInfo().permissions = null;
		Push push = PushFactory.createPush(app);
		assertEquals("net.zalvovan.m.push.impl.PushImpl", push.getClass().getName());
		assertTrue(initialize(push).isSuccess());
		// initialize queued the NCMService start; its intent carries the deviceKey that the
		// message is sent to and that the service is later started with.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(NCMService.class.getName(), start.getComponent().getClassName());
		push.register(app, null, null);
		await(() -> !firstRegistration());

		JSONObject send = new JSONObject().put("serviceCode", "monsters").put("deviceKey", start.getStringExtra("deviceKey"))
				.put("sender", "monsters").put("payload", "A new stage is open");
		new HttpConnector(server.url("/push/messages"), "POST", "UTF-8").execute(send);
		NCMService service = Robolectric.buildService(NCMService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		// The service polls the server and broadcasts ACTION_RECEIVED_DATA when the message
		// arrives; it is then destroyed to stop polling, and every such broadcast must be aimed at
		// this package only.
		await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Push.ACTION_RECEIVED_DATA.equals(i.getAction())));
		service.onDestroy();
		assertTrue(shadowOf(app).getBroadcastIntents().stream().filter(i -> Push.ACTION_RECEIVED_DATA.equals(i.getAction()))
				.allMatch(i -> app.getPackageName().equals(i.getPackage())));
		runServices();
		assertEquals("A new stage is open", notification());
	}

	@Test
	public void pollingPushSendsTheUserAndAChangedFlagForTheSameIdAndUser() throws Exception {
		packageInfo().permissions = null;
		Push push = PushFactory.createPush(app);
		assertTrue(initialize(push).isSuccess());
		push.register(app, null, "ncm-id");
		await(() -> !firstRegistration());
		AtomicReference<Result> updated = new AtomicReference<Result>();
		// With no cookie, the update still records the user on the server.
		push.update(app, null, "20000001", 0, "ncm-id", updated::set);
		await(() -> updated.get() != null);
		assertEquals("20000001", device().getString("UserKey"));
		updated.set(null);
		push.update(app, null, "20000001", 1, "ncm-id", updated::set);
		await(() -> updated.get() != null);
		assertEquals(1, device().getInt("PushAllowFlag"));
		updated.set(null);
		// The overload without the cookie argument changes the flag back; the server records this
		// device with service type 2.
		push.update(app, "20000001", 0, "ncm-id", updated::set);
		await(() -> updated.get() != null);
		assertEquals(0, device().getInt("PushAllowFlag"));
		assertEquals(2, device().getInt("PushServiceType"));
	}

	@Test
	public void restartedPollingServiceLeavesNoPollingAfterDestroy() throws Exception {
		// Two starts of the same service and then onDestroy; the test passes only once no
		// PushThread is left alive, so a restart must not leave an extra poller running.
		Intent start = new Intent(app, NCMService.class).putExtra("pushUrl", server.url("/push")).putExtra("deviceKey", "device-1");
		NCMService service = Robolectric.buildService(NCMService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		service.onStartCommand(start, 0, 2);
		service.onDestroy();
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof NCMService.PushThread));
	}

	@Test
	public void initializeWithoutAnyMetaDataFails() throws Exception {
		// Without meta-data, initialize answers 65538 on the GCM path and, with permissions also
		// cleared, on the polling path.
		packageInfo().applicationInfo.metaData = null;
		assertEquals(65538, initialize(PushFactory.createPush(app)).getResponse());
		packageInfo().permissions = null;
		assertEquals(65538, initialize(PushFactory.createPush(app)).getResponse());
	}

	@Test
	public void initializeWithoutSenderIdFails() throws Exception {
		// Without the sender id entry, initialize answers 65538 with this exact message.
		packageInfo().applicationInfo.metaData.remove("net.zalvovan.m.push.id");
		Result result = initialize(PushFactory.createPush(app));
		assertEquals(65538, result.getResponse());
		assertEquals("initialize failure - senderId is null", result.getMessage());
	}

	@Test
	public void bootRestartsPollingOnlyForTheAppThatOwnsIt() throws Exception {
		// Storage that names another package: a boot broadcast starts nothing. Once it names this
		// package, boot starts NCMService with the stored push URL.
		SDCardCommonFileStorage storage = new SDCardCommonFileStorage();
		storage.savePushUrl(server.url("/push"));
		storage.saveVersion(NCMService.VERSION);
		storage.savePackageName("com.example.other");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());

		storage.savePackageName(app.getPackageName());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(NCMService.class.getName(), start.getComponent().getClassName());
		assertEquals(server.url("/push"), start.getStringExtra("pushUrl"));
	}
}
