/*
 * Callback that receives an operation's Result together with the ChannelData it produced.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.sign.model.ChannelData;

public interface ChannelDataListener
{
	void onComplete(Result result, ChannelData data);
}
