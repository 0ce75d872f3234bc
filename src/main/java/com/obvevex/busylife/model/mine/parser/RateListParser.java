/*
 * Builds a map that describes a comment list. The four count fields are copied as strings under
 * their own JSON names, and an ArrayList of Rate objects is stored under "comments". The string
 * overload parses the text and delegates to the object overload, giving null on malformed input.
 * When "data" is missing the map comes back empty, so callers must expect absent keys.
 */
package com.obvevex.busylife.model.mine.parser;

import com.obvevex.busylife.model.mine.bean.Rate;
import com.obvevex.busylife.net.pscontrol.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateListParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ArrayList<Rate> rates = new ArrayList<Rate>();
		Map<String, Object> datas = new HashMap<String, Object>();
		JSONObject obj = jsonObject.optJSONObject("data");
		if(obj != null){
			// optString renders numbers as text, so a count of 12 is stored as "12", and a missing
			// count as an empty string.
			String countnum = obj.optString("countNum");
			String finenum = obj.optString("fineNum");
			String middlenum = obj.optString("middleNum");
			String badnum = obj.optString("badNum");
			JSONArray jsonArray = obj.optJSONArray("comments");
			if (jsonArray != null) {
				int num = jsonArray.length();
				for (int i = 0; i < num; i++) {
					Rate rate = new Rate();
					JSONObject commentObj = jsonArray.optJSONObject(i);
					rate.setmId(commentObj.optString("id"));
					rate.setmContent(commentObj.optString("content"));
					rate.setmMobile(commentObj.optString("mobile"));
					rate.setmTime(commentObj.optString("createTime"));
					
					// A fresh image list is made for each comment. It is attached only when an
					// "images" array exists, so a comment without one keeps the Rate's default.
					ArrayList<String> images = new ArrayList<String>();
					JSONArray imageArray = commentObj.optJSONArray("images");
					if(imageArray != null){
						int length = imageArray.length();
						for (int j = 0; j < length; j++) {
							images.add(imageArray.optString(j));
						}
						rate.setmImages(images);
					}
					
					rates.add(rate);
					
					
				}
				
			}
			
			datas.put("countNum", countnum);
			datas.put("fineNum", finenum);
			datas.put("middleNum", middlenum);
			datas.put("badNum", badnum);
			// The comment list is stored even when it is empty, so a "data" object without
			// "comments" still yields a "comments" key.
			datas.put("comments", rates);
		}
		
		
		return datas;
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
