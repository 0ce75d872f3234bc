/*
 * Reads a list of cities from a server reply: when "code" is 0, each element of the "data" array
 * becomes a City holding its "id" and "name" strings, in array order. Any other outcome gives an
 * empty list, or null from the string overload when the raw text is not valid JSON.
 */
package com.obvevex.busylife.model.home.parser;

import com.obvevex.busylife.model.home.bean.City;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ArrayList<City> mList = new ArrayList<City>();
		int mResult = -1;
		try {
			mResult = jsonObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		if (mResult == 0) {
			JSONArray mJsonArray = jsonObject.optJSONArray("data");
			if (mJsonArray != null) {
				int mLength = mJsonArray.length();
				for (int i = 0; i < mLength; i++) {
					City mIndexCity = new City();
					JSONObject mCityJsonObject = mJsonArray.optJSONObject(i);
					// optString yields an empty string for a missing "id" or "name", so a city can
					// end up with blank fields rather than being dropped.
					mIndexCity.setmId(mCityJsonObject.optString("id"));
					mIndexCity.setmName(mCityJsonObject.optString("name"));
					mList.add(mIndexCity);
				}
			}
		}
		// The list is created before the code check, so callers get an empty list rather than null
		// on a failed reply.
		return mList;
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
