/*
 * Converts a product-list response into a RequestProduct holding one Product per object in the
 * "data" array, which is read only when "code" is 0. The string overload parses the text and
 * delegates, returning null on malformed JSON.
 */
package com.obvevex.busylife.model.softstore.parser;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.request.RequestProduct;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftStoreProductListParser implements Parser {

	@Override
	public Object fromJson(JSONObject obj) {
		RequestProduct rp = new RequestProduct();
		ArrayList<Product> mArrayList = new ArrayList<Product>();
		int resultCode = -1;
		try {
			resultCode = obj.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Tao", "JSONException" + e.getMessage());
		}
		if (resultCode == 0) {
			JSONArray mJsonArray = obj.optJSONArray("data");
			if (mJsonArray != null) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject mJsonObject = mJsonArray.optJSONObject(i);
					if (mJsonObject != null) {
						Product p = new Product();
						// The numeric id is turned into a string, so 42 becomes "42" and a missing
						// id becomes "0".
						p.setmId(mJsonObject.optInt("id") + "");
						p.setmName(mJsonObject.optString("name"));
						p.setmImg(mJsonObject.optString("icon"));
						// optDouble yields NaN when "price" is absent or not numeric, so the
						// stored price can be NaN.
						p.setmPrice(mJsonObject.optDouble("price"));
						p.setmSold(mJsonObject.optInt("sold"));
						mArrayList.add(p);
					}
				}
			}

		}
		rp.setmArrayList(mArrayList);
		return rp;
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
