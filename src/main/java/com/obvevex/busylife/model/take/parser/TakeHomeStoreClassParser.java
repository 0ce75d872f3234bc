/*
 * Gathers store categories from a reply into a RequestFiltrate: when "code" is 0, each object in
 * the "data" array becomes a Filtrate with its id and name. The list is attached on every path
 * through the object overload and is empty if nothing could be read.
 */
package com.obvevex.busylife.model.take.parser;

import com.obvevex.busylife.bean.Filtrate;
import com.obvevex.busylife.bean.request.RequestFiltrate;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeHomeStoreClassParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		RequestFiltrate rf = new RequestFiltrate();

		ArrayList<Filtrate> mArrayList = new ArrayList<Filtrate>();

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
					// Entries that are not JSON objects are dropped, so list positions need not
					// match array indexes.
					if (mJsonObject != null) {
						Filtrate f = new Filtrate();
						f.setmId(mJsonObject.optInt("id"));
						f.setmName(mJsonObject.optString("name"));
						mArrayList.add(f);
					}
				}
			}
		}

		rf.setmArrayList(mArrayList);

		return rf;
	}

	@Override
	public Object fromJson(String json) {
		try {
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		// Malformed JSON text yields null here rather than an empty RequestFiltrate.
		return null;
	}

}
