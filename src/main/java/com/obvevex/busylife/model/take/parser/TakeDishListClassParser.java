/*
 * Collects category entries from a reply into a RequestClassify: when "code" is 0, each object in
 * the "data" array becomes a Classify holding its id and name. The list is attached on every path
 * through the object overload, so callers get an empty list rather than null on a failed code or a
 * missing array.
 */
package com.obvevex.busylife.model.take.parser;

import com.obvevex.busylife.model.take.bean.Classify;
import com.obvevex.busylife.model.take.bean.request.RequestClassify;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeDishListClassParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		RequestClassify rc = new RequestClassify();

		ArrayList<Classify> mArrayList = new ArrayList<Classify>();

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
					// Array elements that are not objects are skipped, so the list can be shorter
					// than the array.
					if (mJsonObject != null) {
						Classify c = new Classify();
						c.setmId(mJsonObject.optInt("id"));
						c.setmName(mJsonObject.optString("name"));
						mArrayList.add(c);
					}
				}
			}
		}
		rc.setmArrayList(mArrayList);

		return rc;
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
