package net.zalvovan.m.community.callback;

/**
 * Answer of the buddy count request.
 */
public interface OnGetBuddyNumCallback
{
	public void onReceive(int errorCode, int buddyNum);
}
