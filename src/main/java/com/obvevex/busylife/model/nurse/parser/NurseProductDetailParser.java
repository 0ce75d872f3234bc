/*
 * Parses a product-detail reply: the "data" object supplies the product fields and image list, and
 * its "comments" array becomes UserEva entries, each with its own image list. fromJson(JSONObject)
 * creates the comment list and passes it to parseEva, which appends to it in place; the string
 * overload parses text first and returns null on invalid JSON.
 */
package com.obvevex.busylife.model.nurse.parser;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.UserEva;
import com.obvevex.busylife.bean.request.RequestProductDetail;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Always returns a RequestProductDetail with a Product and a comment list, both empty unless "code"
 * is 0 and "data" is an object.
 */
public class NurseProductDetailParser implements Parser {
	@Override
	public Object fromJson(JSONObject object) {
		RequestProductDetail rp = new RequestProductDetail();
		Product p = new Product();
		ArrayList<UserEva> mArrayList = new ArrayList<UserEva>();
		int resultCode = -1;
		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		if (resultCode == 0) {
			JSONObject mJsonObject = object.optJSONObject("data");
			if (mJsonObject != null) {
				p.setmId(mJsonObject.optString("id"));
				p.setmName(mJsonObject.optString("name"));
				p.setmDesc(mJsonObject.optString("description"));
				p.setmRate(mJsonObject.optString("rate"));
				// Product images and each comment's images are both read from an "images" key, at
				// the product and comment level respectively.
				p.setmImgArray(parseImages(mJsonObject));
				parseEva(mJsonObject, mArrayList);
			}
		}
		rp.setmEvaList(mArrayList);
		rp.setmProduct(p);
		return rp;
	}

	/**
	 * Appends one UserEva per object in "comments"; non-object entries are skipped, and a missing
	 * array leaves the list unchanged.
	 */
	private void parseEva(JSONObject mJsonObject,
			ArrayList<UserEva> mArrayList) {
		JSONArray mJsonArray = mJsonObject.optJSONArray("comments");
		if (mJsonArray != null) {
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject mEvaJsonObject = mJsonArray.optJSONObject(i);
				if (mEvaJsonObject != null) {
					UserEva ue = new UserEva();
					ue.setmContent(mEvaJsonObject.optString("content"));
					// targetStat is read as an integer, 0 when missing or not numeric.
					ue.setmTarget(mEvaJsonObject.optInt("targetStat"));
					ue.setmTime(mEvaJsonObject.optString("createTime"));
					// The commenter's "mobile" value is what gets stored as the user name.
					ue.setmUserName(mEvaJsonObject.optString("mobile"));
					ue.setmImageList(parseEvaImages(mEvaJsonObject));
					mArrayList.add(ue);
				}
			}
		}
	}

	private ArrayList<String> parseEvaImages(JSONObject mEvaJsonObject) {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray mJsonArray = mEvaJsonObject.optJSONArray("images");
		if (mJsonArray != null) {
			for (int i = 0; i < mJsonArray.length(); i++) {
				// optString turns any entry into text, so a number 5 becomes "5".
				list.add(mJsonArray.optString(i));
			}
		}
		return list;
	}

	private List<String> parseImages(JSONObject mJsonObject) {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray mJsonArray = mJsonObject.optJSONArray("images");
		if (mJsonArray != null) {
			for (int i = 0; i < mJsonArray.length(); i++) {
				list.add(mJsonArray.optString(i));
			}
		}
		return list;
	}

	@Override
	public Object fromJson(String json) {
		Object result = null;
		try {
			result = fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return result;
	}
}
