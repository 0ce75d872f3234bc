/*
 * Parses an order-list reply into an ArrayList of Order, one per element of the "data" array, in
 * array order. Each order gets only summary fields, such as seller, time, total, status, product
 * names as one string, and tracking info. The String overload returns null on invalid JSON.
 */
package com.obvevex.busylife.model.order.parser;

import com.obvevex.busylife.model.order.bean.Order;
import com.obvevex.busylife.net.pscontrol.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 订单列表json解析类
 */
public class OrderParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		ArrayList<Order> mArrayList = new ArrayList<Order>();
		// A missing "data" array gives an empty list rather than null, so callers can iterate
		// without a null check.
		JSONArray array = json.optJSONArray("data");
		if (array != null) {
			int size = array.length();
			for (int i = 0; i < size; i++) {
				Order mOrder = new Order();
				JSONObject content = array.optJSONObject(i);

				// 订单编号
				mOrder.setmId(content.optString("id", null));
				// 订单系统
				mOrder.setmSystem(content.optInt("system", 0));
				// 商家名称
				mOrder.setmStoreName(content.optString("sellerName", null));
				// 下单时间
				mOrder.setmTime(content.optString("createTime", null));
				// 订单金额
				mOrder.setmPrice(content.optString("totalFee", null));
				// 订单状态
				mOrder.setmState(content.optInt("status", -1));
				// Product names come as one ready-made string here; this list reply does not build
				// Product objects.
				mOrder.setmOrderContent(content.optString("commodityNames", null));

				// 订单号
				mOrder.setmNo(content.optString("orderno", null));

				// 跟踪订单类型
				mOrder.setmSupervisorType(content.optInt("followType"));
				// 跟踪订单编号
				mOrder.setmSupervisorSN(content.optString("followOrder"));
				// 订单操作状态
				mOrder.setLocked(content.optBoolean("locked"));
				// Entries are appended in server order, so index i matches element i of "data".
				mArrayList.add(mOrder);
			}
		}

		return mArrayList;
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
