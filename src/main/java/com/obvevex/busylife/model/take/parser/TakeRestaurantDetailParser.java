/*
 * Turns a store-detail response into a RequestStoreDetail that holds one Store and the list of its
 * user comments. The String overload parses the text and hands it to the JSONObject overload. That
 * overload reads "code", and only when it is 0 and "data" is an object does it fill the Store and
 * the comment list through the helper methods. Any other code, or a missing "data", still returns
 * a holder with an empty Store and an empty list. Only text that can't be parsed gives null.
 */
package com.obvevex.busylife.model.take.parser;

import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bean.UserEva;
import com.obvevex.busylife.bean.request.RequestStoreDetail;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeRestaurantDetailParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		RequestStoreDetail rs = new RequestStoreDetail();
		Store s = new Store();
		ArrayList<UserEva> mArrayList = new ArrayList<UserEva>();
		// -1 is the failure value: if "code" is missing or not an int, getInt throws, the error is
		// logged and parsing is skipped.
		int resultCode = -1;
		try {
			resultCode = json.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		if (resultCode == 0) {
			JSONObject mJsonObject = json.optJSONObject("data");
			if (mJsonObject != null) {
				s.setCollected(mJsonObject.optBoolean("collected"));
				s.setmIcon(mJsonObject.optString("icon"));
				s.setmCircleId(mJsonObject.optInt("circleId"));
				s.setmClass(mJsonObject.optString("categoryName"));
				s.setmCloseTime(mJsonObject.optString("closeTime"));
				// optDouble yields NaN when the key is absent, while optInt gives 0, optString ""
				// and optBoolean false, so missing fields still leave a value in the Store.
				s.setmDeliverMoney(mJsonObject.optDouble("deliverMoney"));
				s.setmDesc(mJsonObject.optString("description"));
				s.setmDiscount(mJsonObject.optDouble("discount"));
				s.setmId(mJsonObject.optInt("id"));
				s.setmImageArray(parseImages(mJsonObject));
				s.setmLat(mJsonObject.optString("latitude"));
				s.setmLng(mJsonObject.optString("longitude"));
				s.setmLocation(mJsonObject.optString("location"));
				s.setmName(mJsonObject.optString("name"));
				s.setmNotice(mJsonObject.optString("notice"));
				s.setmOpenTime(mJsonObject.optString("openTime"));
				s.setmOpenTime2(mJsonObject.optString("openTime2"));
				s.setmCloseTime2(mJsonObject.optString("closeTime2"));
				s.setmPhone(mJsonObject.optString("mobile"));
				// Level tiers come from a nested object; if it is absent the Store's star, moon
				// and diamond fields are left as they were.
				parseScore(mJsonObject, s);
				s.setmSold(mJsonObject.optInt("sold"));
				s.setOffset(mJsonObject.optBoolean("usedCard"));
				s.setSupportInvoice(mJsonObject.optBoolean("supportInvoice"));
				// Comments are appended to the same list that is attached to the result below, so
				// they stay in server order.
				parseEvaList(mJsonObject, mArrayList);
			}
		}
		// The list and Store are attached even on failure, so callers never see null members.
		rs.setmArrayList(mArrayList);
		rs.setmStore(s);
		return rs;
	}

	/**
	 * Reads star, moon and diamond from the "level" object; each defaults to 0 when that key is
	 * missing inside it.
	 */
	private void parseScore(JSONObject mJsonObject, Store s) {
		JSONObject jsonObject = mJsonObject.optJSONObject("level");
		if (jsonObject!=null) {
			s.setmStar(jsonObject.optInt("star"));
			s.setmMoon(jsonObject.optInt("moon"));
			s.setmDiamond(jsonObject.optInt("diamond"));
		}
	}
	
	/**
	 * Entries of "comments" that aren't objects are skipped. The user name is filled from the
	 * comment's "mobile" field and the target from its "star" value.
	 */
	private void parseEvaList(JSONObject mJsonObject,ArrayList<UserEva> mArrayList) {
		JSONArray mJsonArray = mJsonObject.optJSONArray("comments");
		if (mJsonArray!=null) {
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject mEvaJsonObject = mJsonArray.optJSONObject(i);
				if (mEvaJsonObject!=null) {
					UserEva ue = new UserEva();
					ue.setmContent(mEvaJsonObject.optString("content"));
					ue.setmId(mEvaJsonObject.optInt("id"));
					ue.setmTime(mEvaJsonObject.optString("createTime"));
					ue.setmUserName(mEvaJsonObject.optString("mobile"));
					ue.setmTarget(mEvaJsonObject.optInt("star"));
					ue.setmImageList(parseEvaImages(mEvaJsonObject));
					mArrayList.add(ue);
				}
			}
		}
	}

	/**
	 * Every array position gives exactly one string, so the list has the same length as "images".
	 * A missing array gives an empty list, not null.
	 */
	private ArrayList<String> parseEvaImages(JSONObject mEvaJsonObject) {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray mJsonArray = mEvaJsonObject.optJSONArray("images");
		if (mJsonArray != null) {
			for (int i = 0; i < mJsonArray.length(); i++) {
				list.add(mJsonArray.optString(i));
			}
		}
		return list;
	}

	/**
	 * Same loop as parseEvaImages, but run over the store object's own "images" array.
	 */
	private ArrayList<String> parseImages(JSONObject mJsonObject) {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray mJsonArray = mJsonObject.optJSONArray("images");
		if (mJsonArray != null) {
			for (int i = 0; i < mJsonArray.length(); i++) {
				list.add(mJsonArray.optString(i));
			}
		}
		return list;
	}

	@Override
	public Object fromJson(String json) {
		Object o = null;
		try {
			o = fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		return o;
	}

}
