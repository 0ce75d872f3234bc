/*
 * Reads an order-submission reply into an Order whose id is the reply's "data" value when "code"
 * is 0; otherwise the Order is returned unset.
 */
package com.obvevex.busylife.model.nurse.parser;

import com.obvevex.busylife.bean.Order;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NursePostOrderParser implements Parser {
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
			// optString also turns a numeric "data" into text, e.g. 15 becomes "15".
			o.setmId(object.optString("data"));
		}
		return o;
	}

	@Override
	public Object fromJson(String json) {
		Object result = null;
		try {
			result = fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return result;
	}
}
