/*
 * Turns a store-home JSON response into a ReqSoftStoreHome holding a list of SoftStoreHome
 * entries. The string overload parses the text and hands it to the object overload, which reads
 * "code" first and reads the "data" array only when that code is 0.
 */
package com.obvevex.busylife.model.softstore.parser;

import com.obvevex.busylife.model.softstore.bean.SoftStoreHome;
import com.obvevex.busylife.model.softstore.bean.request.ReqSoftStoreHome;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftStoreHomeParser implements Parser {

	@Override
	public Object fromJson(JSONObject obj) {
		ReqSoftStoreHome rs = new ReqSoftStoreHome();
		ArrayList<SoftStoreHome> mArrayList = new ArrayList<SoftStoreHome>();
		// Stays -1 when "code" is absent or not an int, so an unreadable status skips parsing and
		// leaves an empty list instead of throwing.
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
					// Array entries that are not objects come back null and are skipped, so the
					// list can be shorter than the array.
					JSONObject mJsonObject = mJsonArray.optJSONObject(i);
					if (mJsonObject != null) {
						SoftStoreHome ss = new SoftStoreHome();
						ss.setmId(mJsonObject
								.optInt("id"));
						ss.setmImageUrl(mJsonObject
								.optString("icon"));
						ss.setmName(mJsonObject
								.optString("name"));
						mArrayList.add(ss);
					}
				}
			}
		}
		rs.setmArrayList(mArrayList);
		return rs;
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
