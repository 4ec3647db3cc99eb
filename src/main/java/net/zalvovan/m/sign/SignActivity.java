package net.zalvovan.m.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import net.zalvovan.m.sign.controller.SignController;

/**
 * Hosts the sign web pages: the controller that SignFactory makes does the work, this activity
 * forwards its lifecycle to it.
 */
public class SignActivity extends Activity {

	private SignController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller uses CookieSyncManager.getInstance(), which needs an instance first.
		CookieSyncManager.createInstance(this);
		controller = SignFactory.createSignController(null);
		controller.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume();
	}

	@Override
	protected void onPause() {
		controller.onPause();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		controller.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}
}
