/*
 * Reads the user's id, mobile, name and password from the "data" object of a login response into a
 * User. A null JSONObject or a missing "data" still returns a User with nothing set. Only
 * unparsable text passed to the string overload gives null.
 */
package com.obvevex.busylife.model.mine.parser;

import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		User user = new User();
		if (null != jsonObject) {
			JSONObject jsonObj = jsonObject.optJSONObject("data");
			if (null != jsonObj) {
				user.setId(jsonObj.optInt("id"));
				user.setPhone(jsonObj.optString("mobile"));
				user.setUsername(jsonObj.optString("name"));
				user.setPass(jsonObj.optString("password"));
			}
			
		}
		return user;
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
