package net.zalvovan.m.billing.raven.refer;

import net.zalvovan.m.billing.neptune.impl.NMIAPActivity;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabHelper;

/**
 * The stores IAP can run: Google Play's in-app billing, and Cayenne, the neptune web payment.
 */
public enum StoreType {
	GooglePlay("v" + IabHelper.API_VERSION),
	Cayenne(NMIAPActivity.getVersion());

	private final String version;

	StoreType(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}
}
