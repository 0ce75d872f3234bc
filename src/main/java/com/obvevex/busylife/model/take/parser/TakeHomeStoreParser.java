/*
 * Builds a RequestStore from a store list reply: when "code" is 0, each object in the "data" array
 * becomes a Store. Each Store carries its identity, category, delivery fee and threshold, comment
 * count, icon, sales and two opening-hour windows, and parseScore then adds the level figures.
 * Entries that are not objects are skipped, and the list is attached even when empty.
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

public class TakeHomeStoreParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		RequestStore rs = new RequestStore();

		ArrayList<Store> mArrayList = new ArrayList<Store>();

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
					if (mJsonObject != null) {
						Store s = new Store();
						s.setmId(mJsonObject.optInt("id"));
						s.setmName(mJsonObject.optString("name"));
						s.setmCircleId(mJsonObject.optInt("circleId"));
						s.setmClass(mJsonObject.optString("categoryName"));
						// optDouble returns NaN for a missing fee or threshold, not 0.
						s.setmDeliverFee(mJsonObject.optDouble("deliverFee"));
						s.setmDeliverMoney(mJsonObject
								.optDouble("deliverMoney"));
						s.setmEvaNum(mJsonObject.optInt("commentNum"));
						s.setmIcon(mJsonObject.optString("icon"));
						// The "usedCard" flag is stored through setOffset and is false when
						// absent.
						s.setOffset(mJsonObject.optBoolean("usedCard"));
						s.setmSold(mJsonObject.optInt("sold"));
						// Times are copied as raw strings with no parsing, and missing ones become
						// empty strings.
						s.setmOpenTime(mJsonObject.optString("openTime"));
						s.setmCloseTime(mJsonObject.optString("closeTime"));
						s.setmOpenTime2(mJsonObject.optString("openTime2"));
						s.setmCloseTime2(mJsonObject.optString("closeTime2"));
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
	 * Reads the star, moon and diamond levels from the "level" object.
	 * 
	 * @param mJsonObject
	 *            jsonobject
	 * @param s
	 *            store
	 */
	private void parseScore(JSONObject mJsonObject, Store s) {

		JSONObject jsonObject = null;
		int star = 0;
		int moon = 0;
		int diamond = 0;
		jsonObject = mJsonObject.optJSONObject("level");

		// If "level" is missing, the Store's level fields are left as they were. If "level" is
		// present, any key missing inside it sets that level to 0.
		if (jsonObject != null) {
			star = jsonObject.optInt("star");
			moon = jsonObject.optInt("moon");
			diamond = jsonObject.optInt("diamond");
			s.setmStar(star);
			s.setmMoon(moon);
			s.setmDiamond(diamond);
		}
	}

	@Override
	public Object fromJson(String json) {
		try {
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return null;
	}

}
