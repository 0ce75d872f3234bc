/*
 * Converts a points-history response into an ArrayList of Score records taken from the "data"
 * array. The string overload parses the text and delegates to the object overload. It returns null
 * on malformed JSON, and a missing array yields an empty list.
 */
package com.obvevex.busylife.model.mine.parser;

import com.obvevex.busylife.model.mine.bean.Score;
import com.obvevex.busylife.net.pscontrol.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreNoteParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ArrayList<Score> scores = new ArrayList<Score>();
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if(jsonArray != null){
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				Score score = new Score();
				JSONObject obj = jsonArray.optJSONObject(i);
				score.setmId(obj.optString("id"));
				// The entry's description text is held in mPrice.
				score.setmPrice(obj.optString("description"));
				score.setmScore(obj.optString("score"));
				score.setmTime(obj.optString("createTime"));
				// The numeric type goes into mNum, and optInt gives 0 when "type" is missing.
				score.setmNum(obj.optInt("type"));
				
				scores.add(score);
			}
			return scores;
		}else{
			return scores;
		}
		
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
