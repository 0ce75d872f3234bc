/*
 * Turns an update response into an Update bean. The string form parses JSON and delegates to the
 * object form, which copies version, log and url from "data" only when "code" is 0; invalid JSON
 * text yields null.
 */
package com.obvevex.busylife.bizz.parser;

import com.obvevex.busylife.bean.Update;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateParser implements Parser {

	@Override
	public Object fromJson(JSONObject obj) {
		Update update = new Update();
		// A missing or non-integer "code" leaves -1, so the Update keeps its defaults.
		int code = -1;
		try {
			code = obj.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		if (code == 0) {
			JSONObject mJsonObject = obj.optJSONObject("data");
			if (mJsonObject != null) {
				update.setmVersion(mJsonObject.optString("version"));
				update.setmLog(mJsonObject.optString("log"));
				update.setmUrl(mJsonObject.optString("url"));
			}
		}
		return update;
	}

	@Override
	public Object fromJson(String json) {
		Object o = null;
		try {
			o = fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return o;
	}
}
