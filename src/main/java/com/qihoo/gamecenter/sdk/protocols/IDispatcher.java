/*
 * Declares two handlers that take a code, a sub-code and an intent.
 */
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public interface IDispatcher
{
  public void dispatch(ActivityControlInterface activityControl, int code, int subCode, Intent intent);

  /**
   * Takes a plain context and reports back through a callback, where dispatch works against an
   * activity control.
   */
  public void execute(Context context, int code, int subCode, Intent intent, IDispatcherCallback callback);
}
