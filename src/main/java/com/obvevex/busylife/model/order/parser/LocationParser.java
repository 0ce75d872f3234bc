/*
 * Turns a reply into a ResultInfo holding code, data and message. The String overload parses the
 * text and hands the object to the JSONObject overload, and returns null when the text is not
 * valid JSON.
 */
package com.obvevex.busylife.model.order.parser;

import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.net.pscontrol.Parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 配送员距离解析类: code, data (距离, 米) and message into a ResultInfo
 */
public class LocationParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		ResultInfo mResultInfo = new ResultInfo();
		// A missing or non-numeric code becomes -1.
		mResultInfo.setmCode(json.optInt("code", -1));
		mResultInfo.setmData(json.optString("data"));
		mResultInfo.setmMessage(json.optString("message"));
		return mResultInfo;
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
