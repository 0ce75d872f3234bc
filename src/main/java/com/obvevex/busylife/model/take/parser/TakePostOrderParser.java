/*
 * Maps an order submission reply to an Order whose id is the "data" value as a string, set only
 * when "code" is 0.
 */
package com.obvevex.busylife.model.take.parser;

import com.obvevex.busylife.bean.Order;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TakePostOrderParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		Order o = new Order();

		int resultCode = -1;

		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}

		if (resultCode == 0) {
			// optString returns an empty string when "data" is absent and converts a numeric value
			// to its text.
			o.setmId(object.optString("data"));
		}

		return o;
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
