/*
 * Wraps the points-mall items from the data array in one ScoreMall, whose list is set even when
 * data is absent. The String overload parses the text and delegates, giving null for text that is
 * not a JSON object.
 */
package com.obvevex.busylife.model.mine.parser;

import com.obvevex.busylife.model.mine.bean.Score;
import com.obvevex.busylife.model.mine.bean.ScoreMall;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城解析类: data [{id, name, score}]; the list is never null.
 */
public class ScoreMallParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ScoreMall mall = new ScoreMall();
		ArrayList<Score> list = new ArrayList<Score>();
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				Score score = new Score();
				score.setmId(obj.optString("id"));
				score.setmName(obj.optString("name"));
				// 兑换所需积分, a whole number
				score.setmPrice(obj.optInt("score") + "");
				// Price and score are both filled from the same score key, so a score of 300 gives
				// "300" for each; a missing key gives "0".
				score.setmScore(obj.optInt("score") + "");
				list.add(score);
			}
		}
		mall.setmList(list);
		return mall;
	}

	@Override
	public Object fromJson(String jsonString) {
		try {
			return fromJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		// Malformed text yields null rather than an empty ScoreMall.
		return null;
	}
}
