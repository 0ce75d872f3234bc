/*
 * Builds one Product from the "data" object of a reply whose "code" is 0 and marks it as
 * recommended. Otherwise a Product with none of these fields set is returned.
 */
package com.obvevex.busylife.model.take.parser;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeAffirmDishRecommendParser implements Parser {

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
				// The id arrives as a number and is stored as its decimal text, so a missing id
				// becomes "0".
				p.setmId(String.valueOf(mJsonObject.optInt("id")));
				p.setmName(mJsonObject.optString("name"));
				p.setmPrice(mJsonObject.optDouble("price"));
				p.setRecommend(true);
			}

		}

		return p;
	}

	@Override
	public Object fromJson(String json) {
		try {
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		// Reached when the text is not valid JSON.
		return null;
	}

}
