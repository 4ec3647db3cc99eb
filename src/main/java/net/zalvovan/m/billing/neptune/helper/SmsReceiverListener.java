/*
 * Callback for a caught text message, giving its sender and body.
 */
package net.zalvovan.m.billing.neptune.helper;

public interface SmsReceiverListener {
	void onReceive(String sender, String text);
}
