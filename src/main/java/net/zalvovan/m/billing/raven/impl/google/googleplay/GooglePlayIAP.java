/*
 * The Google Play store. Every call goes straight to the IabHelper that IAP.getHelper returns and
 * answers through the listener before returning. The itemInfo form of purchase only pulls
 * productId out of the JSON and then takes the same path as a purchase by item id.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google Play store: does its work through the IabHelper that IAP.initialize made.
 */
public class GooglePlayIAP implements IIAP {

	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		// startSetup answers at once, so the listener is called before initialize returns.
		listener.onInitialize(IAP.getHelper().startSetup());
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		IAP.getHelper().queryPurchases(listener);
	}

	@Override
	public void purchase(Activity activity, long transactionId, String itemId, OnPurchaseListener listener) {
		IAP.getHelper().launchPurchaseFlow(transactionId, itemId, listener);
	}

	/** Buys the item named by itemInfo's productId. */
	@Override
	public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {
		try {
			// itemInfo {"productId":"gem_10"} buys gem_10; any other keys are ignored.
			purchase(activity, transactionId, new JSONObject(itemInfo).getString("productId"), listener);
		} catch (JSONException e) {
			// Bad JSON or a missing productId answers -1002 with no purchase, and the purchase
			// flow is never launched.
			listener.onPurchase(new IAPResult(IabHelper.IABHELPER_BAD_RESPONSE, "no productId in " + itemInfo), null);
		}
	}

	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		IAP.getHelper().consume(purchases, listener);
	}
}
