/*
 * Converts a reply's "data" array into a RequestProduct whose list holds one Product per object
 * entry, filled with id, name, price, sales count, icon, store id and the "enabled" flag. A
 * non-zero or unreadable "code", or a missing array, leaves the list empty, and the list is
 * attached in every case.
 */
package com.obvevex.busylife.model.take.parser;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.request.RequestProduct;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeDishListParser implements Parser {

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
			JSONArray mJsonArray = object.optJSONArray("data");
			if (mJsonArray != null) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject mJsonObject = mJsonArray.optJSONObject(i);
					// Entries that are not objects are skipped.
					if (mJsonObject != null) {
						Product p = new Product();
						p.setmId(mJsonObject.optString("id"));
						p.setmName(mJsonObject.optString("name"));
						// optDouble yields NaN when "price" is missing.
						p.setmPrice(mJsonObject.optDouble("price"));
						p.setmSold(mJsonObject.optInt("sold"));
						p.setmImg(mJsonObject.optString("icon"));
						// The store id is read as a number and kept as text, so an absent one
						// becomes "0".
						p.setmStoreId(String.valueOf(mJsonObject
								.optInt("restaurantId")));
						p.setSoldOut(mJsonObject.optBoolean("enabled"));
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
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		return null;
	}

}
