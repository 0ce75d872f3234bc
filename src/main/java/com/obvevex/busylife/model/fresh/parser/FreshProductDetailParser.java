/*
 * Reads a product-detail reply into a RequestProductDetail, where the "data" object fills one
 * Product and its "comments" array becomes a list of UserEva. Both kinds of image list come from
 * an "images" array, one on the product and one on each comment, read through the two private
 * helpers. The String overload parses the text and delegates here, returning null only when the
 * text is not valid JSON.
 */
package com.obvevex.busylife.model.fresh.parser;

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
 * 商品详情
 * 
 */
public class FreshProductDetailParser implements Parser {

	/**
	 * Always returns a RequestProductDetail with a non-null Product and comment list. On failure or
	 * missing "data" the Product is left unfilled and the list empty.
	 */
	@Override
	public Object fromJson(JSONObject object) {
		RequestProductDetail rpd = new RequestProductDetail();
		Product p = new Product();
		ArrayList<UserEva> mEvaList = new ArrayList<UserEva>();
		// -1 covers a missing or non-integer "code" and skips all field reading.
		int resultCode = -1;
		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		// 成功
		if (resultCode == 0) {
			JSONObject mJsonObject = object.optJSONObject("data");
			if (mJsonObject != null) {
				// The id is read as an int and stored as text, so a missing id becomes "0".
				p.setmId(String.valueOf(mJsonObject.optInt("id")));
				p.setmName(mJsonObject.optString("name"));
				p.setmDesc(mJsonObject.optString("description"));
				p.setmRate(mJsonObject.optString("rate"));
				p.setmImgArray(parseImages(mJsonObject));
				JSONArray mJsonArray = mJsonObject.optJSONArray("comments");
				if (mJsonArray != null) {
					for (int i = 0; i < mJsonArray.length(); i++) {
						// Entries in "comments" that are not objects are skipped.
						JSONObject mEvaJsonObject = mJsonArray.optJSONObject(i);
						if (mEvaJsonObject != null) {
							UserEva ue = new UserEva();
							ue.setmContent(mEvaJsonObject.optString("content"));
							ue.setmImageList(parseEvaImages(mEvaJsonObject));
							ue.setmTarget(mEvaJsonObject.optInt("targetStat"));
							ue.setmTime(mEvaJsonObject.optString("createTime"));
							// The user name of a comment is taken from the "mobile" field.
							ue.setmUserName(mEvaJsonObject.optString("mobile"));
							mEvaList.add(ue);
						}
					}
				}
			}

		}
		rpd.setmEvaList(mEvaList);
		rpd.setmProduct(p);
		return rpd;
	}

	/**
	 * Collects each entry of the comment's "images" array as a string, and returns an empty list,
	 * never null, when the array is absent.
	 */
	private ArrayList<String> parseEvaImages(JSONObject mEvaJsonObject) {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray mJsonArray = mEvaJsonObject.optJSONArray("images");
		if (mJsonArray != null) {
			for (int i = 0; i < mJsonArray.length(); i++) {
				list.add(mJsonArray.optString(i));
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Reads the product's own "images" array the same way as parseEvaImages, with an empty list
	 * when it is absent.
	 */
	private List<String> parseImages(JSONObject mJsonObject) {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray mJsonArray = mJsonObject.optJSONArray("images");
		if (mJsonArray != null) {
			for (int i = 0; i < mJsonArray.length(); i++) {
				list.add(mJsonArray.optString(i));
			}
			return list;
		} else {
			return list;
		}
	}

	@Override
	public Object fromJson(String json) {
		try {
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
			return null;
		}

	}

}
