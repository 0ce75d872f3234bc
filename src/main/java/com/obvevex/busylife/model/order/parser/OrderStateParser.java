package com.obvevex.busylife.model.order.parser;

import com.obvevex.busylife.model.order.bean.OrderState;
import com.obvevex.busylife.net.pscontrol.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态管理解析类
 */
public class OrderStateParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		// A reply with data gives a map with the keys commented, times and tel, with times an empty
		// list when there are no entries. A reply without data throws here, which ObjectRequest
		// hands to the error listener.
		Map<String, Object> map = new HashMap<String, Object>();

		boolean isRate = json.optJSONObject("data").optBoolean("commented");
		JSONObject data = json.optJSONObject("data");
		String tel = json.optJSONObject("data").optString("tel");
		ArrayList<OrderState> mArrayList = new ArrayList<OrderState>();
		JSONArray array = json.optJSONObject("data").optJSONArray("times");
		if (array != null) {
			int size = array.length();
			for (int i = 0; i < size; i++) {
				OrderState mOrderState = new OrderState();
				// Follow type, follow order and locked are read from data, not from this entry, so
				// every state gets the same values.
				JSONObject content = array.optJSONObject(i);
				mOrderState.setmId(content.optInt("id"));
				mOrderState.setmContent(content.optString("description"));
				// Both content and desc take the same description field.
				mOrderState.setmDesc(content.optString("description"));
				mOrderState.setmTime(content.optString("createTime"));
				mOrderState.setmState(content.optInt("status"));
				mOrderState.setmSN(content.optString("orderno"));
				// 跟踪订单类型
				mOrderState.setmSupervisorType(data.optInt("followType"));
				mOrderState.setmSupervisorSN(data.optString("followOrder"));
				// 订单操作状态
				mOrderState.setLocked(data.optBoolean("locked"));
				mArrayList.add(mOrderState);
			}
		}

		map.put("commented", isRate);
		map.put("times", mArrayList);
		map.put("tel", tel);
		return map;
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
