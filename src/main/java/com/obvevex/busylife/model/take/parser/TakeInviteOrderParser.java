/*
 * Builds an Order from the "data" object of a reply whose "code" is 0, filling its number, fee and
 * item name. Any other outcome returns an Order with none of these fields set.
 */
package com.obvevex.busylife.model.take.parser;

import com.obvevex.busylife.bean.Order;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeInviteOrderParser implements Parser {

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
			JSONObject mJsonObject = object.optJSONObject("data");
			if (mJsonObject != null) {
				// "orderno" is read as an int and stored as text, so a missing or non-numeric
				// value becomes "0".
				o.setmId(String.valueOf(mJsonObject.optInt("orderno")));
				o.setmPrice(mJsonObject.optDouble("fee"));
				o.setmName(mJsonObject.optString("commodityName"));
			}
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
