/*
 * Reads the reply to an order submission into an Order. When "code" is 0, the "data" string
 * becomes the order number; otherwise the code and "message" are kept for the caller.
 */
package com.obvevex.busylife.model.fresh.parser;

import com.obvevex.busylife.bean.Order;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FreshPostOrderParser implements Parser {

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
			//成功，拿到订单号
			o.setmId(object.optString("data"));
		} else {
			// A reply without a readable "code" lands here, with -1 as the stored code.
			o.setmCode(resultCode);
			o.setmMsg(object.optString("message"));
		}
		return o;
	}

	@Override
	public Object fromJson(String json) {
		try {
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
			return null;
		}
	}

}
