/*
 * Callback interface that receives the Result of an add-info operation.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface AddInfoListener
{
	void onAdded(Result result);
}
