/*
 * Returns the "data" field as a string when "code" is 0, and null for any other code, a missing
 * code, or text that can't be parsed.
 */
package com.obvevex.busylife.model.take.parser;

import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeStoreBannerParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		int resultCode = -1;
		try {
			resultCode = json.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		if (resultCode == 0) {
			// optString gives an empty string when "data" is absent, so a success may still yield
			// "".
			return json.optString("data");
		}
		return null;
	}

	@Override
	public Object fromJson(String json) {
		Object o = null;
		try {
			o = fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		return o;
	}

}
