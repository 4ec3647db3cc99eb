package net.zalvovan.m.platform.api.model.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model that reads itself from and writes itself to JSON.
 */
public interface JSONConvertable {
	void fromJSONObject(JSONObject object) throws JSONException;

	JSONObject toJSONObject() throws JSONException;
}
