/*
 * Fills a Home model from the home-page reply. When "code" is 0 it copies the default circle and
 * city, the hoped-for delivery and pickup times, and several money and fee strings from "data". It
 * then collects the "carouses" entries into banners via parseBanner. The banner list is attached
 * in every case, so a failed reply yields a Home with an empty list and default fields.
 */
package com.obvevex.busylife.model.home.parser;

import com.obvevex.busylife.model.home.bean.Banner;
import com.obvevex.busylife.model.home.bean.Home;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		Home mHome = new Home();
		ArrayList<Banner> mArrayList = new ArrayList<Banner>();
		int mResult = -1;
		try {
			mResult = jsonObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		if (mResult == 0) {
			JSONObject mJsonObject = jsonObject.optJSONObject("data");
			if (mJsonObject != null) {
				// 设置首页默认所在的商圈
				mHome.setmCircleId(mJsonObject.optInt("circleId"));
				mHome.setmCircleName(mJsonObject.optString("circleName"));
				// optInt returns 0 for a missing or non-numeric circle or city id, and optString
				// returns an empty string for missing text.
				mHome.setmCityId(mJsonObject.optInt("cityId"));
				mHome.setmCityName(mJsonObject.optString("cityName"));
				// 设置期望送达和取件时间
				mHome.setmSendTime(mJsonObject.optString("hopeCarry"));
				mHome.setmTakeTime(mJsonObject.optString("hopeTake"));
				// Money and fee values are kept as strings exactly as sent; no number parsing
				// happens here.
				mHome.setmFreshMoney(mJsonObject.optString("deliverMoney"));
				mHome.setmFreshFee(mJsonObject.optString("deliverFee"));
				mHome.setmNurseFee(mJsonObject.optString("cleaningFee"));
				mHome.setmNurseMoney(mJsonObject.optString("cleaningMoney"));
				mHome.setmTeaMoney(mJsonObject.optString("teaMoney"));
				mHome.setmTeaFee(mJsonObject.optString("teaFee"));
				// Banners are read from the same "data" object, after the scalar fields.
				parseBanner(mJsonObject, mArrayList);
			}
		}
		// Set outside the code check so the list is never null, even when nothing was parsed.
		mHome.setmArrayList(mArrayList);
		return mHome;
	}

	/**
	 * Appends one Banner per object in the "carouses" array to the list it is given, in array
	 * order. Non-object entries are skipped; a missing array adds nothing.
	 */
	private void parseBanner(JSONObject jsonObject, ArrayList<Banner> mArrayList) {
		JSONArray mJsonArray = jsonObject.optJSONArray("carouses");
		if (mJsonArray != null) {
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject mBannerJsonObject = mJsonArray.optJSONObject(i);
				if (mBannerJsonObject != null) {
					Banner mBanner = new Banner();
					mBanner.setmId(mBannerJsonObject.optInt("id"));
					mBanner.setmImageUrl(mBannerJsonObject.optString("image"));
					mBanner.setmTitle(mBannerJsonObject.optString("title"));
					mArrayList.add(mBanner);
				}
			}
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
