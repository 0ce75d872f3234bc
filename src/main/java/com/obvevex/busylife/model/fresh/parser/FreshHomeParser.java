/*
 * Builds a ReqFreshHome from the fresh-food home reply, where each object in the "data" array
 * becomes a FreshHome with id, icon URL and name. Entries are read only when "code" is 0. The
 * String overload parses the text first and returns null on invalid JSON.
 */
package com.obvevex.busylife.model.fresh.parser;

import com.obvevex.busylife.model.fresh.bean.FreshHome;
import com.obvevex.busylife.model.fresh.bean.request.ReqFreshHome;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生鲜首页
 * 
 */
public class FreshHomeParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		ReqFreshHome rfh = new ReqFreshHome();
		ArrayList<FreshHome> mArrayList = new ArrayList<FreshHome>();
		// -1 stands for an absent or non-integer "code", which skips all entry reading.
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
					// optJSONObject gives null for non-object entries, so they are skipped rather
					// than added as empty items.
					JSONObject mJsonObject = mJsonArray.optJSONObject(i);
					if (mJsonObject != null) {
						FreshHome fh = new FreshHome();
						// Missing fields fall back to 0 for the id and an empty string for icon
						// and name.
						fh.setmId(mJsonObject.optInt("id"));
						fh.setmImageUrl(mJsonObject.optString("icon"));
						fh.setmName(mJsonObject.optString("name"));
						mArrayList.add(fh);
					}
				}
			}
		}
		rfh.setmArrayList(mArrayList);
		return rfh;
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
