/*
 * Extracts a result code and the new nickname from a nickname-change response into a Nick. The
 * string overload parses the text and delegates to the object overload. On invalid text it prints
 * the stack trace and returns null.
 */
package com.obvevex.busylife.model.mine.parser;

import com.obvevex.busylife.model.mine.bean.Nick;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NickChangeParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		// A missing or non-integer code leaves -1, which the caller reports as a failure.
		Nick nick = new Nick();
		nick.setmCode(-1);

		try {
			// Because getInt throws before the next line runs, a response lacking "code" never has
			// its "data" read either.
			nick.setmCode(jsonObject.getInt("code"));
			nick.setmNick(jsonObject.optString("data"));
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}

		return nick;
	}

	@Override
	public Object fromJson(String jsonString) {
		try {
            return fromJson(new JSONObject(jsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return null;
	}

}
