package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.ActivationList;

/**
 * Answer of the push activation list request.
 */
public interface OnGetPushActivateCallback
{
	public void onReceive(int errorCode, ActivationList activationList);
}
