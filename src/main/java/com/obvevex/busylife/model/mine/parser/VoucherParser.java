/*
 * Turns a voucher-list response into an ArrayList of Voucher objects from the "data" array. The
 * string overload parses the text and delegates to the object overload, logging and returning null
 * on malformed JSON. A missing array gives an empty list.
 */
package com.obvevex.busylife.model.mine.parser;

import com.obvevex.busylife.model.mine.bean.Voucher;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ArrayList<Voucher> list = new ArrayList<Voucher>();
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (null != jsonArray) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				Voucher mVoucher = new Voucher();
				JSONObject postObj = jsonArray.optJSONObject(i);
				mVoucher.setmId(postObj.optString("id"));
				mVoucher.setmPrice((postObj.optString("value")));
				mVoucher.setmTime(postObj.optString("endTime"));
				// optBoolean gives false when "enable" is missing or not boolean-like, so setUse
				// receives false.
				mVoucher.setUse(postObj.optBoolean("enable"));
				// optInt yields 0 when "condition" is absent, and a value like 20.5 truncates to
				// 20.
				mVoucher.setmEnableValue(postObj.optInt("condition"));
				list.add(mVoucher);
			}
			return list;
		} else {
			return list;
		}
		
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
