/*
 * Stand-in for Google Play's in-app billing service (the Play Store's billing, API version 3),
 * which can't be had here. It answers as for a player who never pays: billing is there, but no
 * purchase completes, nothing is owned and nothing can be consumed. A buy answers at once instead
 * of through the Play Store's own purchase screen. Only test code puts another service in its place.
 */
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class InAppBillingService {

	/** The service the next bind gets; only code in this package (tests) replaces it. */
	static InAppBillingService service = new InAppBillingService();

	public static InAppBillingService bind(Context context) {
		return service;
	}

	/** Answers BILLING_RESPONSE_RESULT_OK (0): billing is supported. */
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return 0;
	}

	/**
	 * Buys sku, carrying developerPayload into the purchase. Answers RESPONSE_CODE, and when paid
	 * INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE; here always 1 (USER_CANCELED): nothing paid.
	 */
	public Bundle buy(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 1);
		return answer;
	}

	/** Answers RESPONSE_CODE 0 and the owned purchases' INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST: none. */
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return answer;
	}

	/** Answers 8 (ITEM_NOT_OWNED): nothing is owned. */
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return 8;
	}
}
