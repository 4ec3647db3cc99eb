package net.zalvovan.m.community.callback;

/**
 * Answer of the access (cn and nickname) request.
 */
public interface OnAccessCallback
{
	public void onReceive(int errorCode, String cn, String nickname);
}
