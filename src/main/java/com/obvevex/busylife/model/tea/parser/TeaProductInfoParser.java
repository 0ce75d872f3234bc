/*
 * Turns a product detail response into a RequestProductDetail holding one Product, its image URLs
 * and a list of UserEva evaluations. The string overload parses the text and hands the object to
 * the object overload. That overload checks the code field, reads the data object, and calls
 * parseImages on it and parseEvaImages on each comment entry.
 */
package com.obvevex.busylife.model.tea.parser;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.UserEva;
import com.obvevex.busylife.bean.request.RequestProductDetail;
import com.obvevex.busylife.net.ParserJsonKey;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a product detail response into a RequestProductDetail that holds one Product and its
 * evaluations. The product and the list are set even when the code is not 0; they are just left
 * unfilled.
 */
public class TeaProductInfoParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {

		RequestProductDetail rpd = new RequestProductDetail();
		Product p = new Product();
		ArrayList<UserEva> mEvaList = new ArrayList<UserEva>();
		JSONObject mJsonObject = null;
		JSONArray mJsonArray = null;
		JSONObject mEvaJsonObject = null;
		int resultCode = -1;
		try {
			// getInt throws when code is absent or not numeric, and the catch then leaves
			// resultCode at -1. Only a code that reads as 0 fills anything; a numeric string such
			// as "0" is coerced by getInt.
			resultCode = object.getInt(ParserJsonKey.CODE);
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		if (resultCode == 0) {
			mJsonObject = object
					.optJSONObject(ParserJsonKey.DATA);
			if (mJsonObject != null) {
				// The id key comes from FreshProductDetailKey and the rest from
				// SoftStoreProductDetailKey, and both hold "id". A missing id makes optInt return
				// 0, so the id becomes "0".
				p.setmId(String.valueOf(mJsonObject
						.optInt(ParserJsonKey.FreshProductDetailKey.ID)));
				p.setmName(mJsonObject
						.optString(ParserJsonKey.SoftStoreProductDetailKey.NAME));
				p.setmDesc(mJsonObject.optString(ParserJsonKey.SoftStoreProductDetailKey.DESC));
				// Rate is read as a string, so a JSON number 4.5 becomes "4.5" and a missing rate
				// becomes an empty string.
				p.setmRate(mJsonObject.optString(ParserJsonKey.SoftStoreProductDetailKey.RATE));
				p.setmImgArray(parseImages(mJsonObject));
				mJsonArray= mJsonObject.optJSONArray(ParserJsonKey.SoftStoreProductDetailKey.EVA_LIST);
				if(mJsonArray!=null){
					for(int i=0;i<mJsonArray.length();i++){
						mEvaJsonObject=mJsonArray.optJSONObject(i);
						// Entries that are not objects are skipped, so a comments array of three
						// with one null gives two evaluations.
						if(mEvaJsonObject!=null){
							UserEva ue=new UserEva();
							ue.setmContent(mEvaJsonObject.optString(ParserJsonKey.SoftStoreProductDetailKey.EVA_LIST_CONTENT));
							ue.setmImageList(parseEvaImages(mEvaJsonObject));
							// A missing target makes optInt return 0.
							ue.setmTarget(mEvaJsonObject.optInt(ParserJsonKey.SoftStoreProductDetailKey.EVA_LIST_TARGET));
							ue.setmTime(mEvaJsonObject.optString(ParserJsonKey.SoftStoreProductDetailKey.EVA_LIST_TIME));
							ue.setmUserName(mEvaJsonObject.optString(ParserJsonKey.SoftStoreProductDetailKey.EVA_LIST_USER_NAME));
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
	 * Returns an empty list, never null, when the comment has no images array, so callers can
	 * iterate without a check.
	 */
	private ArrayList<String> parseEvaImages(JSONObject mEvaJsonObject) {
		ArrayList<String> list=new ArrayList<String>();
		JSONArray mJsonArray= mEvaJsonObject.optJSONArray(ParserJsonKey.SoftStoreProductDetailKey.EVA_LIST_IMGS);
		if(mJsonArray!=null){
			for(int i=0;i<mJsonArray.length();i++){
				list.add(mJsonArray.optString(i));
			}
			return list;
		}else{
			return list;
		}
	}

	private List<String> parseImages(JSONObject mJsonObject) {
		ArrayList<String> list=new ArrayList<String>();
		JSONArray mJsonArray= mJsonObject.optJSONArray(ParserJsonKey.SoftStoreProductDetailKey.IMGS);
		if(mJsonArray!=null){
			for(int i=0;i<mJsonArray.length();i++){
				list.add(mJsonArray.optString(i));
			}
			return list;
		}
		return list;
	}

	@Override
	public Object fromJson(String json) {
		try {
			// Malformed text lands in the catch and yields null, whereas well-formed JSON with a
			// non-zero code still yields a RequestProductDetail.
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());

		}
		return null;
	}

}
