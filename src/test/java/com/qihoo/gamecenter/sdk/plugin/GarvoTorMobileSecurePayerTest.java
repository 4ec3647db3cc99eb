/*
 * Starts a payment through GarvoTorMobileSecurePayer, with AlixPayStub bound for the
 * com.alipay.android.app AlixPay component. The handler's answer is read on a separate
 * HandlerThread, and the thread is stopped once the answer has come or the wait has run out.
 * PluginExample reuses pay.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.garvotor.outsdk.alipay.GarvoTorMobileSecurePayer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GarvoTorMobileSecurePayerTest {

	/** Starts a payment with the stand-in Alipay service installed; returns the handler's answer. */
	static Object pay(String order) throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.alipay.android.app", "AlixPay"),
				new AlixPayStub());
		HandlerThread thread = new HandlerThread("pay");
		thread.start();
		// The queue holds one answer; a second add would throw because the queue is full.
		BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
		GarvoTorMobileSecurePayer payer = new GarvoTorMobileSecurePayer();
		assertTrue(payer.startPay(order, new Handler(thread.getLooper(), msg -> answers.add(msg.obj)), activity));
		// A second start made right after the first returns false.
		assertFalse(payer.startPay(order, new Handler(thread.getLooper()), activity));
		// The service connection is delivered on the main looper, so idle must run before any
		// answer can reach the pay thread.
		shadowOf(Looper.getMainLooper()).idle();
		// Waits up to five seconds and returns null if nothing came.
		Object answer = answers.poll(5, TimeUnit.SECONDS);
		thread.quit();
		return answer;
	}

	@Test
	public void paymentIsAnsweredUnpaid() throws Exception {
		// The stub answers this order as unpaid.
		assertEquals("unpaid", pay("partner=\"1\"&total_fee=\"6.00\""));
	}
}
