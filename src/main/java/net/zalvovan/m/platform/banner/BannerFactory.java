/*
 * Static entry point for banners: each createBanner call returns a new BannerImpl, whose
 * constructor already starts banner creation.
 */
package net.zalvovan.m.platform.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;

public class BannerFactory {
	/**
	 * Private so the class is used only through its static method.
	 */
	private BannerFactory() {
	}
	
	public static Banner createBanner(Activity activity, RelativeLayout parent, int market, CreateBannerListener listener) {
		return new BannerImpl(activity, parent, market, listener);
	}
}
