package net.zalvovan.m.billing.neptune.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;
import java.util.Map;

import net.zalvovan.m.billing.neptune.helper.WvHelperListener.WvHelperResponse;

import org.json.JSONObject;

/**
 * The payment page's WebView. It shows a loading dialog while a page loads (cancelling it cancels
 * the payment), and tells its listener when the page reaches the success url or fails to load.
 */
public class WvHelper extends WebView {
	private WvHelperListener listener;
	private String successUrl;
	private ProgressDialog loading;

	public WvHelper(Context context) {
		super(context);
	}

	/** onInitialize follows once the caller's onCreate is done, so the caller can then show this view. */
	public void init(Activity activity, final WvHelperListener listener, String loadingMsg, String successUrl) {
		this.listener = listener;
		this.successUrl = successUrl;
		loading = new ProgressDialog(activity);
		loading.setMessage(loadingMsg);
		loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onPaymentError(WvHelperResponse.PAYMENT_CANCEL, WvHelperResponse.PAYMENT_CANCEL.getMessage());
			}
		});
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.startsWith(WvHelper.this.successUrl)) {
					listener.onPaymentComplete(WvHelperResponse.PAYMENT_COMPLETE, url);
				} else {
					loading.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.dismiss();
				listener.onPaymentFinish(WvHelperResponse.PAYMENT_FINISH, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				listener.onPaymentError(WvHelperResponse.PAYMENT_ERROR, description);
			}
		});
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				listener.onInitialize(WvHelperResponse.INITIALIZED, null);
			}
		});
	}

	public void enableJavascriptInterface(Object bridge, String name) {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(bridge, name);
	}

	/** Calls the page's function with one string argument. */
	public void execJavaScript(String function, String arg) {
		loadUrl("javascript:" + function + "(" + JSONObject.quote(arg) + ")");
	}

	/** Opens url with data posted as a form. */
	public void purchaseWithPostData(String url, Map<String, String> data) {
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> field : data.entrySet()) {
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
		}
		postUrl(url, form.toString().getBytes());
	}

	public void changeLodingDisplayMsg(String msg) {
		loading.setMessage(msg);
	}

	public void dispose() {
		loading.dismiss();
		stopLoading();
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		destroy();
	}
}
