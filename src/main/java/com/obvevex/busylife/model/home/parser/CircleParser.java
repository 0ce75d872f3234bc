/*
 * Builds a list of business circles from a server reply whose "code" is 0. It first takes the
 * "nearest" object under "data", then each entry of the "allCircles" array. From each it copies
 * the id, name and city id, and takes a latitude and longitude from the first entry of
 * "circlePoints". The string overload parses raw text and hands the result to the object overload.
 */
package com.obvevex.busylife.model.home.parser;

import com.obvevex.busylife.model.home.bean.Circle;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ArrayList<Circle> mList = new ArrayList<Circle>();
		int mResult = -1;
		try {
			// getInt fails when "code" is absent or not numeric; the -1 left behind then makes the
			// method return an empty list.
			mResult = jsonObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		if (mResult == 0) {
			JSONObject mJsonObject = jsonObject.optJSONObject("data");
			if (mJsonObject != null) {
				// The nearest circle is added before any other, so when it exists it sits at index
				// 0 and is the only entry with its near flag set.
				Circle mNearCircle = new Circle();
				JSONObject mNearJsonObject = mJsonObject
						.optJSONObject("nearest");
				if (mNearJsonObject != null) {
					mNearCircle.setmId(mNearJsonObject.optString("id"));
					mNearCircle.setmName(mNearJsonObject.optString("name"));
					mNearCircle.setmCityId(mNearJsonObject.optString("cityId"));
					// 取商圈范围的第一个点作为商圈经纬度坐标
					JSONArray mNearJsonArray = mNearJsonObject
							.optJSONArray("circlePoints");
					if (mNearJsonArray != null && mNearJsonArray.length() > 1) {
						JSONObject mFirstPoint = mNearJsonArray
								.optJSONObject(0);
						mNearCircle.setmLat(mFirstPoint
								.optString("latitude"));
						mNearCircle.setmLon(mFirstPoint
								.optString("longitude"));
					}
					mNearCircle.setNear(true);
					mList.add(mNearCircle);
				}
				// Entries of "allCircles" that are not JSON objects are skipped, so the list can
				// be shorter than the array; kept entries stay in array order after the nearest
				// one.
				JSONArray mJsonArray = mJsonObject.optJSONArray("allCircles");
				if (mJsonArray != null) {
					int mLength = mJsonArray.length();
					for (int i = 0; i < mLength; i++) {
						Circle mIndexCircle = new Circle();
						JSONObject mCircleJsonObject = mJsonArray
								.optJSONObject(i);
						if (mCircleJsonObject != null) {
							mIndexCircle
									.setmId(mCircleJsonObject.optString("id"));
							mIndexCircle.setmName(mCircleJsonObject
									.optString("name"));
							mIndexCircle.setmCityId(mCircleJsonObject
									.optString("cityId"));
							mIndexCircle.setNear(false);
							// 取商圈范围的第一个点作为商圈经纬度坐标
							JSONArray mPointJsonArray = mCircleJsonObject
									.optJSONArray("circlePoints");
							if (mPointJsonArray != null && mPointJsonArray.length() > 1) {
								JSONObject mFirstPoint = mPointJsonArray
										.optJSONObject(0);
								mIndexCircle.setmLat(mFirstPoint
										.optString("latitude"));
								mIndexCircle.setmLon(mFirstPoint
										.optString("longitude"));
							}
							mList.add(mIndexCircle);
						}
					}
				}
			}
		}
		// An empty list, not null, comes back on a non-zero code or a missing "data" object; only
		// the string overload returns null, when the text cannot be parsed.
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
