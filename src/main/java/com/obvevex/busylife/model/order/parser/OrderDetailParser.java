/*
 * Builds one Order from the object under "data" in an order-detail reply. It fills the order
 * fields, turns each "commodities" entry into a Product, and takes the receiver's details from
 * "address". If "data" is absent, an Order with nothing set is returned. The String overload
 * parses the text, delegates, and returns null on invalid JSON.
 */
package com.obvevex.busylife.model.order.parser;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.model.order.bean.Order;
import com.obvevex.busylife.net.pscontrol.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 订单详情json解析类
 * 
 */
public class OrderDetailParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		Order mOrder = new Order();
		// Without "data", the blank Order is still returned rather than null, so callers must
		// treat unset fields as absent.
		JSONObject content = json.optJSONObject("data");
		if (content != null) {

			// 订单编号
			mOrder.setmId(content.optString("id"));
			// 配送费用
			mOrder.setmDeliverFee(content.optString("deliverFee", null));
			// 订单号
			mOrder.setmNo(content.optString("orderno", null));

			// 订单系统
			mOrder.setmSystem(content.optInt("system", 0));

			// 单个订单总价
			mOrder.setmPrice(content.optString("totalFee", null));
			// 订单状态
			mOrder.setmState(content.optInt("status", -1));
			// 商家编号
			mOrder.setmStoreId(content.optString("sellerId", null));
			// 订单使用多少小红卡
			mOrder.setmVoucher(content.optInt("cardValue") + "");
			// 商家名称
			mOrder.setmStoreName(content.optString("sellerName", null));
			// 下单时间
			mOrder.setmTime(content.optString("createTime", null));
			// 订单备注信息
			mOrder.setmNote(content.optString("remark"));
			// 支付方式
			mOrder.setmPayWay(content.optInt("payType"));
			// 单个订单详细信息
			ArrayList<Product> mArrayList = new ArrayList<Product>();

			// The product list is set only when "commodities" exists, so an order without it keeps
			// whatever list Order starts with.
			JSONArray products = content.optJSONArray("commodities");
			if (products != null) {
				int length = products.length();
				for (int i = 0; i < length; i++) {

					JSONObject proObj = products.optJSONObject(i);
					Product p = new Product();
					p.setmId(proObj.optString("id", null));
					p.setmName(proObj.optString("name", null));
					// A missing price or count becomes 0, so a half-filled entry still yields a
					// Product, with a total of 0 for that line.
					p.setmPrice(proObj.optDouble("price", 0));
					p.setmAmount(proObj.optInt("count", 0));
					mArrayList.add(p);
				}

				// 单个订单详细信息
				mOrder.setmList(mArrayList);
			}

			// Receiver location, name and mobile are read only from the nested "address" object,
			// never from the top level of "data".
			JSONObject addr = content.optJSONObject("address");
			if (addr != null) {
				// 单个订单 收货地址
				mOrder.setmAddress(addr.optString("location", null));
				// 单个订单 收获人姓名
				mOrder.setmName(addr.optString("name", null));
				// 单个订单 收获人电话
				mOrder.setmPhone(addr.optString("mobile", null));
			}
		}

		return mOrder;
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
