package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * The same code, subCode and Intent are either dispatched through an activity controller or
 * executed with a callback.
 */
public abstract interface IDispatcher
{
  public abstract void dispatch(ActivityControlInterface activityControl, int code, int subCode, Intent intent);

  public abstract void execute(Context context, int code, int subCode, Intent intent, IDispatcherCallback callback);
}
