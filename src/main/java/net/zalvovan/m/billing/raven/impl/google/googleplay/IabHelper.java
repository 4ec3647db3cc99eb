/*
 * Makes each Google Play billing call synchronously on the bound service and answers the listener
 * at once. A purchase's data JSON becomes a Purchase through toPurchase, which reads the
 * transaction id back from developerPayload, so the game's id and the store's purchase stay
 * linked. Every answer is built by result, so messages read "<call> ok" or "<call> failed:
 * <code>".
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.IAPResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to Google Play's in-app billing service for the Google Play store. The game's transaction
 * id rides as the developer payload, so each purchase comes back with it. Results carry Google
 * Play's response codes, and IABHELPER_BAD_RESPONSE for purchase data that can't be read.
 */
public class IabHelper {
	public static final int API_VERSION = 3;
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private final String packageName;
	/**
	 * Set to null by dispose; the calls below all use it.
	 */
	private InAppBillingService service;

	public IabHelper(Context context) {
		packageName = context.getPackageName();
		service = InAppBillingService.bind(context);
	}

	public void dispose() {
		service = null;
	}

	public IAPResult startSetup() {
		return result(service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP), "setup");
	}

	public void launchPurchaseFlow(long transactionId, String sku, OnPurchaseListener listener) {
		// The payload is the decimal transaction id, so 42 goes as "42", and toPurchase parses it
		// back with Long.parseLong.
		Bundle answer = service.buy(API_VERSION, packageName, sku, ITEM_TYPE_INAPP, Long.toString(transactionId));
		int response = answer.getInt("RESPONSE_CODE");
		Purchase purchase = null;
		if (response == BILLING_RESPONSE_RESULT_OK) {
			try {
				purchase = toPurchase(answer.getString("INAPP_PURCHASE_DATA"), answer.getString("INAPP_DATA_SIGNATURE"));
			} catch (Exception e) {
				// An OK answer whose data can't be read turns into -1002, and the listener gets a
				// null purchase.
				response = IABHELPER_BAD_RESPONSE;
			}
		}
		listener.onPurchase(result(response, "purchase"), purchase);
	}

	public void queryPurchases(OnGetRemainTransactionsListener listener) {
		Bundle answer = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
		int response = answer.getInt("RESPONSE_CODE");
		List<Purchase> purchases = new ArrayList<Purchase>();
		if (response == BILLING_RESPONSE_RESULT_OK) {
			try {
				List<String> data = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				List<String> signatures = answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The data and signature lists are paired by index.
				for (int i = 0; i < data.size(); i++) {
					purchases.add(toPurchase(data.get(i), signatures.get(i)));
				}
			} catch (Exception e) {
				// Purchases read before the fault stay in the list that goes to the listener, now
				// with -1002.
				response = IABHELPER_BAD_RESPONSE;
			}
		}
		listener.onGetRemainTransactions(result(response, "query purchases"), purchases);
	}

	/** Consumes each purchase; fails with the last failure, or ITEM_NOT_OWNED for an empty list. */
	public void consume(List<Purchase> purchases, OnConsumeItemsListener listener) {
		// Every purchase is tried and the last failure wins: if three are consumed and the second
		// answers 7 while the third answers 0, the result is 7.
		int response = purchases.isEmpty() ? BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED : BILLING_RESPONSE_RESULT_OK;
		for (Purchase purchase : purchases) {
			int consumed = service.consumePurchase(API_VERSION, packageName, purchase.getToken());
			if (consumed != BILLING_RESPONSE_RESULT_OK) {
				response = consumed;
			}
		}
		listener.onConsumeItems(result(response, "consume"));
	}

	private static Purchase toPurchase(String data, String signature) throws JSONException {
		JSONObject json = new JSONObject(data);
		// A missing developerPayload, productId or purchaseToken throws, while a missing orderId
		// gives "".
		return new Purchase(Long.parseLong(json.getString("developerPayload")), json.getString("productId"),
				data, signature, json.optString("orderId"), json.getString("purchaseToken"));
	}

	private static IAPResult result(int response, String what) {
		// result(8, "consume") gives "consume failed: 8", and result(0, "setup") gives "setup ok".
		return new IAPResult(response, what + (response == BILLING_RESPONSE_RESULT_OK ? " ok" : " failed: " + response));
	}
}
