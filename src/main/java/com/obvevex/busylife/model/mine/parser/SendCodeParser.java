/*
 * Reads a verification-code response into a ResultInfo: the top-level code, plus the "smscode" and
 * "token" of "data" in the message and data fields. A null JSONObject or unparsable text gives
 * null. A missing "data" leaves those two fields unset, while the code is still recorded (0 if
 * absent).
 */
package com.obvevex.busylife.model.mine.parser;

import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ResultInfo resultInfo = new ResultInfo();
		if (null != jsonObject) {
			resultInfo.setmCode(jsonObject.optInt("code"));
			JSONObject jsonObj = jsonObject.optJSONObject("data");
			if (null != jsonObj) {
				
				resultInfo.setmMessage(jsonObj.optString("smscode"));
				resultInfo.setmData(jsonObj.optString("token"));
			}
		} else {
			return null;
		}

		return resultInfo;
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
