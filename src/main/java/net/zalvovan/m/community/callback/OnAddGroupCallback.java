package net.zalvovan.m.community.callback;

/**
 * Answer of the add group (description comes with a 510 answer) request.
 */
public interface OnAddGroupCallback
{
	public void onReceive(int errorCode, long groupSeq, String description);
}
