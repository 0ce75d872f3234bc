/*
 * Maps a verification reply to a User whose code records the outcome. On "code" 0 with a "data"
 * object it fills id and phone, codes 424 and 409 are passed through, and every other value
 * becomes -1, including an unreadable "code".
 */
package com.obvevex.busylife.model.take.parser;

import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeFirstOrderVerifyParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		User u = new User();

		int resultCode = -1;

		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}

		// With code 0 but no "data" object, setCode is never called on the User.
		if (resultCode == 0) {
			JSONObject mJsonObject = object.optJSONObject("data");
			if (mJsonObject != null) {
				u.setCode(123);
				u.setId(mJsonObject.optInt("id"));
				u.setPhone(mJsonObject.optString("mobile"));
			}

		} else if (resultCode == 424) {
			u.setCode(424);
		} else if (resultCode == 409) {
			u.setCode(409);
		} else {
			u.setCode(-1);
		}

		return u;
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
