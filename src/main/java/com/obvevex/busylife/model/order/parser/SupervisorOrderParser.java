/*
 * Builds a Supervisor from a tracking-order reply. Totals and orders are read only when "code" is
 * 0 and "data" is present, and the order list is always attached, possibly empty. Within the list,
 * the promoter's own order comes first, followed by one Order per "followers" entry. Each order's
 * products come from its "commoditys" array through parseProductList. The String overload logs a
 * parse error and returns null.
 */
package com.obvevex.busylife.model.order.parser;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.model.order.bean.Order;
import com.obvevex.busylife.model.order.bean.Supervisor;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 解析跟踪订单详情接口数据
 * 
 */
public class SupervisorOrderParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		Supervisor sp = new Supervisor();
		ArrayList<Order> mArrayList = new ArrayList<Order>();
		// Starts at -1 so that a missing or non-integer code fails the check below and yields a
		// Supervisor with an empty list.
		int code = -1;
		try {
			code = json.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Shi", "JSONException" + e.getMessage());
		}
		// On a non-zero code nothing from "data" is read, not even "locked".
		if (code == 0) {
			JSONObject mJsonObject = json.optJSONObject("data");
			if (mJsonObject != null) {
				sp.setLocked(mJsonObject.optBoolean("locked"));
				sp.setmOrderCount(mJsonObject.optInt("orderNum"));
				sp.setmProductCount(mJsonObject.optInt("foodNum"));
				sp.setmStoreId(mJsonObject.optInt("restaurantId"));
				// Uses org.json optDouble, which gives NaN when "totalFee" is missing, not 0.
				sp.setmTotalFee(mJsonObject.optDouble("totalFee"));
				parseOrderList(mJsonObject, mArrayList);
			}
		}

		sp.setmArrayList(mArrayList);
		return sp;
	}

	/**
	 * 获取ArrayList<Order>
	 * 
	 * @param mJsonObject
	 * @param mArrayList
	 */
	private void parseOrderList(JSONObject mJsonObject,
			ArrayList<Order> mArrayList) {
		// 获取促销员自己的订单
		parsePromoter(mJsonObject, mArrayList);

		// 获取随行人员订单
		JSONArray jsonArray = mJsonObject.optJSONArray("followers");
		// Null or non-object entries are skipped, so the list can hold fewer orders than there are
		// followers.
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (jsonObject != null) {
					Order order = new Order();
					// 客户id
					order.setmCustomerId(jsonObject.optString("customerId"));
					// 客户名字
					order.setmName(jsonObject.optString("customerName"));
					// 客户手机号
					order.setmPhone(jsonObject.optString("customerMobile"));
					// 客户订单内容
					order.setmList(parseProductList(jsonObject, order));
					mArrayList.add(order);
				}
			}
		}
	}

	/**
	 * 解析促销员自己的订单
	 * 
	 * @param mJsonObject
	 * @param mArrayList
	 */
	private void parsePromoter(JSONObject mJsonObject,
			ArrayList<Order> mArrayList) {
		// The promoter's Order is added even when "promoter" is absent, so it always holds the
		// first slot, possibly blank. For example, a promoter plus two valid followers gives three
		// orders.
		Order order = new Order();
		JSONObject jsonObject = mJsonObject.optJSONObject("promoter");
		if (jsonObject != null) {
			// 客户id
			order.setmCustomerId(jsonObject.optString("customerId"));
			// 客户名字
			order.setmName(jsonObject.optString("customerName"));
			// 客户手机号
			order.setmPhone(jsonObject.optString("customerMobile"));
			// 客户订单内容
			order.setmList(parseProductList(jsonObject, order));
		}
		mArrayList.add(order);
	}

	/**
	 * 获取客户订单内容
	 * 
	 * @param jsonObject
	 * @param order
	 * @return 商品列表
	 */
	private ArrayList<Product> parseProductList(JSONObject jsonObject,
			Order order) {
		ArrayList<Product> mArrayList = new ArrayList<Product>();
		JSONArray mJsonArray = jsonObject.optJSONArray("commoditys");
		if (mJsonArray != null && mJsonArray.length() > 0) {
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject mJsonObject = mJsonArray.optJSONObject(i);
				if (mJsonObject != null) {
					Product p = new Product();
					// The id is read as an int and turned into text, so a missing id becomes "0".
					p.setmId(mJsonObject.optInt("id")+"");
					p.setmName(mJsonObject.optString("name"));
					p.setmAmount(mJsonObject.optInt("count"));
					// A missing price gives NaN, because org.json optDouble returns NaN for absent
					// keys.
					p.setmPrice(mJsonObject.optDouble("price"));
					//recommend  boolean 值  true推荐
					p.setRecommend(mJsonObject.optBoolean("recommend"));
					mArrayList.add(p);
				}
			}
		}
		// The result is empty rather than null when "commoditys" is missing or empty.
		return mArrayList;
	}

	@Override
	public Object fromJson(String json) {
		try {
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return null;
	}
}
