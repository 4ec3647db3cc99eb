/*
 * Static billing facade over one IAP object that every thread shares and that get() creates
 * lazily. createIAP must run first: it sets the store type and builds the store-specific IIAP
 * through IAPFactory. For GooglePlay, initialize then replaces the IabHelper. purchase,
 * getRemainTransactions and consumeItems store the caller's listener before forwarding to the
 * IIAP, and the static onPurchase, onGetRemainTransactions and onConsumeItems hand results to that
 * stored listener. In debug mode, logIAP writes to the Android log and to a buffer that getLog
 * returns.
 */
package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.factory.IAPFactory;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabHelper;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

public class IAP {
	private static final String VERSION = "2.1.0a";
	public static String getVersion() {
		return VERSION;
	}
	
	/**
	 * Delegates to the StoreType, so each store reports its own version, separate from VERSION.
	 */
	public static String getVersion(StoreType type) {
		return type.getVersion();
	}
	/**
	 * Null until createIAP succeeds; every forwarding method dereferences it, so calling them
	 * earlier throws NullPointerException.
	 */
	private IIAP iap = null;
	/**
	 * Stays null unless initialize ran with the GooglePlay type, so getHelper can return null.
	 */
	private IabHelper iabHelper;
	private StoreType type = null;
	/**
	 * Only the most recent listener is kept, so a second request made before the first result
	 * arrives sends both results to the newer listener.
	 */
	private OnPurchaseListener purchaseListener = null;
	private OnGetRemainTransactionsListener getRemainTransactionListener = null;
	private OnConsumeItemsListener consumeListener = null;
	private static boolean isDebuggable = false;
	/**
	 * Static and shared; each logged line is appended as "[tag] msg" and a newline.
	 */
	private static StringBuffer logString = new StringBuffer();
	/**
	 * The logging flag is set even when creation fails. get() never returns null, so the result
	 * depends only on whether the factory returned a store object.
	 */
	public static boolean createIAP(StoreType storeType, boolean isUseLog) {
		isDebuggable = isUseLog;
		
		boolean res = false;
		
		IAP iapInstance = get();
		if( iapInstance != null ) {
			iapInstance.type = storeType;
			iapInstance.iap = IAPFactory.create( storeType );
			if( iapInstance.iap != null ) {
				res = true;
			}
		} 
		
		return res;
	}
	
	public static void logIAP( String tag, String msg ) {
		
		if( isDebuggable == true ) {
			Log.i( tag, msg );
			logString.append( "[" + tag + "] " + msg );
			logString.append( "\n" );
		}
	}
	
	public static String getLog() {
		return logString.toString();
	}
	
	public static boolean getDebuggable() {
		return isDebuggable;
	}
	
	public static void initialize(Context context, String applicationId,OnInitializeListener listener) {
		IAP iapInstance = get();
		// Throws NullPointerException if createIAP never set the type. The old helper is disposed
		// before it is replaced, so only one stays live.
		if(iapInstance.type.equals(StoreType.GooglePlay)){
			if(iapInstance.iabHelper != null){
				iapInstance.iabHelper.dispose();
			}
			iapInstance.iabHelper = null;
			iapInstance.iabHelper = new IabHelper(context);
		}
		iapInstance.iap.initialize(context, applicationId, listener);
	}
	
	public static void getRemainTransactions(Context context,OnGetRemainTransactionsListener listener){
		IAP iapInstance = get();
		iapInstance.getRemainTransactionListener = listener;
		iapInstance.iap.getRemainTransactions(context, listener);
	}
	
	public static IabHelper getHelper(){
		IAP iapInstance = get();
		return iapInstance.iabHelper;
	}
	
	public static void purchase( Activity activity, long transactionId, String itemId, OnPurchaseListener listener ){
		IAP iapInstance = get();
		iapInstance.purchaseListener = listener;
		iapInstance.iap.purchase(activity, transactionId, itemId, listener);
	}
	
	public static void purchase( Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener ){
		IAP iapInstance = get();
		iapInstance.purchaseListener = listener;
		iapInstance.iap.purchase(activity, itemInfo, transactionId, listener);
	}
	
	public static void consumeItems(Context context, List<Purchase> purchases,OnConsumeItemsListener listener){
		IAP iapInstance = get();
		iapInstance.consumeListener = listener;
		iapInstance.iap.consumeItems(context, purchases, listener);
	}
	
	/**
	 * Throws NullPointerException when no purchase call has stored a listener.
	 */
	public static void onPurchase(IAPResult result, Purchase purchase){
		IAP iapInstance = get();
		iapInstance.purchaseListener.onPurchase(result, purchase);

	}
	
	public static void onGetRemainTransactions(IAPResult result, List<Purchase> purchaseList){
		IAP iapInstance = get();
		iapInstance.getRemainTransactionListener.onGetRemainTransactions(result, purchaseList);
	}
	
	public static void onConsumeItems(IAPResult result){
		IAP iapInstance = get();
		iapInstance.consumeListener.onConsumeItems(result);
	}
    
    final static ThreadLocal<IAP> perThreadInstance = new ThreadLocal<IAP>();
    final static Object lock = new Object();
    static IAP theInstance;
	/**
	 * The thread-local cache skips the lock after each thread's first call; the lock makes sure
	 * only one instance is ever built. For example, the first thread creates it, and a later
	 * thread finds theInstance set and caches it.
	 */
	private static IAP get(){
		IAP iapInstance = perThreadInstance.get();
		if (iapInstance == null ) {
			synchronized (lock) {
				if ((iapInstance = theInstance) == null) {
					iapInstance = theInstance  = new IAP();
				}
			}
			perThreadInstance.set(iapInstance);
		}
		return iapInstance;
	}

}
