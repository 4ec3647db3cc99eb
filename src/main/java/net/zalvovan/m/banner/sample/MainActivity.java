/*
 * Sample screen that creates a banner from a button tap, placing it at the top in portrait
 * orientation inside a RelativeLayout and tagging it with the market picked in a spinner. The
 * result arrives through one listener. On success, the listener switches the default image to
 * white and shows the banner; on failure, it logs the message.
 */
package net.zalvovan.m.banner.sample;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import tw.com.pridera.monstersandroid.R;

import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.banner.BannerCreateListener;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;

public class MainActivity extends Activity {
	
	private Banner.MarketValuesType marketType;
	private Spinner spinner;
	private BannerCreateListener bannerCreateListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Spinner 세팅
		spinner = (Spinner) findViewById(R.id.banner_market);
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	            this, R.array.banner_markets, android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(adapter);
	    
	    // bannerCreateListener
	    bannerCreateListener = new BannerCreateListener() {

			@Override
			public void onCreate(Result result) {
				// Setting the default image before showBanner reaches the banner because
				// setBannerDefaultImage forwards to it once it exists.
				if(result.isSuccess()) {
					Log.d("test", "bannerCreateListener.isSuccess");
					Banner.setBannerDefaultImage(Banner.BannerDefaultImage.WHITE);
					Banner.showBanner();
				} else {
					Log.d("test", result.getMessage()); // 에러메세지 반환
				}
			}
	    };
	    
		Button showBanner = (Button) findViewById(R.id.banner_show);
		showBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.banner_layout);
				// Each tap calls Banner.create again, which overwrites its static state and builds
				// a new banner; its return value is ignored and results come only through the
				// listener.
				SettingConfig config = new SettingConfig("banner", "ko_kr", "Android_v1.2.1", "real");
				Banner.create(MainActivity.this, 
						Banner.BannerLocation.TOP_PORTRAIT, 
						relativeLayout, 
						"spin", 
						"0", 
						null, 
						config, 
						bannerCreateListener, 
						getMarketType(spinner));
				
			}
		});
	}

	// spinner 선택 위치에 맞는 market type 반환
	public Banner.MarketValuesType getMarketType(Spinner spinner){
        // Positions 0 to 4 map in order to the enum constants, so they must follow the order of
        // R.array.banner_markets; any other position returns the value from the previous call.
        int spinnerPosion = spinner.getSelectedItemPosition();
        switch (spinnerPosion){
        case 0:
            marketType = Banner.MarketValuesType.MVT_GOOGLE;
            break;
        case 1:
            marketType = Banner.MarketValuesType.MVT_TSTORE;
            break;
        case 2:
            marketType = Banner.MarketValuesType.MVT_OLLEH;
            break;
        case 3:
            marketType = Banner.MarketValuesType.MVT_NSTORE;
            break;
        case 4:
            marketType = Banner.MarketValuesType.MVT_UPLUS;
            break;
        }
        return marketType;
	}
}
