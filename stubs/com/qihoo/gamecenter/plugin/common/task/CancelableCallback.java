/*
 * Stand-in for the 360 game SDK's request callback (its network layer can't be had here): the SDK
 * hands each answer to onGotContent.
 */
package com.qihoo.gamecenter.plugin.common.task;

import org.json.JSONObject;

public abstract class CancelableCallback {

	public abstract void onGotContent(int resultCode, String content, JSONObject json);
}
