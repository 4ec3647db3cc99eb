/*
 * Replaces the shared billing service with one that records each buy as purchase JSON keyed by its
 * token. getPurchases reports those records together with the base class's purchases, and
 * consumePurchase drops a record. install must run before the code under test reads service, and
 * install(false) restores the plain service afterwards.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Test-only: Google Play's billing as for a player who pays; each buy is owned until consumed. */
public class PaidBillingService extends InAppBillingService {
	/**
	 * Insertion order keeps the reported data list in buy order.
	 */
	private final Map<String, String> owned = new LinkedHashMap<String, String>();

	public static void install(boolean paid) {
		service = paid ? new PaidBillingService() : new InAppBillingService();
	}

	@Override
	public Bundle buy(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		// The token comes from the current record count: the first buy gets token0 and orderId
		// GPA.token0.
		String token = "token" + owned.size();
		String data = "{\"orderId\":\"GPA." + token + "\",\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
				+ "\",\"purchaseState\":0,\"developerPayload\":\"" + developerPayload + "\",\"purchaseToken\":\"" + token + "\"}";
		owned.put(token, data);
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putString("INAPP_PURCHASE_DATA", data);
		answer.putString("INAPP_DATA_SIGNATURE", "sig");
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = super.getPurchases(apiVersion, packageName, type, continuationToken);
		// One "sig" is added per owned record so that the data list and the signature list keep
		// the same length.
		answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST").addAll(owned.values());
		for (int i = 0; i < owned.size(); i++) {
			answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add("sig");
		}
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		// Answers 0 when the token was owned; any other token gets the base class's answer.
		return owned.remove(purchaseToken) != null ? 0 : super.consumePurchase(apiVersion, packageName, purchaseToken);
	}
}
