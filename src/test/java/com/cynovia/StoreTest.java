/*
 * Makes SRActivity's store calls the way Unity scripts make them, and reads the answers back as
 * the last UnitySendMessage AndroidManager line for each method in the captured System.out. Each
 * test makes its calls, then idles the main looper so that queued work has run before answer scans
 * the output. Google Play is tested both paid and unpaid through PaidBillingService.install.
 * Cayenne purchases go through the CayenneActivity payment screen and its WebView.
 */
package com.cynovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.PaidBillingService;
import com.cynovia.sr.SRActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;

import net.zalvovan.m.billing.neptune.impl.NMIAPActivity;
import net.zalvovan.m.billing.raven.impl.cayenne.CayenneActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The game's store calls as Unity makes them on SRActivity; answers are read from the Unity stand-in's lines. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Holds every line printed during a test, so an earlier answer can still be read later in the
	 * same test.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private SRActivity game;

	@Before
	public void captureUnity() {
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restore() {
		System.setOut(stdout);
		// Restores the plain billing service so that a paid install in one test does not carry
		// into the next.
		PaidBillingService.install(false);
	}

	private void start() {
		game = Robolectric.buildActivity(SRActivity.class).setup().get();
	}

	private void idle() {
		// Robolectric holds work posted to the main looper until idle runs it, so each call is
		// followed by idle before its answer is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of Unity's last AndroidManager.method answer, or null if none came. */
	private String answer(String method) {
		String found = null;
		// The last matching line is kept, so when a method answers more than once the latest
		// answer wins.
		for (String line : out.toString().split("\n")) {
			if (line.startsWith("UnitySendMessage AndroidManager " + method + " ")) {
				found = line.substring(("UnitySendMessage AndroidManager " + method + " ").length());
			}
		}
		return found;
	}

	private String consume(String... ids) throws Exception {
		game.consume(new JSONObject().put("transactionIds", new JSONArray(ids)).toString());
		idle();
		return answer("onConsume");
	}

	@Test
	public void unpaidGooglePlayAfterSavedStore() throws Exception {
		// Because default_store is saved before start, the activity comes up on cayenne and sends
		// no onInitStore.
		RuntimeEnvironment.getApplication().getSharedPreferences("tw.com.pridera.monstersandroid", Context.MODE_PRIVATE)
				.edit().putString("default_store", "cayenne").commit();
		start();
		assertEquals("cayenne", game.getStoreType());
		assertEquals(null, answer("onInitStore"));

		game.initStore("googleplay");
		idle();
		assertEquals("googleplay", answer("onInitStore"));
		assertEquals("googleplay", game.getStoreType());
		assertEquals(2, game.getStoreCount());
		// initStore saves the chosen store to the same preferences, replacing cayenne.
		assertEquals("googleplay", RuntimeEnvironment.getApplication().getSharedPreferences("tw.com.pridera.monstersandroid",
				Context.MODE_PRIVATE).getString("default_store", null));

		game.purchase("7", "gem100", "mac", 100, "nick");
		idle();
		// With the unpaid service the purchase fails with error 1, and the transaction id comes
		// back as the number 7 instead of the string "7".
		assertEquals("{\"transactionId\":7,\"error\":1}", answer("onPurchaseFailed"));
		game.getRemainTransactions();
		idle();
		// Nothing was bought, so both the remaining list and the consume answer are empty strings
		// rather than [].
		assertEquals("", answer("onGetRemainTransactions"));
		assertEquals("", consume("7"));
	}

	@Test
	public void paidGooglePlayConsumesOnlyTheIdsAsked() throws Exception {
		PaidBillingService.install(true);
		start();
		game.purchase("1", "gem100", "mac", 100, "nick");
		idle();
		JSONObject bought = new JSONArray(answer("onPurchase")).getJSONObject(0);
		assertEquals("gem100", bought.getString("itemId"));
		assertEquals("1", bought.getString("transactionId"));
		assertEquals("GPA.token0", bought.getString("marketTID"));
		game.purchase("2", "gem500", "mac", 500, "nick");
		// Both purchases are answered by one idle, and the remaining list then holds both.
		game.getRemainTransactions();
		idle();
		assertEquals(2, new JSONArray(answer("onGetRemainTransactions")).length());

		// Id 99 was never bought, so it is left out and only 1 is answered.
		assertEquals("[{\"transactionId\":\"1\"}]", consume("1", "99"));
		assertEquals("[{\"transactionId\":\"2\"}]", consume("2"));
		assertEquals("", consume("2"));
	}

	/** Starts a Cayenne purchase and returns its payment screen, with the payment page's WebView shown. */
	private ActivityController<CayenneActivity> cayennePurchase(String transactionId) {
		game.initStore("cayenne");
		idle();
		assertEquals("cayenne", answer("onInitStore"));
		game.purchase(transactionId, "gem100", "token", 1000, "nick");
		idle();
		// CayenneActivity is built from the same intent the purchase started, so it gets that
		// intent's extras.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(CayenneActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<CayenneActivity> payment = Robolectric.buildActivity(CayenneActivity.class, started).setup();
		idle();
		return payment;
	}

	/** The payment page's WebView of a payment screen. */
	private static WebView page(CayenneActivity payment) {
		// Index 1 relies on CayenneActivity adding the WebView as the second child of the content
		// view.
		return (WebView) ((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(1);
	}

	@Test
	public void cayenneCompletesThroughTheSuccessUrl() throws Exception {
		start();
		CayenneActivity payment = cayennePurchase("5").get();
		WebView page = page(payment);
		String result = "{\"amount\":1000,\"transactionIdOnMarket\":\"C-77\",\"signiture\":\"s1\",\"displaymsg\":\"Thanks\"}";
		// Simulates the page reaching the success URL with the URL-encoded result JSON; the
		// asserts below show that transactionIdOnMarket becomes marketTID and signiture becomes
		// signature.
		shadowOf(page).getWebViewClient().onPageStarted(page,
				"https://billing.example/service/payment/success.aspx?result=" + URLEncoder.encode(result, "UTF-8"), null);
		idle();

		JSONObject bought = new JSONArray(answer("onPurchase")).getJSONObject(0);
		assertEquals("5", bought.getString("transactionId"));
		assertEquals("gem100", bought.getString("itemId"));
		assertEquals("C-77", bought.getString("marketTID"));
		assertEquals("s1", bought.getString("signature"));
		// The payment screen finishes after a successful payment.
		assertTrue(payment.isFinishing());
		assertEquals("[{\"transactionId\":\"5\"}]", consume("5"));
	}

	@Test
	public void cayenneCancelledByBack() throws Exception {
		start();
		CayenneActivity payment = cayennePurchase("6").get();
		// Pressing back on the payment screen fails the purchase with error 1 and sends no
		// onPurchase.
		payment.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals("{\"transactionId\":6,\"error\":1}", answer("onPurchaseFailed"));
		assertEquals(null, answer("onPurchase"));
	}

	@Test
	public void cayennePageClosesWithItsErrorOrFailsToLoad() throws Exception {
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// The device gets the number +821012345678, which the page receives as 010-1234-5678.
		shadowOf(phone).setLine1Number("+821012345678");
		start();
		WebView page = page(cayennePurchase("8").get());
		NMIAPActivity.PaymentBridge bridge = (NMIAPActivity.PaymentBridge) shadowOf(page).getJavascriptInterface("NMIAP");
		bridge.requestPhoneNumber();
		idle();
		assertEquals("javascript:CallBackMobilePhoneNumber(\"010-1234-5678\")", shadowOf(page).getLastLoadedUrl());
		// The page closes with its own code, so "7" becomes error 7.
		bridge.closePaymentBrowser("7", "over the monthly limit");
		idle();
		assertEquals("{\"transactionId\":8,\"error\":7}", answer("onPurchaseFailed"));

		page = page(cayennePurchase("9").get());
		// A load error such as a failed host lookup fails the purchase with error 3.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup", "https://billing.example/service/payment/main.aspx");
		idle();
		assertEquals("{\"transactionId\":9,\"error\":3}", answer("onPurchaseFailed"));
	}
}
