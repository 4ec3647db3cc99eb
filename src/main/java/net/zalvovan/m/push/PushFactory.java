/*
 * Chooses the Push implementation at runtime by reflection, so only the class actually selected
 * has to be on the classpath. If loading or instantiation fails, the error is printed and null is
 * returned, so callers must check for null.
 */
package net.zalvovan.m.push;

import android.content.Context;
import android.content.pm.PackageManager;

public class PushFactory {
	
	private PushFactory() {
	}
	
	public static Push createPush(Context context) {
		
		Push push = null;
		
		try {
			PackageManager packageManager = context.getPackageManager();
			
			String packageName = context.getPackageName();
			String permission = packageName + ".permission.C2D_MESSAGE";
			
			Class<?> clazz = null;
			
			// GCM implementation when the app declares the C2D permission, otherwise NCM
			try {
				// This throws NameNotFoundException when the manifest does not define the
				// package-specific permission, which selects the non-GCM class.
				packageManager.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
				clazz = Class.forName("net.zalvovan.m.push.gcm.impl.PushImpl");
			} catch (PackageManager.NameNotFoundException e) {
				clazz = Class.forName("net.zalvovan.m.push.impl.PushImpl");
			}
				
			// The chosen class needs an accessible no-argument constructor.
			push = (Push) clazz.newInstance();
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return push;
	}
}
