/*
 * Turns a store search response into a RequestStore that holds a list of Store summaries. The
 * String overload parses the text and delegates. The JSONObject overload checks that "code" is 0.
 * It then turns each object element of the "data" array into one Store with its name, category,
 * fees, rating, sales, opening hours and level tiers. Elements that aren't objects are skipped. A
 * failed code gives an empty list, and only unparseable text gives null.
 */
package com.obvevex.busylife.model.take.parser;

import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bean.request.RequestStore;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeRestaurantSearchResultParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		RequestStore rs = new RequestStore();
		ArrayList<Store> mArrayList = new ArrayList<Store>();
		// -1 makes a missing or non-int "code" count as failure, since getInt throws and the
		// exception is only logged.
		int resultCode = -1;
		try {
			resultCode = json.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		if (resultCode == 0) {
			JSONArray mJsonArray = json.optJSONArray("data");
			if (mJsonArray != null) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject mJsonObject = mJsonArray.optJSONObject(i);
					if (mJsonObject!=null) {
						Store s = new Store();
						s.setmId(mJsonObject.optInt("id"));
						s.setmName(mJsonObject.optString("name"));
						s.setmClass(mJsonObject.optString("categoryName"));
						s.setmDeliverFee(mJsonObject.optDouble("deliverFee"));
						s.setmDeliverMoney(mJsonObject.optDouble("deliverMoney"));
						s.setOffset(mJsonObject.optBoolean("usedCard"));
						//StoreName, class, deliverFee, deliverMoney,isOffset
						s.setmEvaNum(mJsonObject.optInt("commentNum"));
						// The star value is narrowed to float; if it is absent, optDouble's NaN is
						// carried through as a float NaN.
						s.setmRating((float)mJsonObject.optDouble("star"));
						s.setmIcon(mJsonObject.optString("icon"));
						s.setmSold(mJsonObject.optInt("sold"));//销售数量
						s.setmOpenTime(mJsonObject.optString("openTime"));
						s.setmCloseTime(mJsonObject.optString("closeTime"));
						s.setmOpenTime2(mJsonObject.optString("openTime2"));
						s.setmCloseTime2(mJsonObject.optString("closeTime2"));
						// Fills the level tiers only when a nested "level" object exists.
						parseScore(mJsonObject, s);
						mArrayList.add(s);
					}
				}
			}
		}
		rs.setmArrayList(mArrayList);
		return rs;
	}

	/**
	 * Each tier defaults to 0 when its key is missing inside "level".
	 */
	private void parseScore(JSONObject mJsonObject, Store s) {
		JSONObject jsonObject = mJsonObject.optJSONObject("level");
		if (jsonObject!=null) {
			s.setmStar(jsonObject.optInt("star"));
			s.setmMoon(jsonObject.optInt("moon"));
			s.setmDiamond(jsonObject.optInt("diamond"));
		}
	}

	@Override
	public Object fromJson(String json) {
		Object o = null;
		try {
			o = fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return o;
	}

}
