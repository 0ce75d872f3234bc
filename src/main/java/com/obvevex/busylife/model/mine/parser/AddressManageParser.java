/*
 * Turns an address-list reply into an ArrayList of AddressManage, one per element of the data
 * array, copying each field by its JSON key. The String overload parses the text and delegates;
 * text that is not a JSON object yields null instead of a list.
 */
package com.obvevex.busylife.model.mine.parser;

import com.obvevex.busylife.model.mine.bean.AddressManage;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManageParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ArrayList<AddressManage> list = new ArrayList<AddressManage>();
		// An absent "data" array gives an empty list, never null.
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				AddressManage address = new AddressManage();
				// Some keys map to differently named fields: mobile to phone, cityName to city,
				// circleName to circle and location to detail. A missing key gives an empty
				// string.
				address.setmId(obj.optString("id"));
				address.setmName(obj.optString("name"));
				address.setmPhone(obj.optString("mobile"));
				address.setmCityId(obj.optString("cityId"));
				address.setmCity(obj.optString("cityName"));
				address.setmCircleId(obj.optString("circleId"));
				address.setmCircle(obj.optString("circleName"));
				address.setmDetail(obj.optString("location"));
				// A missing defaulted flag reads as false.
				address.setDefault(obj.optBoolean("defaulted"));
				list.add(address);
			}
		}
		return list;
	}

	@Override
	public Object fromJson(String jsonString) {
		try {
			return fromJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		// Callers can tell malformed text (null) apart from a reply with no addresses (an empty
		// list).
		return null;
	}

}
