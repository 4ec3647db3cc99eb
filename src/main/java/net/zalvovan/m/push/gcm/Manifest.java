/*
 * Exposes the package-specific C2D_MESSAGE permission name as a string constant.
 */
package net.zalvovan.m.push.gcm;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "net.zalvovan.m.push.gcm.permission.C2D_MESSAGE";
	}
}
