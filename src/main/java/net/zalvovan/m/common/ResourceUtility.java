package net.zalvovan.m.common;

import android.content.Context;

/**
 * Looks resources up by name in the app's R class, which the SDK only knows at run time.
 */
public class ResourceUtility {

	/**
	 * The R class of the app's package, or null when there is none.
	 */
	public static Class<?> getRClass(Context context) {
		try {
			return Class.forName(context.getPackageName() + ".R");
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * The id of R.type.name, or 0 when it is missing.
	 */
	public static int getResIdByName(Class<?> r, String type, String name) {
		try {
			return Class.forName(r.getName() + "$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getLayoutId(Class<?> r, String name) {
		return getResIdByName(r, "layout", name);
	}

	public static int getViewId(Class<?> r, String name) {
		return getResIdByName(r, "id", name);
	}

	public static int getStringId(Class<?> r, String name) {
		return getResIdByName(r, "string", name);
	}

	public static int getDrawableId(Class<?> r, String name) {
		return getResIdByName(r, "drawable", name);
	}
}
