package net.zalvovan.m.billing.raven;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

/**
 * One store, as IAP drives it. Every call answers through its listener.
 */
public interface IIAP {
	void initialize(Context context, String applicationId, OnInitializeListener listener);

	void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener);

	/** Buys itemId for the game's transaction. */
	void purchase(Activity activity, long transactionId, String itemId, OnPurchaseListener listener);

	/** Buys the item that itemInfo (JSON) describes for the game's transaction. */
	void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener);

	void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener);
}
