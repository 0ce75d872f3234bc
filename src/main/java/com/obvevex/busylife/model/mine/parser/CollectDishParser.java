/*
 * Turns a response listing collected dishes into an ArrayList of Product objects built from the
 * "data" array. The string overload parses the text and delegates to the object overload.
 * Malformed text is logged and gives null, and a response without a "data" array gives an empty
 * list.
 */
package com.obvevex.busylife.model.mine.parser;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectDishParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ArrayList<Product> list = new ArrayList<Product>();
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (null != jsonArray) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject postObj = jsonArray.optJSONObject(i);
				Product product = new Product();
				product.setmId(postObj.optString("id"));
				product.setmName(postObj.optString("name"));
				product.setmImg(postObj.optString("icon"));
				// optDouble yields NaN when price is missing or not numeric.
				product.setmPrice(postObj.optDouble("price"));
				product.setmSold(postObj.optInt("sold"));
				// The restaurant id is read as a number but stored as text, so a missing id
				// becomes "0" rather than an empty string.
				product.setmStoreId(String.valueOf(postObj.optInt("restaurantId")));
				product.setmStoreName(postObj.optString("restaurantName"));
				product.setmCategoryId(postObj.optInt("categoryId"));
				list.add(product);
			}
			return list;
		} else {
			return list;
		}
	}

	@Override
	public Object fromJson(String jsonString) {
		try {
			return fromJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return null;
	}

}
