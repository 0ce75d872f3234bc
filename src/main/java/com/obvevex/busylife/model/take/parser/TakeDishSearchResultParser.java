/*
 * Turns a search reply into a RequestProduct: when "code" is 0, each object in the "data" array
 * becomes a Product with its id, name, price, store, sales, icon and category, and parseScore then
 * adds the level figures. The list is set on the result whether or not any entries were read.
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

public class TakeDishSearchResultParser implements Parser {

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
					if (mJsonObject != null) {
						Product p = new Product();
						// The numeric id is stored as decimal text, so a missing id turns into
						// "0".
						p.setmId(String.valueOf(mJsonObject.optInt("id")));
						p.setmName(mJsonObject.optString("name"));
						p.setmPrice(mJsonObject.optDouble("price"));
						p.setmStoreId(String.valueOf(mJsonObject
								.optInt("restaurantId")));
						p.setmStoreName(mJsonObject
								.optString("restaurantName"));
						// optDouble gives NaN when "commentNum" is absent, and the cast keeps it
						// NaN as a float.
						p.setmScore((float) mJsonObject.optDouble("commentNum"));
						p.setmSold(mJsonObject.optInt("sold"));
						p.setmImg(mJsonObject.optString("icon"));
						p.setmCategoryId(mJsonObject.optInt("categoryId"));
						// Runs after the other setters and only touches the level fields.
						parseScore(mJsonObject, p);
						mArrayList.add(p);
					}
				}
			}
		}
		rp.setmArrayList(mArrayList);

		return rp;
	}

	/**
	 * Reads the star, moon and diamond levels from the "level" object.
	 * 
	 * @param mJsonObject
	 *            jsonobject
	 * @param p
	 *            product
	 */
	private void parseScore(JSONObject mJsonObject, Product p) {

		JSONObject jsonObject = null;
		int star = 0;
		int moon = 0;
		int diamond = 0;
		jsonObject = mJsonObject.optJSONObject("level");

		// Without a "level" object nothing is set, so the Product keeps its existing values. If
		// the object is present but a key is missing, that level is set to 0.
		if (jsonObject != null) {
			star = jsonObject.optInt("star");
			moon = jsonObject.optInt("moon");
			diamond = jsonObject.optInt("diamond");
			p.setmStar(star);
			p.setmMoon(moon);
			p.setmDiamond(diamond);
		}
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
