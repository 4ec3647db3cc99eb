package net.zalvovan.m.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.zalvovan.m.community.controller.CommunityController;
import net.zalvovan.m.community.impl.CommunityImpl;
import net.zalvovan.m.community.impl.controller.SetNicknameController;

/**
 * Hosts the community controller that the "controller_type" extra names (20000: set nickname)
 * and passes the lifecycle calls on to it.
 */
public class CommunityActivity extends Activity {
	
	private CommunityController controller = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra(CommunityImpl.CONTROLLER_TYPE, 0) == CommunityImpl.SET_NICKNAME) {
			controller = new SetNicknameController();
			controller.onCreate(this, savedInstanceState);
		} else {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (controller != null)
			controller.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (controller != null)
			controller.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (controller != null)
			controller.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// The controller decides; the page's own back button is its way out.
		if (controller != null)
			controller.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		if (controller != null)
			controller.onDestroy();
		super.onDestroy();
	}
}
