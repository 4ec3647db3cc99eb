/*
 * Maps a StoreType to a new store object: GooglePlay and Cayenne each get one, and any other type
 * gives null.
 */
package net.zalvovan.m.billing.raven.impl.factory;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.impl.cayenne.CayenneIAP;
import net.zalvovan.m.billing.raven.impl.google.googleplay.GooglePlayIAP;
import net.zalvovan.m.billing.raven.refer.StoreType;

public class IAPFactory {
	public static IIAP create(StoreType storeType) {
		switch (storeType) {
		case GooglePlay:
			return new GooglePlayIAP();
		case Cayenne:
			return new CayenneIAP();
		default:
			return null;
		}
	}
}
