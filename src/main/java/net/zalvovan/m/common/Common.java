package net.zalvovan.m.common;

/**
 * Version of the common module, reported by the platform's version map.
 */
public class Common {
	public static final String VERSION = "1.0.0";

	public static String getVersion() {
		return VERSION;
	}
}
