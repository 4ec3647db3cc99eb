package com.cynovia.sr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import platformserver.PlatformServer;

/**
 * The game's start: Android (Robolectric) starts SRActivity, then each line read from standard
 * input is played as a Unity script call, "method arg1 arg2 ..." (the last argument takes the
 * rest of the line). The game's answers are the UnitySendMessage lines; a call that returns a
 * value prints it as "=> value"; "press <text>" taps that button of the dialog shown. The stand-in
 * platform server runs beside it, in the same sandbox as the stand-in SDKs whose records it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) throws Exception {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		new PlatformServer(".").start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SRActivity game = Robolectric.buildActivity(SRActivity.class).setup().get();
		runLooper();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			try {
				if (line.startsWith("press ")) {
					if (!press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), line.substring(6).trim())) {
						System.out.println("! no such button: " + line.substring(6).trim());
					}
				} else {
					call(game, line);
				}
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			runLooper();
		}
	}

	private static void call(SRActivity game, String line) throws Exception {
		String name = line.split("\\s+", 2)[0];
		for (Method method : SRActivity.class.getMethods()) {
			if (!method.getName().equals(name)) {
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			String[] words = types.length == 0 ? new String[0]
					: line.substring(name.length()).trim().split("\\s+", types.length);
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				String word = i < words.length ? words[i] : "";
				values[i] = types[i] == int.class ? Integer.valueOf(word)
						: types[i] == boolean.class ? Boolean.valueOf(word) : word;
			}
			Object value = method.invoke(game, values);
			if (method.getReturnType() != void.class) {
				System.out.println("=> " + value);
			}
			return;
		}
		System.out.println("! no such call: " + name);
	}

	/** A person's tap on the button of the dialog shown that reads text. */
	private static boolean press(View view, String text) {
		if (view instanceof Button && ((Button)view).getText().toString().equalsIgnoreCase(text)) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
			if (press(((ViewGroup)view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until nothing has arrived for a second and a half. */
	static void runLooper() throws Exception {
		long quietSince = System.nanoTime();
		while (System.nanoTime() - quietSince < TimeUnit.MILLISECONDS.toNanos(1500)) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
				quietSince = System.nanoTime();
			}
			// Android's part: an activity that the game starts is opened.
			for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				System.out.println("opened " + (intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName()));
				if (intent.getComponent() != null) {
					Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
				}
			}
			Thread.sleep(50);
		}
	}
}
