/*
 * Builds a single Product from the "data" object of a reply whose "code" is 0, taking its image
 * list from parseImages. With any other code, or with no "data" object, the Product comes back
 * with none of these fields set, and malformed text gives null.
 */
package com.obvevex.busylife.model.take.parser;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeDishDetailParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		Product p = new Product();

		int resultCode = -1;

		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}

		if (resultCode == 0) {
			JSONObject mJsonObject = object.optJSONObject("data");
			if (mJsonObject != null) {
				p.setmId(mJsonObject.optString("id"));
				p.setmImg(mJsonObject.optString("icon"));
				p.setmImgArray(parseImages(mJsonObject));
				p.setmName(mJsonObject.optString("name"));
				p.setmDesc(mJsonObject.optString("description"));
				p.setmIsCollect(mJsonObject.optBoolean("collected"));
				// Price is read as text and converted, so it must be a number or numeric string. A
				// missing price gives "", and Double.valueOf then throws NumberFormatException,
				// which neither overload catches.
				p.setmPrice(Double.valueOf(mJsonObject.optString("price")));
				p.setmSold(mJsonObject.optInt("sold"));
				p.setmSale(mJsonObject.optString("collectId"));
			}
		}

		return p;
	}

	/**
	 * Returns an empty list, not null, when "images" is absent.
	 */
	private List<String> parseImages(JSONObject mJsonObject) {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray mJsonArray = mJsonObject.optJSONArray("images");
		if (mJsonArray == null) {
			return list;
		}
		for (int i = 0; i < mJsonArray.length(); i++) {
			list.add(mJsonArray.optString(i));
		}
		return list;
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
