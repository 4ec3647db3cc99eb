/*
 * Checks SRActivity's start and the device calls that Unity scripts make. Each test gets a freshly
 * set-up activity, makes a call and idles the main looper. It then inspects the window flags, the
 * content view's children, the latest dialog, the started intents or the captured output. The
 * class extends ServerTestBase, and the banner test uses its await to poll for output.
 */
package com.cynovia.sr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellbia.xigncode.XigncodeClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platformserver.ServerTestBase;

/** The game's start and its device calls, made as Unity's scripts make them. */
@RunWith(RobolectricTestRunner.class)
public class SRActivityTest extends ServerTestBase {

	private SRActivity game;

	@Before
	public void start() {
		game = Robolectric.buildActivity(SRActivity.class).setup().get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ViewGroup content() {
		return (ViewGroup)game.findViewById(android.R.id.content);
	}

	/** The anti-cheat's licence can't be verified here, so its start is refused: the game shows it. */
	@Test
	public void startShowsUnityAndBillingAndTheRefusedAntiCheat() {
		// At start the content view holds exactly one child, and that child is shown.
		assertEquals(1, content().getChildCount());
		assertTrue(content().getChildAt(0).isShown());
		assertEquals(2, game.getStoreCount());
		idle();
		// The refusal appears as a dialog only after idle; its code is LICENSE_REFUSED as eight
		// upper-case hex digits, followed by InitFail.
		assertEquals(String.format("Hack Detected.\n\nCode:%08X\nInitFail", XigncodeClient.LICENSE_REFUSED),
				((TextView)ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		assertNull(game.getCookie());
	}

	@Test
	public void keepScreenOnSetsAndClearsTheFlag() {
		game.keepScreenOn(true);
		idle();
		// Only the keep-screen-on bit is checked, since other window flags may be set.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		game.keepScreenOn(false);
		idle();
		assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void activityIndicatorIsAddedAndRemoved() {
		game.showActivityIndicator(true);
		idle();
		assertEquals(2, content().getChildCount());
		// The indicator is a container added as the second child, with a ProgressBar inside it.
		assertTrue(((ViewGroup)content().getChildAt(1)).getChildAt(0) instanceof ProgressBar);
		game.showActivityIndicator(true);
		idle();
		// A second show adds nothing, so a single hide brings the count back to one.
		assertEquals(2, content().getChildCount());
		game.showActivityIndicator(false);
		idle();
		assertEquals(1, content().getChildCount());
	}

	@Test
	public void bannerHiddenBeforeItsCreationEnds() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			// showBanner is called only after onPersistedSignIn has been printed, and await polls
			// the captured output until it appears.
			game.persistedSignIn();
			await(() -> out.toString().contains("onPersistedSignIn"));
			game.showBanner();
			game.hideBanner();
			idle();
			// Creation still finishes and reports onShowBanner, but because of the earlier hide
			// the banner is never added: one child remains.
			await(() -> out.toString().contains("UnitySendMessage TitleMain onShowBanner"));
			assertEquals(1, content().getChildCount());
		} finally {
			// Restores stdout even when an await or an assertion fails.
			System.setOut(stdout);
		}
	}

	@Test
	public void copyToClipboardAndBundleVersion() {
		game.copyToClipboard("coupon-42");
		idle();
		assertEquals("coupon-42", ((ClipboardManager)game.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("1.0", game.getBundleVersion());
	}

	@Test
	public void openWebAndOpenMarketFallBackToTheSecondUrl() {
		game.openWeb("http://localhost/notice");
		idle();
		// openWeb starts a view intent that carries the URL unchanged.
		assertEquals("http://localhost/notice", shadowOf(game).getNextStartedActivity().getDataString());

		// With checkActivities on, starting an intent that nothing resolves fails. The market: URL
		// therefore fails and openMarket falls back to the http URL, which a browser is registered
		// to handle.
		shadowOf(game.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://localhost/app"));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "browser";
		info.activityInfo.name = "Browser";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(web, info);
		game.openMarket("market://details?id=game", "http://localhost/app");
		idle();
		assertEquals("http://localhost/app", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void showExitQuitsOnOkOnly() {
		game.showExit();
		idle();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(game.getString(tw.com.pridera.monstersandroid.R.string.exit), ((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
		// Pressing cancel leaves the game running; the second dialog's OK finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(game.isFinishing());
		game.showExit();
		idle();
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void quitEndsTheGame() {
		game.quit();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void hackDetectedShowsItsCodeAndQuits() {
		// The code 0x1234 appears as 00001234 through the %08X format.
		game.OnHackDetected(0x1234, "speed");
		idle();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Hack Detected.\n\nCode:00001234\nspeed", ((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
		// The dialog is not cancelable, and pressing OK finishes the game.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}
}
