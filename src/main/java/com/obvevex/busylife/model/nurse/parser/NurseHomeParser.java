/*
 * Turns a server reply into a ReqNurseHome holding a list of NurseHome entries, each filled from
 * the id, icon and name of one object in the "data" array. The string overload parses the text and
 * hands the object to the JSONObject overload.
 */
package com.obvevex.busylife.model.nurse.parser;

import com.obvevex.busylife.model.nurse.bean.NurseHome;
import com.obvevex.busylife.model.nurse.bean.request.ReqNurseHome;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NurseHomeParser implements Parser {
	@Override
	public Object fromJson(JSONObject object) {
		ReqNurseHome rn = new ReqNurseHome();
		ArrayList<NurseHome> mArrayList = new ArrayList<NurseHome>();
		// Stays -1 when "code" is missing or not numeric, so the list is left empty.
		int resultCode = -1;
		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		if (resultCode == 0) {
			JSONObject mJsonObject;
			JSONArray mJsonArray = object.optJSONArray("data");
			if (mJsonArray != null) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					// Entries that are not objects come back null from optJSONObject and are
					// skipped.
					mJsonObject = mJsonArray.optJSONObject(i);
					if (mJsonObject != null) {
						NurseHome nh = new NurseHome();
						nh.setmId(mJsonObject.optInt("id"));
						nh.setmImageUrl(mJsonObject.optString("icon"));
						nh.setmName(mJsonObject.optString("name"));
						mArrayList.add(nh);
					}
				}

			}
		}
		rn.setmArrayList(mArrayList);
		return rn;
	}

	@Override
	public Object fromJson(String json) {
		Object result = null;
		try {
			result = fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return result;
	}
}
