/*
 * Callback that receives a Result and a JSON object of data.
 */
package net.zalvovan.m.push.listener;

import net.zalvovan.m.common.Result;

import org.json.JSONObject;

public interface GetRegistedDataListener {
	public void onReceived(Result result, JSONObject data);
}
