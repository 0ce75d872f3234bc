/*
 * Builds a RequestProduct from a reply whose "data" array holds product objects, each becoming a
 * Product with id, name, icon, sold count, price and unit. A "code" other than 0 yields the
 * wrapper with an empty list.
 */
package com.obvevex.busylife.model.nurse.parser;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.request.RequestProduct;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NurseListParser implements Parser {
	@Override
	public Object fromJson(JSONObject object) {
		RequestProduct rp = new RequestProduct();
		ArrayList<Product> mArrayList = new ArrayList<Product>();
		int resultCode = -1;
		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		if (resultCode == 0) {
			JSONObject mJsonObject;
			JSONArray mJsonArray = object.optJSONArray("data");
			if (mJsonArray != null) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					mJsonObject = mJsonArray.optJSONObject(i);
					if (mJsonObject != null) {
						Product p = new Product();
						p.setmId(mJsonObject.optString("id"));
						p.setmName(mJsonObject.optString("name"));
						p.setmImg(mJsonObject.optString("icon"));
						p.setmSold(mJsonObject.optInt("sold"));
						// optDouble gives NaN when "price" is missing or not a number, and optInt
						// above gives 0 for a missing "sold".
						p.setmPrice(mJsonObject.optDouble("price"));
						p.setmUnit(mJsonObject.optString("unit"));
						mArrayList.add(p);
					}
				}

			}
		}
		rp.setmArrayList(mArrayList);
		return rp;
	}

	@Override
	public Object fromJson(String json) {
		// Returns null when the text is not valid JSON, unlike the object overload, which returns
		// a wrapper.
		Object result = null;
		try {
			result = fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return result;
	}
}
