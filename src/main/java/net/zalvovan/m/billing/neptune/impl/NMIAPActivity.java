/*
 * Runs an in-app payment inside a web view and reports the outcome to an OnNMIAPListener. The
 * caller first sets the application id with initializeIAP, then calls a purchase overload, which
 * posts the order data to the main or flashback URL picked by setEnvironment. The page calls back
 * through PaymentBridge, registered as "NMIAP", to ask for the phone number, device type, SMS
 * capture, a phone call or closing. Replies go back to the page through mHelper.execJavaScript.
 * HelperListener turns WvHelper outcomes into an NMIAPResult, and the SMS receiver stays
 * registered from onCreate until onDestroy.
 */
package net.zalvovan.m.billing.neptune.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.net.URLDecoder;

import net.zalvovan.m.billing.neptune.helper.DataManager;
import net.zalvovan.m.billing.neptune.helper.DeviceInfo;
import net.zalvovan.m.billing.neptune.helper.DeviceManager;
import net.zalvovan.m.billing.neptune.helper.SmsReceiver;
import net.zalvovan.m.billing.neptune.helper.SmsReceiverListener;
import net.zalvovan.m.billing.neptune.helper.Utility;
import net.zalvovan.m.billing.neptune.helper.WvHelper;
import net.zalvovan.m.billing.neptune.helper.WvHelperListener;
import net.zalvovan.m.billing.neptune.listener.OnNMIAPListener;
import net.zalvovan.m.billing.neptune.protocol.ProtocolInformation;
import net.zalvovan.m.billing.neptune.refer.NMIAPPurchase;
import net.zalvovan.m.billing.neptune.refer.NMIAPResult;
import net.zalvovan.m.billing.neptune.refer.NMIAPResult.NMIAPResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class NMIAPActivity extends Activity {
	
	private static final String VERSION  = "1.0.0";
	private static final String TAG  = "NMIAPActivity";
	
	/**
	 * Release endpoints are the default; setEnvironment swaps in the DEV_ set only when the
	 * manifest meta-data value is exactly "dev".
	 */
	private static final String REL_MAIN = "https://billing.example/service/payment/main.aspx";
	private static final String REL_FBAK = "https://billing.example/service/payment/main.aspx";
	private static final String REL_SUCC = "https://billing.example/service/payment/success.aspx";
	
	private static final String DEV_MAIN = "https://billing-dev.example/service/payment/main.aspx";
	private static final String DEV_FBAK = "https://billing-dev.example/service/payment/main.aspx";
	private static final String DEV_SUCC = "https://billing-dev.example/service/payment/success.aspx";
	
	/**
	 * Filled by setEnvironment in onCreate, before prepareActivty hands mUrlSuccess to the helper
	 * and before any purchase reads the other two.
	 */
	private String mUrlMain;
	private String mUrlFBack;
	private String mUrlSuccess;

	public static String getVersion() {
		return VERSION;
	}
	
	private Context mContext;
	
	private WvHelper mHelper;
	
	private HelperListener mHelperListener;
	
	private PaymentBridge mBridge;

	private SmsReceiverListener mSmsReceiverListener;
	
	private SmsReceiver mReceiver;
	
	/**
	 * Set by purchase and read by onResume and by openPaymentBrowser, so the orientation lock and
	 * the notice activity's "landscape" extra follow the last order.
	 */
	private boolean mLandscape = false;
	
	private String applicationId;
	
	/**
	 * Kept from the last purchase so onPaymentComplete can build the NMIAPPurchase, since the
	 * server reply does not supply these values.
	 */
	private long transactionId;
	
	private String productId;
	
	private String marketTid;
	
	private OnNMIAPListener mPurchaseListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utility.logIAP(TAG, "NMIAPActivity onCreate");
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		// The URLs must be chosen first because prepareActivty passes mUrlSuccess to mHelper.init.
		setEnvironment();
		
		prepareActivty();
	}
	
	private void setEnvironment() {
		mUrlMain = REL_MAIN;
		mUrlFBack = REL_FBAK;
		mUrlSuccess = REL_SUCC;
		
		String env = Utility.getMetaData(this, "net.zalvovan.m.billing.neptune.env");
		if (env != null && env.length() > 0) {
			if (env.equals("dev")) {
				mUrlMain = DEV_MAIN;
				mUrlFBack = DEV_FBAK;
				mUrlSuccess = DEV_SUCC;
			}
		}
	}
	
	/**
	 * Builds the helper, bridge and SMS receiver, then shows an empty layout; the web view itself
	 * is added only when HelperListener.onInitialize fires.
	 */
	private void prepareActivty() {
		mHelper = new WvHelper(this);
		mHelperListener = new HelperListener();
		
		mBridge = new PaymentBridge(this);
		
		mSmsReceiverListener = new SmsReceiverListener() {
			@Override
			public void onReceive(String sender, String text) {
				deliverMobileAuthNumber(text);
			}
		}; 
		
		mReceiver = new SmsReceiver(mSmsReceiverListener);
		// Incoming SMS reach deliverMobileAuthNumber through mSmsReceiverListener; onDestroy
		// unregisters this receiver.
		registerReceiver(mReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		
		mHelper.init(this, mHelperListener, null, mUrlSuccess);
		mHelper.enableJavascriptInterface(mBridge, "NMIAP");
		
		LinearLayout baseLayout = new LinearLayout(this);
		baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(baseLayout);
	}
	

	/**
	 * Takes the text inside the second bracket pair, e.g. "[A] code [123456]" splits on "[" into
	 * "", "A] code ", "123456]", and index 2 up to "]" gives "123456". Messages with fewer
	 * brackets throw, are caught, and send nothing to the page.
	 */
	private void deliverMobileAuthNumber(String message) {
		try {
			String authCode = message.split("\\[")[2].split("\\]")[0];
			Utility.logIAP(TAG, "deliver authCoder : " + authCode);
			
			mHelper.execJavaScript("CallBackMobileSMS", authCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats the device number with dashes before passing it to the page; an empty or null number
	 * sends nothing.
	 */
	private void deliverMobilePhoneNumber() {
		DeviceInfo info = DeviceManager.getDeviceInfo(this);
		
		String number = info.getPhoneNumber();
		Utility.logIAP(TAG, "phone number : " + number);
		
		if (number != null && number.length() > 0) {
			try {
				// A number containing "+" loses its first three characters and gains a leading
				// "0"; e.g. "+821012345678" becomes "01012345678".
				if (number.contains("+")) {
					number = number.substring(3, number.length());
					number = "0" + number;
				}
				
				String phoneNumber = "";
				phoneNumber += number.substring(0, 3);
				phoneNumber += "-";
				// Numbers longer than 10 digits get a 4-digit middle group: "01012345678" gives
				// "010-1234-5678", while "0212345678" gives "021-234-5678". Numbers shorter than 6
				// characters throw and are only logged.
				if (number.length() > 10) {
					phoneNumber += number.substring(3, 7);
					phoneNumber += "-";
				} else {
					phoneNumber += number.substring(3, 6);
					phoneNumber += "-";
				}
				phoneNumber += number.substring(number.length() - 4, number.length());
						
				Utility.logIAP(TAG, "deliver phoneNumber : " + phoneNumber);
				
				mHelper.execJavaScript("CallBackMobilePhoneNumber", phoneNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reports "tablet" only when both DeviceManager checks agree; otherwise "phone".
	 */
	private void deliverMobileDeviceType() {
		String phoneType = "phone";
		if (DeviceManager.isTabletDevice(this)) {
			if (DeviceManager.isTablet(this)) {
				phoneType = "tablet";
			}
		}
		
		mHelper.execJavaScript("CallBackDeviceType", phoneType);
	}
	
	/**
	 * Fills the shared order state, locks the orientation, and starts loading the payment page.
	 */
	private void purchase(ProtocolInformation info) {
		Utility.logIAP(TAG, "purchase");
		info.setApplicationId(applicationId);
		transactionId = info.getTransactionId();
		productId = info.getProductId();
		mLandscape = info.isLandscape();
		
		info.setBuildVersion(Build.VERSION.SDK_INT);
		
		if (mLandscape) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		
		// A flashback order posts the transactions saved for this application id by
		// requestPhoneCall, instead of the order's own map data.
		if (info.isFlashback()) {
			mHelper.purchaseWithPostData(mUrlFBack, DataManager.getTransactions(mContext, applicationId));
		} else {
			mHelper.purchaseWithPostData(mUrlMain, info.toMapData());
		}
	}
	
	/**
	 * Returns false and keeps the previous id when appId is null or empty; purchase copies
	 * applicationId into every order, so this should come first.
	 */
	protected boolean initializeIAP(String appId, boolean isDebuggable){
		boolean returnValue = true;
		if (appId == null || appId.length() == 0) {
			returnValue = false;
		} else {
			applicationId = appId;
			Utility.setDebuggable(isDebuggable);
		}
		
		return returnValue;
	}
	
	protected boolean isFlashbackTransaction(String appId){
		return DataManager.isTransactions(mContext, appId);
	}
	
	/**
	 * Parses the JSON order text; a zero id or text that fails to parse is reported at once as
	 * PARAMETER_INVALIDATE, and the listener is not kept.
	 */
	protected void purchase(long _transactionId, String information
			, OnNMIAPListener listener) {
		if (_transactionId == 0) {
			NMIAPResult result = new NMIAPResult(NMIAPResponse.PARAMETER_INVALIDATE);
			listener.onPurchase(result, null);
			return;
		}
		
		ProtocolInformation info = null;
		try {
			info = new ProtocolInformation(_transactionId, information);	
		} catch (JSONException e) {
			NMIAPResult result = new NMIAPResult(NMIAPResponse.PARAMETER_INVALIDATE);
			listener.onPurchase(result, null);
			return;
		}
		this.mPurchaseListener = listener;
		purchase(info);
	}
	
	/**
	 * Same as the string overload, but takes an already built order and overwrites its transaction
	 * id with _transactionId.
	 */
	protected void purchase(long _transactionId, ProtocolInformation info
			, OnNMIAPListener listener) {
		if (_transactionId == 0) {
			NMIAPResult result = new NMIAPResult(NMIAPResponse.PARAMETER_INVALIDATE);
			listener.onPurchase(result, null);
			return;
		}
		
		info.setTransactionId(_transactionId);
		
		this.mPurchaseListener = listener;
		purchase(info);
	}
	
	/**
	 * Reports a cancel before the default handling, which closes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utility.logIAP(TAG, "Back Key Event");
			NMIAPResult result = new NMIAPResult(NMIAPResponse.PURCHASE_CANCELD);
			mPurchaseListener.onPurchase(result, null);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Reapplies the sensor lock on resume whenever the requested orientation differs from the
		// plain landscape or portrait constant, which includes the sensor variants purchase set.
		if (mLandscape && (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} else if ((!mLandscape) && (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		
		super.onResume();
	}
	
	
	/**
	 * Maps WvHelper outcomes to listener results; each end path disposes the helper, reports once,
	 * and closes with onBackPressed.
	 */
	private class HelperListener implements WvHelperListener {

		@Override
		public void onInitialize(WvHelperResponse response, String message) {
			Utility.logIAP(TAG, "Payment init " + response.getResponse() + "|" + response.getMessage());
			addContentView(mHelper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

		@Override
		public void onPaymentError(WvHelperResponse response, String message) {
			Utility.logIAP(TAG, "Payment Error " + response.getResponse() + "|" + response.getMessage());
			mHelper.dispose();
			
			NMIAPResult result;
			// Only PAYMENT_CANCEL counts as a user cancel; every other error is reported as
			// MARKET_ERROR.
			if (response == WvHelperResponse.PAYMENT_CANCEL) {
				result = new NMIAPResult(NMIAPResponse.PURCHASE_CANCELD);
			} else {
				result = new NMIAPResult(NMIAPResponse.MARKET_ERROR);
			}
			mPurchaseListener.onPurchase(result, null);
			
			onBackPressed();
		}

		@Override
		public void onPaymentComplete(WvHelperResponse response, String message) {
			Utility.logIAP(TAG, "Payment Complete " + response.getResponse() + "|" + response.getMessage());
			mHelper.dispose();
			
			String resultMsg = "";
			String decoded = "";
			
			// The payload is everything after the first '='; with no '=' indexOf gives -1 and the
			// whole message is used, e.g. "result=%7B%7D" decodes to "{}".
			int separator = message.indexOf('=');
			String encoded = message.substring(separator + 1, message.length() );
			Utility.logIAP(TAG, "Payment encoding : " + encoded);
			
			try {
				// A decoding failure is reported as EXCEPTION_OCCURE with no purchase, and the
				// activity closes.
				decoded = URLDecoder.decode(encoded, "utf-8");
			} catch (Exception e) {
				NMIAPResult result = new NMIAPResult(NMIAPResponse.EXCEPTION_OCCURE);
				mPurchaseListener.onPurchase(result, null);
				onBackPressed();
				return;
			}
			
			NMIAPPurchase purchase = null;
			NMIAPResult result = null;
			try {
				JSONObject data = new JSONObject(decoded);
				
				// optDouble and optString fill in NaN or an empty string for missing keys, so a
				// JSON object missing fields still counts as RESPONSE_OK; only text that is not a
				// JSON object fails.
				purchase = new NMIAPPurchase(
						transactionId, productId, 
						data.optDouble("amount"), 
						data.optString("transactionIdOnMarket"), 
						data.optString("signiture"));
				
				result = new NMIAPResult(NMIAPResponse.RESPONSE_OK);
				
				resultMsg = data.optString("displaymsg");
				
			} catch (Exception e)
			{
				result = new NMIAPResult(NMIAPResponse.EXCEPTION_OCCURE);
				mPurchaseListener.onPurchase(result, null);
				onBackPressed();
				return;
			}
			
			// The listener is told first, then the server's "displaymsg" is shown as a toast
			// before the activity closes.
			mPurchaseListener.onPurchase(result, purchase);
			
			Utility.showToast(mContext, resultMsg);
			
			onBackPressed();
		}

		@Override
		public void onPaymentFinish(WvHelperResponse response, String message) {
			// no use
			Utility.logIAP(TAG, "Payment Finished " + response.getResponse() + "|" + response.getMessage());
		}
		
	}
	
	/**
	 * Methods called by the page's script under the name "NMIAP"; WebView calls them on a
	 * background thread, so each posts its work to handler.
	 */
	public class PaymentBridge {
		
		private Context mContext;
		
		/**
		 * Created when the bridge is built in onCreate, so it is bound to the main thread and
		 * every posted Runnable runs there.
		 */
		private final Handler handler = new Handler();
		
		PaymentBridge(Context context) {
			mContext = context;
		}
		
		@JavascriptInterface
		public void openPaymentBrowser(final String url) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Utility.logIAP(TAG, "openPaymentBrowser : " + url);
					// REORDER_TO_FRONT brings an existing NMNoticeActivity forward instead of
					// starting a second one.
					Intent intent = new Intent(mContext, NMNoticeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("url", url);
					intent.putExtra("landscape", mLandscape);
					startActivity(intent);
				}
			});
		}
		
		@JavascriptInterface
		public void closePaymentBrowser(final String errcode, final String errorMsg) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Utility.logIAP(TAG, "closePaymentBrowser : " + errcode + " | " + errorMsg);
					NMIAPResult result;
					try {
						// The page's numeric error code and message become the result; a code that
						// is not an integer becomes MARKET_ERROR. The activity closes with finish,
						// skipping the back-key cancel.
						result = new NMIAPResult(Integer.parseInt(errcode), errorMsg);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						result = new NMIAPResult(NMIAPResponse.MARKET_ERROR);
					}
					mPurchaseListener.onPurchase(result, null);
					finish();
				}
			});
		}
		
		@JavascriptInterface
		public void requestPhoneNumber() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Utility.logIAP(TAG, "requestPhoneNumber");
					deliverMobilePhoneNumber();
				}
			});
		}
		
		@JavascriptInterface
		public void requestDeviceType() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Utility.logIAP(TAG, "requestDeviceType");
					deliverMobileDeviceType();
				}
			});
		}
		
		@JavascriptInterface
		public void requestSMS(final String address) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Utility.logIAP(TAG, "requestSMS : " + address);
					if (mReceiver != null) {
						// Adds the address for the receiver to catch; later SMS that mReceiver
						// passes to the listener go through deliverMobileAuthNumber.
						mReceiver.addCatchSender(address);
					}
				}
			});
		}
		
		@JavascriptInterface
		public void requestChangeLoadingMsg(final String msg) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Utility.logIAP(TAG, "requestChangeLoadingMsg : " + msg);
					mHelper.changeLodingDisplayMsg(msg);
				}
			});
		}
		
		@JavascriptInterface
		public void requestPhoneCall(final String phoneNumber, final String data) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Utility.logIAP(TAG, "requestPhoneCall : " + phoneNumber + " | " + data);
					// The order data is saved under applicationId before dialing, so
					// isFlashbackTransaction can find it and a later flashback purchase can post
					// it. A failure to start the call is only logged and the saved data remains.
					DataManager.saveTransaction(mContext, applicationId, data);
					try {
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + phoneNumber));
						startActivity(intent);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
