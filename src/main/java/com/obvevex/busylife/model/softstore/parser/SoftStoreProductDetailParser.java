/*
 * Builds a RequestProductDetail from a product-detail response: a Product with id, name,
 * description, rate and image URLs, plus a list of UserEva comments, each with its own image list.
 * The object overload checks "code" and, when it is 0, reads the "data" object and hands it to the
 * helpers. The string overload parses the text and delegates, returning null on malformed JSON.
 * The object overload always sets both the product and the comment list, which stay empty when the
 * status or data is missing.
 */
package com.obvevex.busylife.model.softstore.parser;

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

public class SoftStoreProductDetailParser implements Parser {

	@Override
	public Object fromJson(JSONObject obj) {
		RequestProductDetail rp = new RequestProductDetail();
		Product p = new Product();
		ArrayList<UserEva> mArrayList = new ArrayList<UserEva>();
		int resultCode = -1;
		try {
			resultCode = obj.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Tao", "JSONException" + e.getMessage());
		}
		if ( resultCode == 0) {
			 JSONObject mJsonObject = obj.optJSONObject("data");
			if(mJsonObject != null){
				p.setmId(mJsonObject.optString("id"));
				p.setmName(mJsonObject.optString("name"));
				p.setmDesc(mJsonObject.optString("description"));
				p.setmRate(mJsonObject.optString("rate"));
				p.setmImgArray(parseImages(mJsonObject));
				// parseEva appends into mArrayList in place rather than returning a new list.
				parseEva(mJsonObject,mArrayList);
			}
		}
		rp.setmEvaList(mArrayList);
		rp.setmProduct(p);
		return rp;
	}
	private void parseEva(JSONObject mJsonObject,
			ArrayList<UserEva> mArrayList) {
		JSONArray mJsonArray = mJsonObject.optJSONArray("comments");
		if(mJsonArray != null){
			for(int i = 0;i<mJsonArray.length();i++){
				JSONObject mEvaJsonObject = mJsonArray.optJSONObject(i);
				if(mEvaJsonObject != null){
					UserEva ue = new UserEva();
					ue.setmContent(mEvaJsonObject.optString("content"));
					// A missing or non-numeric value gives 0 through optInt.
					ue.setmTarget(mEvaJsonObject.optInt("targetStat"));
					ue.setmTime(mEvaJsonObject.optString("createTime"));
					// The commenter's name is taken from the "mobile" field.
					ue.setmUserName(mEvaJsonObject.optString("mobile"));
					ue.setmImageList(parseEvaImages(mEvaJsonObject));
					mArrayList.add(ue);
				}
			}
		}

	}
	private ArrayList<String> parseEvaImages(JSONObject mEvaJsonObject) {
		ArrayList<String> mArrayList = new ArrayList<String>();
		JSONArray mJsonArray = mEvaJsonObject.optJSONArray("images");
		if(mJsonArray != null ){
			for(int i = 0;i<mJsonArray.length();i++){
				// Elements that are not strings are turned into their text form by optString.
				mArrayList.add(mJsonArray.optString(i));
			}
			return mArrayList;
		}else {
			return mArrayList;
		}
	}

	/**
	 * Works the same way as parseEvaImages, but for the product's own "images" array, and returns
	 * an empty list when that array is absent.
	 */
	private List<String> parseImages(JSONObject mJsonObject) {
		ArrayList<String> mArrayList = new ArrayList<String>(); 
		JSONArray mJsonArray = mJsonObject.optJSONArray("images");
		if(mJsonArray != null ){
			for(int i = 0;i<mJsonArray.length();i++){
				mArrayList.add(mJsonArray.optString(i));
			}
			return mArrayList;
		}else {
			return mArrayList;
		}
		
	}
	@Override
	public Object fromJson(String jsonString) {
		Object obj = null;
		try {
			obj = fromJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			AppLog.Logd("Wren", "JSONException" + e.getMessage());
		}
		return obj;
	}

}
