/*
 * Converts a product-list reply into a RequestProduct whose list holds one Product per object in
 * "data", filled only when "code" is 0. For items flagged "special", the two price fields are
 * filled crosswise, as traced below. The String overload parses the text and delegates here,
 * returning null only on invalid JSON.
 */
package com.obvevex.busylife.model.fresh.parser;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.request.RequestProduct;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表parser
 * 
 */
public class FreshProductListParser implements Parser {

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
		// 成功
		if (resultCode == 0) {
			JSONArray mJsonArray = object.optJSONArray("data");
			if (mJsonArray != null) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					// Entries must be JSON objects, since the cast accepts nothing else; the null
					// check only guards a missing entry.
					JSONObject mJsonObject = (JSONObject) mJsonArray.opt(i);
					if (mJsonObject != null) {
						Product p = new Product();
						p.setmId(String.valueOf(mJsonObject.optInt("id")));
						p.setmName(mJsonObject.optString("name"));
						p.setmImg(mJsonObject.optString("icon"));
						p.setmSold(mJsonObject.optInt("sold"));
						p.setmUnit(mJsonObject.optString("unit"));
						p.setSpecial(mJsonObject.optBoolean("special"));

						// With special true, price 12.0 and specialPrice 9.9, mPrice gets 9.9 and
						// mSpecialPrice gets 12.0. Otherwise only mPrice is set, from price, and a
						// missing price reads as NaN.
						if (p.isSpecial()) {
							p.setmPrice(mJsonObject.optDouble("specialPrice"));
							p.setmSpecialPrice(mJsonObject.optDouble("price"));
						} else {
							p.setmPrice(mJsonObject.optDouble("price"));
						}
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
		try {
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
			return null;
		}

	}

}
