package net.zalvovan.m.community.callback;

/**
 * Answer of the set nickname request.
 */
public interface OnSetNicknameCallback
{
	public void onReceive(int errorCode);
}
