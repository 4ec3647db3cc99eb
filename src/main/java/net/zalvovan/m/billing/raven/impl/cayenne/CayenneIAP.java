/*
 * The Cayenne store. A purchase starts CayenneActivity and returns at once, and its result comes
 * back later through onPurchase, which keeps a paid purchase in a static list and hands the result
 * to IAP.onPurchase. That list is shared by every CayenneIAP instance and by the activity.
 * getRemainTransactions reports it, and consumeItems removes from it, so a purchase stays
 * remaining until the game consumes it.
 */
package net.zalvovan.m.billing.raven.impl.cayenne;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.neptune.refer.NMIAPPurchase;
import net.zalvovan.m.billing.neptune.refer.NMIAPResult;
import net.zalvovan.m.billing.neptune.refer.NMIAPResult.NMIAPResponse;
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
 * The Cayenne store: pays through the neptune web payment (CayenneActivity), whose result comes
 * back through IAP.onPurchase. Paid purchases are kept until the game consumes them.
 */
public class CayenneIAP implements IIAP {

	/**
	 * Static, so purchases kept by onPurchase (called from CayenneActivity) are seen by any
	 * instance.
	 */
	private static final List<Purchase> purchases = new ArrayList<Purchase>();
	/**
	 * Set by initialize; a purchase started before initialize passes a null applicationId to the
	 * activity.
	 */
	private static String applicationId;

	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		CayenneIAP.applicationId = applicationId;
		listener.onInitialize(new IAPResult(NMIAPResponse.RESPONSE_OK.getResponse(), "initialized"));
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		// A copy of the list, so the caller can change it freely; the Purchase objects in it are
		// the kept ones.
		listener.onGetRemainTransactions(new IAPResult(NMIAPResponse.RESPONSE_OK.getResponse(), "ok"), new ArrayList<Purchase>(purchases));
	}

	@Override
	public void purchase(Activity activity, long transactionId, String itemId, OnPurchaseListener listener) {
		// Wraps the id as JSON, quoted and escaped: itemId ab"c gives {"productId":"ab\"c"}.
		purchase(activity, "{\"productId\":" + JSONObject.quote(itemId) + "}", transactionId, listener);
	}

	@Override
	public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {
		Intent intent = new Intent(activity, CayenneActivity.class);
		intent.putExtra("applicationId", applicationId);
		intent.putExtra("itemInfo", itemInfo);
		intent.putExtra("transactionId", transactionId);
		intent.putExtra("landscape", activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		// Returns before paying; the result reaches IAP.onPurchase once CayenneActivity calls
		// onPurchase.
		activity.startActivity(intent);
	}

	/** Fails, consuming nothing, unless every purchase given is a paid one not yet consumed. */
	@Override
	public void consumeItems(Context context, List<Purchase> items, OnConsumeItemsListener listener) {
		// Purchase has no equals, so containsAll matches only the very objects kept here, such as
		// those from getRemainTransactions. One unknown item fails the whole call, and an empty
		// list fails too.
		if (items.isEmpty() || !purchases.containsAll(items)) {
			listener.onConsumeItems(new IAPResult(NMIAPResponse.PARAMETER_INVALIDATE.getResponse(), "not purchased"));
			return;
		}
		// Removes every copy of each given object.
		purchases.removeAll(items);
		listener.onConsumeItems(new IAPResult(NMIAPResponse.RESPONSE_OK.getResponse(), "consumed"));
	}

	/** Keeps a paid purchase and hands the web payment's result on to IAP. */
	static void onPurchase(NMIAPResult result, NMIAPPurchase paid) {
		Purchase purchase = null;
		if (paid != null) {
			JSONObject data = new JSONObject();
			try {
				data.put("transactionId", paid.getTransactionId()).put("productId", paid.getProductId())
						.put("transactionIdOnMarket", paid.getTransactionIdOnMarket()).put("amount", paid.getAmount());
			} catch (JSONException e) {
			}
			// The token is null because Cayenne consumption needs none; purchaseData is the JSON
			// built above.
			purchase = new Purchase(paid.getTransactionId(), paid.getProductId(), data.toString(),
					paid.getSignature(), paid.getTransactionIdOnMarket(), null);
			// Kept before IAP.onPurchase runs, so a remaining-transactions query made from that
			// callback already sees it.
			purchases.add(purchase);
		}
		IAP.onPurchase(new IAPResult(result.getResponse(), result.getMessage()), purchase);
	}
}
