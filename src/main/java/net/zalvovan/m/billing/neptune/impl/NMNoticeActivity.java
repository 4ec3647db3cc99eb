/*
 * Shows one web page in a fixed orientation chosen by the starting intent.
 */
package net.zalvovan.m.billing.neptune.impl;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at the "url" extra, in landscape when the "landscape" extra says so.
 */
public class NMNoticeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sensor variants still allow the flipped form of the chosen orientation; a missing
		// extra means portrait.
		setRequestedOrientation(getIntent().getBooleanExtra("landscape", false)
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		WebView view = new WebView(this);
		view.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link taps inside this view instead of handing them to a
		// browser.
		view.setWebViewClient(new WebViewClient());
		view.loadUrl(getIntent().getStringExtra("url"));
		setContentView(view);
	}
}
