/*
 * Reads a single circle, as picked on the map, from the "data" object of a reply whose "code" is
 * 0. It stores the numeric id and city id as strings. A Circle is always returned from the object
 * overload, blank when the reply fails.
 */
package com.obvevex.busylife.model.home.parser;

import com.obvevex.busylife.model.home.bean.Circle;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MapCircleParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		Circle mCircle = new Circle();
		int mResult = -1;
		try {
			mResult = jsonObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		if (mResult == 0) {
			JSONObject mJsonObject = jsonObject.optJSONObject("data");
			if (mJsonObject != null) {
				// Ids arrive as numbers but Circle keeps them as strings, so the int is appended
				// to a StringBuilder; a missing or non-numeric id becomes "0".
				mCircle.setmId(new StringBuilder().append(mJsonObject.optInt("id")).toString());
				mCircle.setmName(mJsonObject.optString("name"));
				mCircle.setmCityId(new StringBuilder().append(mJsonObject.optInt("cityId")).toString());
			}
		}
		return mCircle;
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
