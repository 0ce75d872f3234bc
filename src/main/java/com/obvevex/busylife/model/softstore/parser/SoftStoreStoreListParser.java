/*
 * Builds a RequestStore with one Store per object in a store-list response's "data" array, which
 * is read only when "code" is 0. For each store the flat fields are read directly, and parseScore
 * then fills the level counts from a nested "level" object. The string overload parses the text
 * and delegates, returning null on malformed JSON.
 */
package com.obvevex.busylife.model.softstore.parser;

import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bean.request.RequestStore;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftStoreStoreListParser implements Parser {

	@Override
	public Object fromJson(JSONObject obj) {
		RequestStore rs = new RequestStore();
		ArrayList<Store> mArrayList = new ArrayList<Store>();
		// Stays -1 when "code" cannot be read as an int, which skips parsing and yields an empty
		// list.
		int resultCode = -1;
		try {
			resultCode = obj.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Tao", "JSONException" + e.getMessage());
		}
		if (resultCode == 0) {
			JSONArray mJsonArray = obj.optJSONArray("data");
			if(mJsonArray != null){
				for(int i = 0 ; i < mJsonArray.length();i++){
					JSONObject mJsonObject = mJsonArray.optJSONObject(i);
					if(mJsonObject != null){
						Store s = new Store();
						s.setmId(mJsonObject.optInt("id"));
						s.setmName(mJsonObject.optString("name"));
						s.setmIcon(mJsonObject.optString("icon"));
						s.setmClass(mJsonObject.optString("category"));
						s.setmNotice(mJsonObject.optString("notice"));
						s.setmRating((float) mJsonObject.optDouble("star"));
						s.setmDeliverFee(mJsonObject.optDouble("deliverFee"));
						s.setmDeliverMoney(mJsonObject.optDouble("diliverMoney"));
						s.setmEvaNum(mJsonObject.optInt("commentnum"));
						s.setRecommend(mJsonObject.optBoolean("recommend"));
						// The level counts are optional: parseScore leaves them unset when "level"
						// is absent.
						parseScore(mJsonObject,s);
						mArrayList.add(s);
					}
				}
			}
		}
		rs.setmArrayList(mArrayList);
		return rs;
	}

	private void parseScore(JSONObject mJsonObject, Store s) {
		JSONObject jsonObject = mJsonObject.optJSONObject("level");
		if(jsonObject != null){
			// Each count defaults to 0 when its key is missing.
			s.setmStar(jsonObject.optInt("star"));
			s.setmMoon(jsonObject.optInt("moon"));
			s.setmDiamond(jsonObject.optInt("diamond"));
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
