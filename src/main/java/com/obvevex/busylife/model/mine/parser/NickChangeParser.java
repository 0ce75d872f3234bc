package com.obvevex.busylife.model.mine.parser;

import com.obvevex.busylife.model.mine.bean.Nick;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NickChangeParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		// The Nick is returned with no fields filled from the response, whether or not "code" is
		// present.
		Nick nick = new Nick();

		try {
			// only checks that the response carries a code
			jsonObject.getInt("code");
		} catch (JSONException e) {
			// A missing or non-integer code is only logged and is not reported to the caller.
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}

		return nick;
	}

	@Override
	public Object fromJson(String jsonString) {
		try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return fromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return null;
	}

}
