/*
 * Stand-in for the Facebook Android SDK 3.x, which can't be had here: the JSON object a Graph
 * request answers.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
