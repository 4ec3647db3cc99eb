package net.zalvovan.m.banner.impl;

import net.zalvovan.m.common.Result;

/**
 * Receives the outcome of BannerImpl.loadBanner, on the main thread.
 */
public interface BannerLoadListener {
	public void onLoad(Result result);
}
