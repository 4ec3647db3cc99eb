package com.qihoo.gamecenter.sdk.plugin;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;

/**
 * Retries the phone bind on the originating controller once security info arrives, ignoring its
 * content; a failed fetch does nothing.
 */
final class SecUserInfoCallback
	implements CurrentUser.GetSecUserInfoListener
{
	final BindPhoneSendSmsCallback smsCallback;

	SecUserInfoCallback(BindPhoneSendSmsCallback smsCallback)
	{
		this.smsCallback = smsCallback;
	}

	@Override
	public final void onFailed()
	{
	}

	@Override
	public final void onGotSecUserInfo(String secInfo)
	{
		BindPhoneController.tryRebind(this.smsCallback.controller);
	}
}
