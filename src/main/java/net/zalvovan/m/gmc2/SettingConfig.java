package net.zalvovan.m.gmc2;

/**
 * Names one settings (GMC2) map: the service, its locale, the client version and the zone ("real"
 * is production).
 */
public class SettingConfig {
	public String service;
	public String locale;
	public String version;
	public String zone;

	public SettingConfig(String service, String locale, String version, String zone) {
		this.service = service;
		this.locale = locale;
		this.version = version;
		this.zone = zone;
	}
}
