/*
 * Adapts the banner library to the platform Banner interface. The constructor gathers game code,
 * cn and Environment settings from Manager, maps the market constant, and calls the library's
 * static create at once, reporting back through a listener adapter. Every other method forwards to
 * a static setter or action on the library's Banner class, so settings act on library-wide state
 * rather than on this instance.
 */
package net.zalvovan.m.platform.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import net.zalvovan.m.banner.BannerCreateListener;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.manager.Environment;
import net.zalvovan.m.platform.manager.Manager;

public class BannerImpl implements Banner {
	boolean isCreate = false;
	
	public BannerImpl(Activity activity, RelativeLayout parent, int market, CreateBannerListener listener) {
		Environment environment = Manager.getEnvironment();
		// SettingConfig takes channel, locale and zone from the current Environment plus the fixed
		// string "2.1.0_r2"; Manager.getEnvironment() must return a non-null value before a banner
		// is built.
		SettingConfig settingConfig = new SettingConfig(environment.channel, environment.locale, "2.1.0_r2", environment.zone);
		
		// Converts the library's Result into the platform api Result by copying response and
		// message, then calls the caller's listener, which therefore must not be null.
		BannerCreateListener bannerListener = new BannerCreateListener() {
			@Override
			public void onCreate(Result result) {
				net.zalvovan.m.platform.api.Result bannerResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				listener.onCreate(bannerResult);
			}
		};
		
		String gameCode = Manager.getGameCode();
		// The create call below gets the constant zone "0", while environment.zone goes only into
		// SettingConfig.
		String zone = "0";
		String cn = Manager.getCn();
		
		net.zalvovan.m.banner.Banner.MarketValuesType marketValues = null;
		
		// Any market value outside the five known constants falls back to MVT_GOOGLE, so an
		// unrecognized int gives the same result as MARKET_TYPE_GOOGLE.
		switch (market) {
		case MobilePlatform.MARKET_TYPE_GOOGLE:
			marketValues = net.zalvovan.m.banner.Banner.MarketValuesType.MVT_GOOGLE;
			break;
		case MobilePlatform.MARKET_TYPE_TSTORE:
			marketValues = net.zalvovan.m.banner.Banner.MarketValuesType.MVT_TSTORE;
			break;
		case MobilePlatform.MARKET_TYPE_OLLEH:
			marketValues = net.zalvovan.m.banner.Banner.MarketValuesType.MVT_OLLEH;
			break;
		case MobilePlatform.MARKET_TYPE_NSTORE:
			marketValues = net.zalvovan.m.banner.Banner.MarketValuesType.MVT_NSTORE;
			break;
		case MobilePlatform.MARKET_TYPE_UPLUS:
			marketValues = net.zalvovan.m.banner.Banner.MarketValuesType.MVT_UPLUS;
			break;
		default:
			marketValues = net.zalvovan.m.banner.Banner.MarketValuesType.MVT_GOOGLE;
			break;
		}
		
		// Creation always starts at TOP_LANDSCAPE; setType can move the banner afterwards.
		net.zalvovan.m.banner.Banner.create(activity, net.zalvovan.m.banner.Banner.BannerLocation.TOP_LANDSCAPE, parent, gameCode, zone, cn, settingConfig, bannerListener, marketValues);
	}
	
	/**
	 * Maps each of the four platform Type values onto the matching library location; with no
	 * default branch, a value without a case leaves the location unchanged.
	 */
	public void setType(Type type) {
		switch (type) {
		case TOP_LANDSCAPE:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.TOP_LANDSCAPE);
			break;
		case TOP_PORTRAIT:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.TOP_PORTRAIT);
			break;
		case BOTTOM_LANDSCAPE:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.BOTTOM_LANDSCAPE);
			break;
		case BOTTOM_PORTRAIT:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.BOTTOM_PORTRAIT);
			break;
		}
	}
	
	/**
	 * Same mapping for the default image; only BLACK and WHITE have cases, and anything else
	 * changes nothing.
	 */
	public void setDefaultImage(DefaultImage defaultImage) {
		switch (defaultImage) {
		case BLACK:
			net.zalvovan.m.banner.Banner.setBannerDefaultImage(net.zalvovan.m.banner.Banner.BannerDefaultImage.BLACK);
			break;
		case WHITE:
			net.zalvovan.m.banner.Banner.setBannerDefaultImage(net.zalvovan.m.banner.Banner.BannerDefaultImage.WHITE);
			break;
		}
	}
	
	/**
	 * showResId becomes the up-button resource and hiddenResId the down-button resource.
	 */
	public void setBookmarkImage(int showResId, int hiddenResId) {
		net.zalvovan.m.banner.Banner.setBannerUpButtonResource(showResId);
		net.zalvovan.m.banner.Banner.setBannerDownButtonResource(hiddenResId);
	}
	
	public void setBackgroundImage(int backgroundResId) {
		net.zalvovan.m.banner.Banner.setBannerBackgroundResource(backgroundResId);
	}
	
	/**
	 * Show and close act on the library's static banner, not on state held by this object.
	 */
	public void show() {
		net.zalvovan.m.banner.Banner.showBanner();
	}
	
	public void close() {
		net.zalvovan.m.banner.Banner.closeBanner();
	}
}
