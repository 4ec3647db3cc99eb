package net.zalvovan.m.community.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A screen that CommunityActivity hosts; it gets the activity's lifecycle calls.
 */
public interface CommunityController {
	public void onCreate(Activity activity, Bundle savedInstanceState);
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onResume();
	public void onPause();
	public void onBackPressed();
	public void onDestroy();
}
