package net.zalvovan.m.platform.api;

/**
 * A banner shown in a layout of the game; createBanner makes one.
 */
public interface Banner {
	public enum Type { TOP_LANDSCAPE, TOP_PORTRAIT, BOTTOM_LANDSCAPE, BOTTOM_PORTRAIT }

	public enum DefaultImage { BLACK, WHITE }

	void setType(Type type);

	void setDefaultImage(DefaultImage defaultImage);

	void setBookmarkImage(int showResId, int hiddenResId);

	void setBackgroundImage(int resId);

	void show();

	void close();
}
