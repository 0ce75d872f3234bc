/*
 * Maps a server reply to an SmsCode. It stores the "data" string as the token only when "code" is
 * 0, and the string overload parses the text and then delegates.
 */
package com.obvevex.busylife.model.take.parser;

import com.obvevex.busylife.bean.SmsCode;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		SmsCode sc = new SmsCode();

		// Kept at -1 when "code" cannot be read, so the token stays unset.
		int resultCode = -1;

		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}

		if (resultCode == 0) {
			sc.setmToken(object.optString("data"));
		}

		return sc;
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
