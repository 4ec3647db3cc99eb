/*
 * A broadcast receiver that filters incoming text messages by sender and passes each matching
 * one's address and body to a single listener given at construction.
 */
package net.zalvovan.m.billing.neptune.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands its listener the text messages that arrive from the senders it was asked to catch.
 */
public class SmsReceiver extends BroadcastReceiver {
	private final SmsReceiverListener listener;
	/**
	 * Matched by exact string equality against the originating address, so entries must have the
	 * same format the network delivers.
	 */
	private final List<String> senders = new ArrayList<String>();

	public SmsReceiver(SmsReceiverListener listener) {
		this.listener = listener;
	}

	public void addCatchSender(String address) {
		senders.add(address);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// One broadcast may carry several message parts; each part is checked and reported on its
		// own, so a long message reaches the listener in pieces.
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			if (senders.contains(sms.getOriginatingAddress())) {
				listener.onReceive(sms.getOriginatingAddress(), sms.getMessageBody());
			}
		}
	}
}
