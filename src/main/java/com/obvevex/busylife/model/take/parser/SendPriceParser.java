/*
 * Maps a server reply to a SendPrice. It copies the numeric "data" field into the price only when
 * "code" is 0, and the string overload parses the text and then delegates.
 */
package com.obvevex.busylife.model.take.parser;

import com.obvevex.busylife.model.take.bean.SendPrice;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPriceParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		SendPrice sp = new SendPrice();

		// Stays -1 if "code" is absent or not an integer, which skips the price.
		int resultCode = -1;

		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}

		if (resultCode == 0) {
			sp.setmPrice(object.optDouble("data"));
		}

		return sp;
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
