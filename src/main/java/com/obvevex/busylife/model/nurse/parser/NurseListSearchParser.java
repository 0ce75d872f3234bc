/*
 * Reads a search reply into a RequestSearchProduct; each object in "data" becomes a Product with
 * id, name, icon, sold, price and unit. The string overload parses the text first and returns null
 * when it is not valid JSON.
 */
package com.obvevex.busylife.model.nurse.parser;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.request.RequestSearchProduct;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NurseListSearchParser implements Parser {
	@Override
	public Object fromJson(JSONObject object) {
		RequestSearchProduct rp = new RequestSearchProduct();
		ArrayList<Product> mArrayList = new ArrayList<Product>();
		int resultCode = -1;
		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		// Only code 0 fills the list; any other code, or none, returns the wrapper with an empty
		// list.
		if (resultCode == 0) {
			JSONObject mJsonObject;
			JSONArray mJsonArray = object.optJSONArray("data");
			if (mJsonArray != null) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					mJsonObject = (JSONObject) mJsonArray.opt(i);
					if (mJsonObject != null) {
						Product p = new Product();
						// The id is read as an integer and turned into text, so 42 becomes "42"
						// and a missing or non-numeric id becomes "0".
						p.setmId(String.valueOf(mJsonObject.optInt("id")));
						p.setmName(mJsonObject.optString("name"));
						p.setmImg(mJsonObject.optString("icon"));
						p.setmSold(mJsonObject.optInt("sold"));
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
		Object result = null;
		try {
			result = fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return result;
	}
}
