package net.zalvovan.m.channel;

/**
 * Channel객체를 생성하는 Factory객체
 */
public final class ChannelFactory {

	private ChannelFactory() {
	}

	/*
	 * 사인 타입에 맞는 Channel 구현 객체를 새로 생성하여 반환한다.
	 * "facebook" loads net.zalvovan.m.channel.facebook.impl.ChannelImpl; a type without a channel
	 * package (such as netmarbles) gives null, so callers must check for null.
	 */
	public static Channel createChannel(String type) {
		Channel channel = null;

		try {
			Class<?> cls = Class.forName("net.zalvovan.m.channel." + type + ".impl.ChannelImpl");
			channel = (Channel)cls.newInstance();
		} catch (ClassNotFoundException e) {
			System.out.println("no channel for sign type : " + type);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return channel;
	}
}
