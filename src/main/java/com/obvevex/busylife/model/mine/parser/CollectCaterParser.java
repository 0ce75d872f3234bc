/*
 * Turns a response listing collected restaurants into an ArrayList of Store objects, each flagged
 * as collected. The string overload parses the text and delegates to the object overload.
 * Malformed text is logged and yields null, while a response without a "data" array yields an
 * empty list.
 */
package com.obvevex.busylife.model.mine.parser;

import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectCaterParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		// The list is created before the check so callers get an empty list, not null, when "data"
		// is absent or not an array.
		ArrayList<Store> list = new ArrayList<Store>();
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (null != jsonArray) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject postObj = jsonArray.optJSONObject(i);
				Store store = new Store();
				store.setCollected(true);
				store.setmId(postObj.optInt("id"));
				store.setmName(postObj.optString("name"));
				store.setmIcon(postObj.optString("icon"));
				store.setmClass(postObj.optString("categoryName"));
				// optInt truncates a fractional star, so 4.5 becomes 4, and a missing star becomes
				// 0.
				store.setmRating(postObj.optInt("star"));
				
				list.add(store);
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
