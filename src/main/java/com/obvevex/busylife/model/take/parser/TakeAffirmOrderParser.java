/*
 * Reads "code" from a reply only so that a missing or non-integer value is logged. Both overloads
 * return null, including when the string form cannot parse its input.
 */
package com.obvevex.busylife.model.take.parser;

import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeAffirmOrderParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {

		try {
			object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}

		return null;
	}

	@Override
	public Object fromJson(String json) {
		try {
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return null;
	}

}
