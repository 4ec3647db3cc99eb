/*
 * Exercises the sign-in flows of Sign against the local platform server that ServerTestBase runs.
 * The flows are device, Facebook and qihoo360 sign-in, the web-page account sign-in, persisted
 * sign-in, sign-out, Facebook linking and device count. setUp gives each test a fresh Android id
 * and Facebook account, waits for the GMC2 settings, and only then builds the Sign that the tests
 * share. Every asynchronous call becomes a blocking step: a listener records the callback, and
 * await spins the main looper until it is recorded. The account sign-in tests act as the web page
 * by setting its cookies and driving its WebView client, then hand the page's result back through
 * onActivityResult.
 */
package net.zalvovan.m.platform.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookRecords;
import com.facebook.Session;
import com.qihoo.gamecenter.sdk.buildin.QihooRecords;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.sign.listener.DeviceCountListener;
import net.zalvovan.m.platform.sign.listener.SetDisconnectDeviceListener;
import net.zalvovan.m.platform.sign.listener.SetUserFacebookIdListener;
import net.zalvovan.m.sign.SignActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import platformserver.ServerTestBase;
import tw.com.pridera.monstersandroid.R;

/** The sign flows through platform.sign.Sign as Manager drives it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignTest extends ServerTestBase {
	/**
	 * The same values go to GMC2, Sign.initialize and getChannelName, so the stored channel name
	 * is looked up under the settings it was written with.
	 */
	private final SettingConfig config = new SettingConfig("monsters", "en_US", "Android_v2.1.0", "real");
	private Activity activity;
	private Sign sign;
	/**
	 * The Facebook id that setUp makes the device's account; tests wait for getFacebookId to equal
	 * it before they rely on the link.
	 */
	private String facebookId;

	/** What a SignInListener heard. */
	static class SignedIn implements SignInListener {
		/**
		 * Written last in onSignIn, so once await sees it non-null, the Java memory model makes
		 * the three earlier writes visible too; volatile because the callback may be written on a
		 * thread other than the polling one.
		 */
		volatile Result result;
		String cn;
		JSONObject serverData;
		JSONObject channelData;

		@Override
		public void onSignIn(Result result, String cn, JSONObject serverData, JSONObject channelData) {
			this.cn = cn;
			this.serverData = serverData;
			this.channelData = channelData;
			this.result = result;
		}
	}

	@Before
	public void setUp() throws Exception {
		// setup() runs the activity through create, start and resume, so Sign gets an activity
		// that is already showing.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// a new device each test, with its external storage in place
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// and a Facebook account of its own
		facebookId = useNewFacebookAccount();
		// The active session is held statically and outlives a test, so a session left open here
		// would let a Facebook sign-in skip its fresh login.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		// Carries the settings out of the callback; the await below keeps the Sign from being
		// built before GMC2 has answered.
		final AtomicReference<Map<String, String>> settings = new AtomicReference<Map<String, String>>();
		new GMC2Controller().getGMC2(activity, config, new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(net.zalvovan.m.common.Result result, Map<String, String> gmc2) {
				settings.set(gmc2);
			}
		});
		await(() -> settings.get() != null);
		sign = startSign();
	}

	@After
	public void tearDown() {
		// Puts the default device account back, so a later test class that shares FacebookRecords
		// does not inherit a random id.
		FacebookRecords.deviceAccountId = "100001";
	}

	/**
	 * A random UUID as id, registered under the name "Player <id>" and made the device's account,
	 * so no earlier test has linked this Facebook user.
	 */
	private static String useNewFacebookAccount() {
		String id = UUID.randomUUID().toString();
		FacebookRecords.add(id, "Player " + id);
		FacebookRecords.deviceAccountId = id;
		return id;
	}

	/**
	 * Each call stands for a new start of the app on the same device: a new Sign over the same
	 * stored data, with the three channels, the config and the AES/CBC cipher built from the
	 * server's key and IV, so that the server can read its encrypted requests.
	 */
	private Sign startSign() {
		Sign sign = new Sign();
		sign.initialize(activity, Arrays.asList("netmarbles", "facebook", "qihoo360"), config, "monsters", false,
				new CipherOption("AES/CBC/PKCS7Padding", server.key, server.iv));
		return sign;
	}

	/**
	 * Blocks until onSignIn has set result; the listener's other fields are then filled in too.
	 */
	private SignedIn signIn(Sign sign, String channelCode) throws Exception {
		SignedIn signedIn = new SignedIn();
		sign.signIn(activity, channelCode, signedIn);
		await(() -> signedIn.result != null);
		return signedIn;
	}

	/**
	 * Reads the reference straight after the call, without await, so it gives null unless signOut
	 * calls its listener before returning.
	 */
	private Result signOut() {
		final AtomicReference<Result> signedOut = new AtomicReference<Result>();
		sign.signOut(activity, new SignOutListener() {
			@Override
			public void onSignOut(Result result) {
				signedOut.set(result);
			}
		});
		return signedOut.get();
	}

	/**
	 * Like signIn, but through persistedSignIn, which picks the channel itself from what an
	 * earlier sign-in stored.
	 */
	private SignedIn persistedSignIn(Sign sign) throws Exception {
		SignedIn signedIn = new SignedIn();
		sign.persistedSignIn(activity, signedIn);
		await(() -> signedIn.result != null);
		return signedIn;
	}

	@Test
	public void deviceSignInGivesCnTokenCookiesAndUserToken() throws Exception {
		SignedIn signedIn = signIn(sign, "device");
		assertEquals(0, signedIn.result.getResponse());
		assertNotNull(signedIn.cn);
		assertFalse(signedIn.serverData.getString("userToken").isEmpty());
		assertTrue(sign.isSigned(activity));
		assertTrue(sign.getCookies().get(0).startsWith("PublicToken="));
		// A device sign-in reports no channel data, either to the listener or through
		// getChannelData.
		assertNull(signedIn.channelData);
		assertNull(sign.getChannelData());
	}

	@Test
	public void signingInAgainGivesTheNewTokenCookies() throws Exception {
		// Signing in twice on the same channel must change the cookies, so a second sign-in
		// replaces the tokens rather than keeping the first ones.
		for (String channel : new String[] { "device", "qihoo360" }) {
			signIn(sign, channel);
			List<String> first = sign.getCookies();
			signIn(sign, channel);
			assertNotEquals(channel, first, sign.getCookies());
		}
		// a Facebook sign-in again goes through the linked account's notice
		signIn(sign, "facebook");
		List<String> first = sign.getCookies();
		// Waits for the link to the Facebook id, because only then does a second Facebook sign-in
		// show the notice that the next steps click through.
		await(() -> facebookId.equals(sign.getFacebookId()));
		SignedIn again = new SignedIn();
		sign.signIn(activity, "facebook", again);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positivebutton).performClick();
		await(() -> again.result != null);
		assertEquals(0, again.result.getResponse());
		assertNotEquals(first, sign.getCookies());
	}

	@Test
	public void unknownDeviceIsRefusedPersistedSignIn() throws Exception {
		// A device that never signed in answers 98306.
		assertEquals(98306, persistedSignIn(sign).result.getResponse());
	}

	@Test
	public void deviceOnlyUserIsToldToSignInByDevice() throws Exception {
		signIn(sign, "device");
		// After a device-only sign-in, a fresh Sign on the same device answers 98307 to a
		// persisted sign-in.
		assertEquals(98307, persistedSignIn(startSign()).result.getResponse());
	}

	@Test
	public void facebookSignInThenPersistedSignInGivesTheSameUser() throws Exception {
		SignedIn facebook = signIn(sign, "facebook");
		assertEquals(0, facebook.result.getResponse());
		assertEquals("facebook", facebook.channelData.getString("channel"));
		assertTrue(facebook.channelData.getBoolean("isFirstFacebook"));
		assertFalse(facebook.serverData.getString("userToken").isEmpty());
		// the last channel is stored once the sign-in has finished writing
		await(() -> net.zalvovan.m.sign.Sign.getChannelName(config, "monsters") != null);

		// the next start signs the same user in again
		SignedIn again = persistedSignIn(startSign());
		assertEquals(0, again.result.getResponse());
		assertEquals(facebook.cn, again.cn);
		// Same user, but the persisted sign-in gets a new user token instead of reusing the stored
		// one.
		assertNotEquals(facebook.serverData.getString("userToken"), again.serverData.getString("userToken"));
	}

	@Test
	public void anotherFacebookAccountDeclinedFallsBackToTheDevice() throws Exception {
		SignedIn facebook = signIn(sign, "facebook");
		await(() -> net.zalvovan.m.sign.Sign.getChannelName(config, "monsters") != null);
		// Closes the session and moves the device to a second Facebook account, so the persisted
		// sign-in finds an account other than the linked one.
		Session.getActiveSession().closeAndClearTokenInformation();
		String otherId = useNewFacebookAccount();
		SignedIn signedIn = new SignedIn();
		startSign().persistedSignIn(activity, signedIn);
		// The notice comes up only after network work, so this waits for it to be showing before
		// reading it.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(otherId, ((TextView) notice.findViewById(R.id.facebookId)).getText().toString());
		// Declining the other account makes the persisted sign-in fall back to the device, which
		// still signs in the user from the earlier Facebook sign-in.
		notice.findViewById(R.id.dialog_negativebutton).performClick();
		await(() -> signedIn.result != null);
		assertEquals(0, signedIn.result.getResponse());
		assertEquals(facebook.cn, signedIn.cn);
		assertFalse(signedIn.serverData.getString("userToken").isEmpty());
	}

	@Test
	public void facebookIdIsLinkedToTheSignedInUser() throws Exception {
		signIn(sign, "device");
		final AtomicReference<Result> linked = new AtomicReference<Result>();
		// Links the device's Facebook account to the user who is signed in by device.
		sign.setUserFacebookId(activity, new SetUserFacebookIdListener() {
			@Override
			public void onCompleted(Result result) {
				linked.set(result);
			}
		});
		await(() -> linked.get() != null);
		assertEquals(0, linked.get().getResponse());
		await(() -> facebookId.equals(sign.getFacebookId()));

		// a Facebook sign-in now names the linked account in the notice, and goes on with it
		SignedIn signedIn = new SignedIn();
		sign.signIn(activity, "facebook", signedIn);
		// Read straight after signIn, so the notice must already be up when signIn returns; here
		// the linked id is known without a server round trip.
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(facebookId, ((TextView) notice.findViewById(R.id.facebookId)).getText().toString());
		notice.findViewById(R.id.dialog_positivebutton).performClick();
		await(() -> signedIn.result != null);
		assertEquals(0, signedIn.result.getResponse());
	}

	@Test
	public void qihoo360SignInAndSignOut() throws Exception {
		SignedIn signedIn = signIn(sign, "qihoo360");
		assertEquals(0, signedIn.result.getResponse());
		assertNotNull(signedIn.cn);
		assertFalse(signedIn.serverData.getString("userToken").isEmpty());
		String accessToken = signedIn.channelData.getString("accessToken");
		// The channel data's access token belongs to qihoo account 360001; once signed out, the
		// same token no longer resolves, so sign-out also ends the qihoo session.
		assertEquals("360001", QihooRecords.qidOfAccessToken(accessToken));

		assertEquals(0, signOut().getResponse());
		assertFalse(sign.isSigned(activity));
		assertNull(QihooRecords.qidOfAccessToken(accessToken));
	}

	@Test
	public void signOutEndsTheSessionAndItsCookies() throws Exception {
		signIn(sign, "device");
		// the sign-in writes its token cookies for the web pages
		await(() -> CookieManager.getInstance().getCookie(server.url("/")) != null);
		assertEquals(0, signOut().getResponse());
		assertFalse(sign.isSigned(activity));
		// Sign-out clears the web cookies and the stored channel name, so a later persisted
		// sign-in has nothing to resume.
		assertNull(CookieManager.getInstance().getCookie(server.url("/")));
		assertNull(net.zalvovan.m.sign.Sign.getChannelName(config, "monsters"));
	}

	@Test
	public void deviceCountAndDisconnect() throws Exception {
		signIn(sign, "device");
		final AtomicReference<Result> result = new AtomicReference<Result>();
		// Starts at -1 so that a listener that never ran cannot pass for a count of 0.
		final int[] count = { -1 };
		DeviceCountListener counted = new DeviceCountListener() {
			@Override
			public void onCompleted(Result r, int deviceCount) {
				count[0] = deviceCount;
				result.set(r);
			}
		};
		sign.getDeviceCount(counted);
		await(() -> result.get() != null);
		assertEquals(1, count[0]);

		// Cleared before each new call, so await waits for that call's own callback rather than
		// the previous one.
		result.set(null);
		sign.setDisconnectDevice(new SetDisconnectDeviceListener() {
			@Override
			public void onCompleted(Result r) {
				result.set(r);
			}
		});
		await(() -> result.get() != null);
		assertEquals(0, result.get().getResponse());

		result.set(null);
		sign.getDeviceCount(counted);
		await(() -> result.get() != null);
		// After the disconnect, the server counts no device for this user.
		assertEquals(0, count[0]);
	}

	/** Starts the account sign-in page as the game's activity would, and returns its screen. */
	private SignActivity openSignInPage(SignedIn signedIn) {
		// The netmarbles channel opens the sign page for a result, starting at /slogin;
		// Robolectric only records the start, so the test builds the SignActivity from that intent
		// itself.
		sign.signIn(activity, "netmarbles", signedIn);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(server.url("/slogin"), intent.getStringExtra("start_url"));
		return Robolectric.buildActivity(SignActivity.class, intent).setup().get();
	}

	private void forwardResult(SignActivity page) {
		// Hands the page's result code and intent to Sign with request code 100001, as the game
		// activity's onActivityResult would.
		sign.onActivityResult(activity, 100001, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	@Test
	public void accountSignInFinishesAtTheExitUrl() throws Exception {
		SignedIn signedIn = new SignedIn();
		SignActivity page = openSignInPage(signedIn);
		// the sign page's part: it sets the token cookies and goes to the exit URL
		CookieManager cookies = CookieManager.getInstance();
		// These cookies fill in the result checked below: UserNumber becomes the cn, UserToken the
		// userToken, PublicToken the first cookie, and MobileVerification sets
		// getMobileVerification.
		for (String cookie : new String[] { "UserNumber=20000001", "DisplayCn=Reader", "PublicToken=pt1",
				"SecureToken=st1", "PersistentToken=ps1", "UserToken=ut1", "MobileVerification=true" }) {
			cookies.setCookie(server.url("/slogin"), cookie);
		}
		WebView webView = (WebView) page.findViewById(R.id.nm_sign_activity_web_view);
		// Loading the exit URL is taken over by the page, which ends it; its result then goes to
		// Sign.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.url("/slogin-complete")));
		assertTrue(page.isFinishing());
		forwardResult(page);
		await(() -> signedIn.result != null);

		assertEquals(0, signedIn.result.getResponse());
		assertEquals("20000001", signedIn.cn);
		assertEquals("ut1", signedIn.serverData.getString("userToken"));
		assertEquals("PublicToken=pt1; domain=127.0.0.1; path=/", sign.getCookies().get(0));
		assertTrue(sign.getMobileVerification());
	}

	@Test
	public void accountSignInAfterDeviceSignInGivesTheAccountsTokens() throws Exception {
		signIn(sign, "device");
		SignedIn signedIn = new SignedIn();
		SignActivity page = openSignInPage(signedIn);
		// Cookies set after a device sign-in replace its tokens with the account's ones, as the
		// assertions check.
		for (String cookie : new String[] { "UserNumber=20000002", "PublicToken=pt2", "UserToken=ut2" }) {
			CookieManager.getInstance().setCookie(server.url("/slogin"), cookie);
		}
		WebView webView = (WebView) page.findViewById(R.id.nm_sign_activity_web_view);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.url("/slogin-complete"));
		forwardResult(page);
		await(() -> signedIn.result != null);
		assertEquals("ut2", signedIn.serverData.getString("userToken"));
		assertEquals("PublicToken=pt2; domain=127.0.0.1; path=/", sign.getCookies().get(0));
	}

	@Test
	public void laterSignPagesGetTheLocaleGameAndDevice() throws Exception {
		SignActivity page = openSignInPage(new SignedIn());
		WebView webView = (WebView) page.findViewById(R.id.nm_sign_activity_web_view);
		// When another sign page starts, the client reloads it with locale, gameCode, trackingId
		// and encryptedDeviceKey added as a query.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, server.url("/ssend-mail-form"), null);
		String loaded = shadowOf(webView).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(server.url("/ssend-mail-form") + "?locale=en_US&gameCode=monsters&trackingId="));
		assertTrue(loaded, loaded.contains("&encryptedDeviceKey="));
	}

	@Test
	public void accountSignInCancelledByBack() throws Exception {
		SignedIn signedIn = new SignedIn();
		SignActivity page = openSignInPage(signedIn);
		// Back cancels the page; forwarded, that answers 69635 and leaves the user signed out.
		page.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		forwardResult(page);
		await(() -> signedIn.result != null);
		assertEquals(69635, signedIn.result.getResponse());
		assertFalse(sign.isSigned(activity));
	}
}
