package net.zalvovan.m.sign;

import net.zalvovan.m.sign.controller.SignController;

/**
 * Sign객체를 생성하는 Factory객체
 */
public final class SignFactory {

	private SignFactory() {
	}

	/*
	 * 채널 문자열에 맞는 Sign 구현 객체를 새로 생성하여 반환한다.
	 * 채널이 null 이거나 netmarbles 이면 기본 구현을 사용한다.
	 */
	public static Sign createSign(String channel) {

		// This stays null if the class is missing, cannot be created or is not accessible. Those
		// errors are only printed, so callers must check for null.
		Sign sign = null;
		
		try {
			Class<?> cls = null;
			
			// Null or "netmarbles" in any letter case selects the default package.
			if (channel == null || channel.equalsIgnoreCase(Sign.NETMARBLES)) {
				cls = Class.forName("net.zalvovan.m.sign.impl.SignImpl");
			} else {
				// Any other channel names its own package as given, so "facebook" loads
				// net.zalvovan.m.sign.facebook.impl.SignImpl. Case must match the package
				// exactly.
				cls = Class.forName("net.zalvovan.m.sign." + channel + ".impl.SignImpl");
			}
			
			// newInstance needs a public no-argument constructor. A class that is not a Sign
			// throws ClassCastException, which is not caught here.
			sign = (Sign)cls.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return sign;
	}
	
	/**
	 * This uses the same lookup rules as createSign, but loads SignControllerImpl.
	 */
	static SignController createSignController(String channel) {
		SignController signController = null;
		
		try {
			Class<?> cls = null;
			
			if (channel == null || channel.equalsIgnoreCase(Sign.NETMARBLES)) {
				cls = Class.forName("net.zalvovan.m.sign.impl.SignControllerImpl");
			} else {
				cls = Class.forName("net.zalvovan.m.sign." + channel + ".impl.SignControllerImpl");
			}
			
			signController = (SignController)cls.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return signController;
	}
}
