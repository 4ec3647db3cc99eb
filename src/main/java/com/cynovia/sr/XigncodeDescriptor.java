package com.cynovia.sr;

/**
 * What the anti-cheat client is started with. The licence is issued to the game by the
 * anti-cheat's vendor and is not part of this code.
 */
public class XigncodeDescriptor {
	public static String getLicense() {
		return "";
	}

	public static String getParam() {
		return "";
	}
}
