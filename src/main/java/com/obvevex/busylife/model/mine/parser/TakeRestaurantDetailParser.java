/*
 * Builds a RequestStoreDetail holding a Store and an evaluation list from a restaurant-detail
 * response. The string overload parses the text and delegates to the object overload, returning
 * null on bad JSON. Store fields are filled only when the top-level code is 0 and "data" is an
 * object. In every other case the result still carries an empty Store.
 */
package com.obvevex.busylife.model.mine.parser;

import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bean.UserEva;
import com.obvevex.busylife.bean.request.RequestStoreDetail;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeRestaurantDetailParser implements Parser {

	public Object fromJson(JSONObject jsonObject) {

		RequestStoreDetail rs = new RequestStoreDetail();
		Store mStore = new Store();
		JSONObject mJsonObject;
		// No step here adds to this list, so the result always carries an empty evaluation list.
		ArrayList<UserEva> mArrayList = new ArrayList<UserEva>();


		// Starting at -1 means a missing or non-integer code leaves the store fields unset.
		int errCode = -1;

		try {
			errCode = jsonObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		if (errCode == 0) {
			
					mJsonObject = jsonObject.optJSONObject("data");
					if(mJsonObject!=null){
						mStore.setmId(mJsonObject.optInt("shopId"));
						mStore.setmName(mJsonObject.optString("shopName"));
						mStore.setmCircleId(mJsonObject.optInt("circleId"));
						mStore.setmCloseTime(mJsonObject.optString("commodityId"));
						mStore.setmOpenTime(mJsonObject.optString("commodityName"));
					}
				
			
		}
				

		rs.setmArrayList(mArrayList);
		rs.setmStore(mStore);

		return rs;
	}

	public Object fromJson(String jsonString) {
		try {
			return fromJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		return null;
	}
}
