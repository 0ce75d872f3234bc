/*
 * Turns a server reply into the string held under "data". The object overload returns it only when
 * "code" reads as 0; a missing or unreadable "code" stays -1 and gives null. The string overload
 * parses raw text first and also returns null when that text is not valid JSON.
 */
package com.obvevex.busylife.model.home.parser;

import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfoParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		int mResult = -1;
		try {
			mResult = jsonObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		if (mResult == 0) {
			return jsonObject.optString("data");
		}
		return null;
	}

	@Override
	public Object fromJson(String jsonString) {
		try {
			return fromJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return null;
	}
}
