/*
 * Turns a store-detail response into a RequestStoreDetail holding one Store and the list of its
 * UserEva comments. When "code" is 0 and "data" is an object, the store's fields are read from it,
 * its "images" array becomes the image list, and its "comments" array is parsed into the comment
 * list. Otherwise the Store and the list are both set but left empty. The string overload parses
 * the text and delegates, returning null on malformed JSON.
 */
package com.obvevex.busylife.model.softstore.parser;

import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bean.UserEva;
import com.obvevex.busylife.bean.request.RequestStoreDetail;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftStoreStoreDetailParser implements Parser {

	@Override
	public Object fromJson(JSONObject obj) {
		RequestStoreDetail rs = new RequestStoreDetail();
		Store s = new Store();
		ArrayList<UserEva> mEvaList = new ArrayList<UserEva>();
		int resultCode = -1;
		try {
			resultCode = obj.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Tao", "JSONException" + e.getMessage());
		}
		if (resultCode == 0) {
			JSONObject mJsonObject = obj.optJSONObject("data");
			if(mJsonObject != null){
				s.setmId(mJsonObject.optInt("id"));
				s.setmName(mJsonObject.optString("name"));
				s.setmImageArray(parseImages(mJsonObject));
				s.setmDesc(mJsonObject.optString("description"));
				// optDouble returns a double, which is narrowed to float for the rating; a missing
				// "star" gives NaN.
				s.setmRating((float) mJsonObject.optDouble("star"));
				s.setmDeliverMoney(mJsonObject.optDouble("diliverMoney"));
				s.setmDeliverFee(mJsonObject.optDouble("deliverFee"));
				// An absent or non-boolean value reads as false.
				s.setSupportInvoice(mJsonObject.optBoolean("supportInvoice"));
				parseEvaList(mJsonObject, mEvaList);
			}
		}
		rs.setmArrayList(mEvaList);
		rs.setmStore(s);
		return rs;
	}

	/**
	 * Fills mEvaList in place; entries in "comments" that are not JSON objects are skipped.
	 */
	private void parseEvaList(JSONObject jsonObject, ArrayList<UserEva> mEvaList) {
		JSONArray mJsonArray = jsonObject.optJSONArray("comments");
		if(mJsonArray != null ){
			for(int i = 0;i<mJsonArray.length();i++){
				JSONObject mJsonObject = mJsonArray.optJSONObject(i);
				if(mJsonObject != null){
					UserEva ue = new UserEva();
					ue.setmUserName(mJsonObject.optString("mobile"));
					ue.setmContent(mJsonObject.optString("content"));
					// targetStar defaults to 0 when it is missing.
					ue.setmTarget(mJsonObject.optInt("targetStar"));
					ue.setmTime(mJsonObject.optString("createTime"));
					ue.setmImageList(parseEvaImages(mJsonObject));
					mEvaList.add(ue);
				}
			}
		}
	}

	/**
	 * Returns an empty list, never null, when the comment has no "images" array.
	 */
	private ArrayList<String> parseEvaImages(JSONObject mJsonObject) {
		ArrayList<String> mList = new ArrayList<String>();
		JSONArray mJsonArray = mJsonObject.optJSONArray("images");
		if(mJsonArray != null){
			for(int i = 0;i<mJsonArray.length();i++){
				mList.add(mJsonArray.optString(i));
			}
			return mList;
		} else {
			return mList;
		}
	}

	/**
	 * Reads the store's own "images" array the same way parseEvaImages reads a comment's images.
	 */
	private ArrayList<String> parseImages(JSONObject mJsonObject) {
		ArrayList<String> mList = new ArrayList<String>();
		JSONArray mJsonArray = mJsonObject.optJSONArray("images");
		if(mJsonArray != null){
			for(int i = 0;i<mJsonArray.length();i++){
				mList.add(mJsonArray.optString(i));
			}
			return mList;
		} else {
			return mList;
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
