package net.zalvovan.m.banner;

import net.zalvovan.m.common.Result;

/**
 * Receives the outcome of Banner.create: success once the banners of the game are loaded.
 */
public interface BannerCreateListener {
	public void onCreate(Result result);
}
