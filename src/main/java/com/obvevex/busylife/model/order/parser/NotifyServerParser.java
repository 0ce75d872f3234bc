/*
 * Turns a server confirmation reply into a ResultInfo holding its code, data and message. The
 * String overload parses the text and hands the JSONObject to the other overload, returning null
 * when the text is not valid JSON.
 */
package com.obvevex.busylife.model.order.parser;

import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 通知服务器确认订单解析类
 * 
 */
public class NotifyServerParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		ResultInfo mResultInfo = new ResultInfo();
		int code;
		try {
			// A missing or non-integer code is only logged, so setmCode is skipped but data and
			// message are still read.
			code = json.getInt("code");
			mResultInfo.setmCode(code);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}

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
