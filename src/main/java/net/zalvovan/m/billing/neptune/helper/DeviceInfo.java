package net.zalvovan.m.billing.neptune.helper;

public class DeviceInfo {
	private final String phoneNumber;

	public DeviceInfo(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/** The device's own number, or null when unknown or not allowed. */
	public String getPhoneNumber() {
		return phoneNumber;
	}
}
