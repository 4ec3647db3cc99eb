package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of createBanner.
 */
public interface CreateBannerListener {
	public void onCreate(Result result);
}
