/*
 * Reads an order-submission response into an Order, setting its id from "data" only when "code" is
 * 0; the string overload parses the text first and returns null if it is not valid JSON.
 */
package com.obvevex.busylife.model.softstore.parser;

import com.obvevex.busylife.bean.Order;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftStorePostOrderParser implements Parser {

	@Override
	public Object fromJson(JSONObject obj) {
		Order o = new Order();
		int resultCode = -1;
		try {
			resultCode = obj.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Tao", "JSONException" + e.getMessage());
		}
		
		// on success "data" holds the new order id
		if (resultCode == 0) {
			o.setmId(obj.optString("data"));
		}
		
		
		// When the status is not 0, the Order is still returned but has no id set.
		return o;
	}

	@Override
	public Object fromJson(String jsonString) {
		Object obj = null;
		try {
			obj = fromJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			AppLog.Logd("Wren", "JSONException" + e.getMessage());
		}
		return obj;
	}

}
