/*
 * Reads one courier's location and profile from the "data" object of a server reply whose "code"
 * is 0. A Deliver is always returned from the object overload, left unfilled when the reply fails;
 * the string overload returns null only for text that cannot be parsed.
 */
package com.obvevex.busylife.model.home.parser;

import com.obvevex.busylife.model.home.bean.Deliver;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliverLocationParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		Deliver mDeliver = new Deliver();
		int mResult = -1;
		try {
			mResult = jsonObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		if (mResult == 0) {
			JSONObject mJsonObject = jsonObject.optJSONObject("data");
			if (mJsonObject != null) {
				// optInt gives 0 when "id" or "status" is missing or not a number.
				mDeliver.setmId(mJsonObject.optInt("id"));
				// When latitude or longitude is absent or not numeric, the fixed default passed
				// here is used instead, so the map always receives some coordinate.
				mDeliver.setmLat(mJsonObject.optDouble("latitude", 31.824272));
				mDeliver.setmLng(mJsonObject.optDouble("longitude", 117.228986));
				mDeliver.setmName(mJsonObject.optString("name"));
				mDeliver.setmPhone(mJsonObject.optString("mobile"));
				mDeliver.setmPushKey(mJsonObject.optString("pushKey"));
				mDeliver.setmStatus(mJsonObject.optInt("status"));
				mDeliver.setmWorkId(mJsonObject.optString("username"));
			}
		}
		// Callers cannot tell a failed reply from an empty one by null, because the fresh Deliver
		// is returned either way.
		return mDeliver;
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
