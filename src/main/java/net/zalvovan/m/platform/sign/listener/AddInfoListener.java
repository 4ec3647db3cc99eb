/*
 * Single-method callback that receives a Result when its operation completes.
 */
package net.zalvovan.m.platform.sign.listener;

import net.zalvovan.m.platform.api.Result;

public interface AddInfoListener {
	void onCompleted(Result result);
}
