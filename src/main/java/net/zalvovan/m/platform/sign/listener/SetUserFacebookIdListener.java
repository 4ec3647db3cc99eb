/*
 * Single-method callback that is given a Result once its operation completes.
 */
package net.zalvovan.m.platform.sign.listener;

import net.zalvovan.m.platform.api.Result;

public interface SetUserFacebookIdListener {
	void onCompleted(Result result);
}
