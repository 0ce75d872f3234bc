/*
 * Turns a server reply into a ReqBanner of carousel images, with one Banner per "data" entry and
 * the entry's string form as its image URL. The String overload parses the text and delegates
 * here, returning null only on invalid JSON. Otherwise the list is always set, and it is empty
 * unless "code" is 0.
 */
package com.obvevex.busylife.model.fresh.parser;

import com.obvevex.busylife.model.home.bean.Banner;
import com.obvevex.busylife.model.home.bean.request.ReqBanner;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表轮播
 * 
 */
public class FreshBannerParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		ReqBanner rb = new ReqBanner();
		ArrayList<Banner> mArrayList = new ArrayList<Banner>();
		// Stays -1 if "code" is missing or not an int, so such a reply yields an empty list.
		int resultCode = -1;
		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException"+e.getMessage());
		}
		//成功
		if (resultCode == 0) {
			JSONArray mJsonArray = object.optJSONArray("data");
			if (mJsonArray != null) {
				for (int i=0;i<mJsonArray.length();i++) {
					Banner b = new Banner();
					b.setmImageUrl(mJsonArray.optString(i));
					mArrayList.add(b);
				}
			}
		}
		rb.setmArrayList(mArrayList);
		return rb;
	}

	@Override
	public Object fromJson(String json) {
		try {
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException"+e.getMessage());
			return null;
		}

	}

}
