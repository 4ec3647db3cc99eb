/*
 * Plain holder for community URLs, a game code, a logging flag and a SettingConfig. It has no
 * methods, so callers read and write the fields directly, and each starts as null or false.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.gmc2.SettingConfig;

public class Environment
{
	public String agreementUrl = null;
	public String profileUrl = null;
	public String communityUrl = null;
	public String notificationUrl = null;
	public String gameInfoUrl = null;
	public String setProfileUrl = null;
	public String setProfileCompleteUrl = null;
	public String gameCode = null;
	public boolean isLogging = false;
	public SettingConfig config = null;
}
