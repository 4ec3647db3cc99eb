/*
 * Gets a settings map and keeps its secure url and the game code, then runs a hack-tool scan that
 * sends logs to endpoints built from them. The map comes from local storage when it holds the
 * secure url key; otherwise it comes from a GMC2Controller fetch. initialize reports its outcome
 * through InitializeCallback. hackToolScan turns each scanner notification into a Result for
 * HackToolScanCallback. The two methods share secureUrl and gameCode, so hackToolScan expects
 * initialize to have reported success first.
 */
package net.zalvovan.m.platform.htmon;

import static net.zalvovan.m.platform.api.Result.HACK_TOOL_DETECTED;
import static net.zalvovan.m.platform.api.Result.OK;
import static net.zalvovan.m.platform.api.Result.UNKNOWN;

import android.app.Activity;
import android.os.Environment;

import java.util.Map;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;

import nmsg.htmon.HTMonScan;

public class HTMon {

	/**
	 * Flags for monitorType, combined with bitwise OR: running is 1 and installed is 2, so HTM_ALL
	 * is 3.
	 */
	public static final int HTM_RUNNING_APPS = 1;
	public static final int HTM_INSTALLED_APPS = 1 << 1;
	public static final int HTM_ALL = HTM_RUNNING_APPS | HTM_INSTALLED_APPS;

	protected static final String URL_SECURE = "secure_url";
	
	private String secureUrl;
	private String gameCode;

	public void initialize(Activity activity, SettingConfig config, String gameCode, final InitializeCallback callback ) {

        this.gameCode = gameCode;

        // Used only when the settings come from the server. A failed fetch is passed on as is, and
        // a successful one still fails with UNKNOWN when it lacks the secure url.
        OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
			
			@Override
			public void onGetGMC2(Result result, Map<String, String> gmc2 ) {
				
				Result retVal = result;
				if( result.isSuccess() ) {
					// secure url check
					secureUrl = gmc2.get( URL_SECURE );
					if( secureUrl == null ) {
						retVal = new ResultImpl( UNKNOWN, "secure url is null");
						callback.onInitialized(retVal);
						return;
					}
				}

				callback.onInitialized(retVal);
			} 
		};		
				
		// 1. load gmc2 from local
		Map<String, String> gmc2;
        gmc2 = DataManager.loadGMC2( config, activity );
        // An absent or empty local map, or one without the secure url key, falls through to the
        // same server fetch.
        if( gmc2 == null || gmc2.size() == 0 ) {
       		// 2. get gmc2 from server
        	GMC2Controller controller = new GMC2Controller();
			controller.getGMC2( activity, config, getGMC2Listener );
        } else {
        	if( gmc2.containsKey( URL_SECURE ) ) {
        		// 3. set gmc2 info
        		secureUrl = gmc2.get( URL_SECURE );
        		// On this local path the callback runs before initialize returns.
        		Result result = new ResultImpl( OK, "success" );
        		callback.onInitialized(result);
        	} else {
        		// get gmc2 from server
            	GMC2Controller controller = new GMC2Controller();
        		controller.getGMC2( activity, config, getGMC2Listener );        		
        	}
        }
	}

	/**
	 * Each call builds and starts a new scanner, and monitorType takes the HTM_ flags above.
	 */
	public void hackToolScan( Activity activity, int monitorType, String cn, final HackToolScanCallback callback ) {

		HTMonScan.onDetectCallBack detectCallback = new HTMonScan.onDetectCallBack() {
			@Override
			public void onDetectNotify(int nType, String message) {

				Result result;
				// Only the installed and running detection codes become HACK_TOOL_DETECTED. Any
				// other code is reported as OK with the scanner's message, and that message is
				// also passed on unchanged.
				switch(nType) {
					// hack tool detection codes
					case HTMonScan.HTM_DETECT_INSTALLED_HTAPP:
					case HTMonScan.HTM_DETECT_RUNNING_HTAPP:
						result = new ResultImpl( HACK_TOOL_DETECTED, "hack tool detected");
						break;

					default:
						result = new ResultImpl( OK, message );
				}

				// call callback
				callback.onDetected( result, message );
			}
		};

		// set temporary folder
		String szTempFolder = Environment.getExternalStorageDirectory() + "/Zalvovan";

		// initialize and config
		HTMonScan htMonScan = new HTMonScan( activity, monitorType, szTempFolder, 0 );
		// Both log endpoints are appended to secureUrl, so a url of base gives base/weblog and
		// base/log.
		htMonScan.setEnvInfo( gameCode, cn, secureUrl + "/weblog", secureUrl + "/log" );
		htMonScan.setDetectionCallBack( detectCallback );

		// start detection
		htMonScan.start();
	}
}
