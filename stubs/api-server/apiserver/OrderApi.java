// Part of the small working replacement of the app's HTTP API (stubs/api-server). This file: placing
// orders of every kind (prices, minimums, fees, vouchers and totals worked out from the seed), the order
// lists, detail and state history, the moves of an order's state (pay, cancel, deliver, confirm, rate),
// group ("follow") orders and where the deliverer is.
package apiserver;

import static apiserver.Store.object;
import static apiserver.Store.where;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderApi {
	/** system: 1 take-out, 2 fresh, 3 cleaning, 4 small shop, 5 tea. */
	static final String[] CATALOGUE = { null, "dishes", "freshProducts", "cleaningItems", "vshopProducts", "teaProducts" };
	static final String[] SYSTEM_NAMES = { null, "外卖", "生鲜百货", "洗衣", "小店", "下午茶" };
	static final long DELIVERY_TIME = 15 * 60 * 1000;

	static void routes(ApiServer s) {
		s.route("/department/order/buy", r -> buy(r, "departmentOrder"));
		s.route("/order/current", r -> list(r, false));
		s.route("/order/history", r -> list(r, true));
		s.route("/order/detail", OrderApi::detail);
		s.route("/order/status", OrderApi::status);
		s.route("/order/cancle", r -> cancel(r.st, order(r, true)));
		s.route("/order/paytype/change", OrderApi::payType);
		s.route("/order/confirm", OrderApi::confirm);
		s.route("/alipayCallback/order", OrderApi::paid);
		s.route("/console/order/state", OrderApi::ship);
		s.route("/order/deliver/location", OrderApi::distance);
		s.route("/deliver/info", OrderApi::deliverer);
		s.route("/order/comment/food", r -> comment(r, 1));
		s.route("/order/comment/department", r -> comment(r, 2, 5));
		s.route("/order/comment/cleaning", r -> comment(r, 3));
		s.route("/order/comment/vshop", r -> comment(r, 4));
		s.route("/follow/share", OrderApi::group);
		s.route("/follow/link", r -> r.st.base + "/follow/" + initiator(r).optString("orderno"));
		s.route("/follow/cancel", OrderApi::cancelGroup);
		s.route("/follow/finish", r -> initiator(r).put("locked", true).optString("orderno"));
	}

	/**
	 * Places the order in the JSON parameter "key" for the user "principal": checks address, shop, goods, stock,
	 * opening hours, minimum and voucher; prices, fee and total come from the seed. Answers the order number.
	 * "receiveId" orders one portion of a claimed lord card free; "followed" starts a group order and
	 * "followOrder" joins one.
	 */
	static Object buy(Req r, String key) throws JSONException {
		JSONObject u = r.user();
		JSONObject j = r.json(key);
		int system = j.optInt("system");
		if (key.equals("departmentOrder") ? system != 1 && system != 2 && system != 5 : system != (key.equals("cleaningOrder") ? 3 : 4)) {
			throw new Fail(400, "订单类型有误");
		}
		JSONObject address = ProfileApi.address(r.st, u, j.optInt("addressId"));
		JSONObject circle = r.st.find("circles", address.optInt("circleId"));
		JSONObject card = system == 1 ? ProfileApi.receivedCard(r.st, u, r.i("receiveId", 0)) : null;
		JSONObject shop = null;
		if (system == 1) {
			shop = FoodApi.restaurant(r.st, card != null ? card.optInt("shopId") : j.optInt("sellerId"));
			if (!FoodApi.open(shop)) {
				throw new Fail(668, shop.optString("name") + "已打烊，请稍后再来");
			}
			if (shop.optInt("circleId") != circle.optInt("id")) {
				throw new Fail(668, "收货地址不在商家的配送范围内");
			}
		} else if (system == 4) {
			shop = r.st.find("vshops", j.optInt("sellerId"));
			if (shop == null) {
				throw new Fail(404, "店铺不存在");
			}
			if (shop.optInt("cityId") != circle.optInt("cityId")) {
				throw new Fail(668, "收货地址不在店铺的配送范围内");
			}
		}
		JSONArray lines = new JSONArray();
		JSONArray in = j.optJSONArray("commodities");
		double goods = 0;
		int units = 0;
		for (int i = 0; in != null && i < in.length(); i++) {
			JSONObject c = in.getJSONObject(i);
			boolean free = card != null && c.optInt("id") == card.optInt("commodityId") && c.optInt("count") <= 1;
			JSONObject item = r.st.seed.optJSONObject("recommend").optInt("id") == c.optInt("id")
					? r.st.seed.optJSONObject("recommend") : r.st.find(CATALOGUE[system], c.optInt("id"));
			int count = free ? 1 : c.optInt("count");
			if (item == null || shop != null && item.has("restaurantId") && item.optInt("restaurantId") != shop.optInt("id")
					|| shop != null && item.has("vshopId") && item.optInt("vshopId") != shop.optInt("id")) {
				throw new Fail(668, "商品已下架：" + (item != null ? item : c).optString("name", c.optString("id")));
			}
			if (count < 1) {
				throw new Fail(400, "商品数量有误：" + item.optString("name"));
			}
			if (item.optBoolean("soldOut") || item.has("stock") && item.optInt("stock") < count) {
				throw new Fail(668, item.optString("name") + "已售完");
			}
			double price = free ? 0 : Store.price(item);
			goods += price * count;
			units += count;
			lines.put(object("id", item.optInt("id"), "name", item.optString("name"), "price", price, "count", count,
					"recommend", item == r.st.seed.optJSONObject("recommend")));
		}
		if (lines.length() == 0) {
			throw new Fail(400, "请选择商品");
		}
		double minimum = system == 1 ? shop.optDouble("deliverMoney") : system == 4 ? shop.optDouble("diliverMoney")
				: circle.optDouble(system == 2 ? "deliverMoney" : system == 3 ? "cleaningMoney" : "teaMoney");
		double fee = system == 1 || system == 4 ? shop.optDouble("deliverFee")
				: circle.optDouble(system == 2 ? "deliverFee" : system == 3 ? "cleaningFee" : "teaFee");
		if (system == 5 && r.st.seed.optInt("teaFree", -1) >= 0 && r.st.seed.optInt("teaFree") <= units) {
			fee = 0;
		}
		if (card == null && goods + 1e-6 < minimum) {
			throw new Fail(668, "还差" + Store.fee(minimum - goods) + "元起送");
		}
		JSONObject voucher = null;
		if (j.optInt("cardId") != 0) {
			voucher = r.st.find(where(ProfileApi.mine(r, r.st.vouchers), v -> !v.optBoolean("used")), j.optInt("cardId"));
			if (voucher == null || voucher.optLong("end") < System.currentTimeMillis()) {
				throw new Fail(668, "抵用券不可用");
			}
			if (goods + fee + 1e-6 < voucher.optInt("condition")) {
				throw new Fail(668, "满" + voucher.optInt("condition") + "元才能使用这张抵用券");
			}
		}
		int payType = j.optInt("payType");
		if (payType < 1 || payType > 4) {
			throw new Fail(400, "请选择支付方式");
		}
		JSONObject follow = null;
		if (r.has("followOrder")) {
			follow = groupOf(r.st, r.s("followOrder"));
			if (follow == null || follow.optBoolean("locked") || follow.optInt("status") == 19 || shop == null
					|| follow.optInt("sellerId") != shop.optInt("id")) {
				throw new Fail(668, "该拼单已结束");
			}
		}
		double total = Math.max(0, Store.money(goods + fee - (voucher == null ? 0 : voucher.optInt("value"))));
		String orderno = String.valueOf(100000 + r.st.nextId());
		JSONObject order = object("id", r.st.nextId(), "orderno", orderno, "userId", u.optInt("id"), "system", system,
				"sellerId", shop != null ? shop.optInt("id") : j.optInt("sellerId"),
				"sellerName", shop != null ? shop.optString("name") : j.optString("sellerName").isEmpty() ? SYSTEM_NAMES[system] : j.optString("sellerName"),
				"addressId", address.optInt("id"), "circleId", circle.optInt("id"), "address", ProfileApi.addressRow(r.st, address),
				"commodities", lines, "goodsFee", Store.money(goods), "deliverFee", fee, "cardId", voucher == null ? 0 : voucher.optInt("id"),
				"cardValue", voucher == null ? 0 : voucher.optInt("value"), "totalFee", total, "payType", payType,
				"remark", j.optString("remark"), "invoice", j.optString("invoice"), "hopeCarry", j.optString("hopeCarry"),
				"hopeTake", j.optString("hopeTake"), "times", new JSONArray(), "commented", false,
				"followType", follow != null ? 2 : "1".equals(r.s("followed")) || "true".equals(r.s("followed")) ? 1 : 0,
				"followOrder", follow != null ? follow.optString("orderno") : "", "locked", false, "receiveId", card == null ? 0 : r.i("receiveId", 0));
		if (order.optInt("followType") == 1) {
			order.put("followOrder", orderno);
		}
		for (int i = 0; i < lines.length(); i++) {
			JSONObject item = r.st.find(CATALOGUE[system], lines.getJSONObject(i).optInt("id"));
			if (item != null && item.has("stock")) {
				item.put("stock", item.optInt("stock") - lines.getJSONObject(i).optInt("count"));
			}
		}
		if (voucher != null) {
			voucher.put("used", true);
		}
		if (card != null) {
			r.st.find(r.st.lordReceives, r.i("receiveId", 0)).put("used", true);
		}
		r.st.orders.add(order);
		move(r.st, order, payType == 3 ? 1 : 0, payType == 3 ? "订单已提交，货到付款，等待商家接单" : "订单已提交，等待付款");
		if (payType != 3 && total == 0) {
			move(r.st, order, 1, "订单无需付款，等待商家接单");
		}
		return orderno;
	}

	static void move(Store st, JSONObject order, int status, String description) throws JSONException {
		order.put("status", status).getJSONArray("times").put(object("id", st.nextId(), "status", status,
				"description", description, "createTime", Store.now(), "orderno", order.optString("orderno")));
	}

	/** The order "orderno"; of the user "principal" when mine. */
	static JSONObject order(Req r, boolean mine) {
		int uid = mine ? r.user().optInt("id") : 0;
		for (JSONObject x : r.st.orders) {
			if (x.optString("orderno").equals(r.s("orderno")) && (!mine || x.optInt("userId") == uid)) {
				return x;
			}
		}
		throw new Fail(404, "订单不存在");
	}

	static boolean finished(JSONObject x) {
		return x.optInt("status") == 18 || x.optInt("status") == 19;
	}

	/** The user's orders under way (history false) or finished and cancelled (history true), newest first, paged. */
	static Object list(Req r, boolean history) {
		List<JSONObject> l = where(ProfileApi.mine(r, r.st.orders), x -> finished(x) == history);
		Collections.reverse(l);
		return Store.page(l, r, x -> Store.json(() -> {
			StringBuilder names = new StringBuilder();
			JSONArray lines = x.getJSONArray("commodities");
			for (int i = 0; i < lines.length(); i++) {
				names.append(i > 0 ? "," : "").append(lines.getJSONObject(i).optString("name"));
			}
			return object("id", String.valueOf(x.optInt("id")), "system", x.optInt("system"), "sellerName", x.optString("sellerName"),
					"createTime", x.getJSONArray("times").getJSONObject(0).optString("createTime"), "totalFee", Store.fee(x.optDouble("totalFee")),
					"status", x.optInt("status"), "commodityNames", names.toString(), "orderno", x.optString("orderno"),
					"followType", x.optInt("followType"), "followOrder", x.optString("followOrder"), "locked", x.optBoolean("locked"));
		}));
	}

	static Object detail(Req r) throws JSONException {
		JSONObject x = order(r, true);
		JSONObject a = x.getJSONObject("address");
		return object("id", String.valueOf(x.optInt("id")), "orderno", x.optString("orderno"), "system", x.optInt("system"),
				"deliverFee", Store.fee(x.optDouble("deliverFee")), "totalFee", Store.fee(x.optDouble("totalFee")),
				"status", x.optInt("status"), "sellerId", x.optInt("sellerId"), "sellerName", x.optString("sellerName"),
				"cardValue", x.optInt("cardValue"), "createTime", x.getJSONArray("times").getJSONObject(0).optString("createTime"),
				"remark", x.optString("remark"), "payType", x.optInt("payType"), "invoice", x.optString("invoice"),
				"hopeCarry", x.optString("hopeCarry"), "hopeTake", x.optString("hopeTake"), "commodities", x.getJSONArray("commodities"),
				"address", object("location", a.optString("location"), "name", a.optString("name"), "mobile", a.optString("mobile")));
	}

	/** The state history, the current state first. */
	static Object status(Req r) throws JSONException {
		JSONObject x = order(r, true);
		JSONArray times = new JSONArray();
		for (int i = x.getJSONArray("times").length() - 1; i >= 0; i--) {
			times.put(x.getJSONArray("times").get(i));
		}
		return object("commented", x.optBoolean("commented"), "tel", r.st.seed.optString("tel"), "followType", x.optInt("followType"),
				"followOrder", x.optString("followOrder"), "locked", x.optBoolean("locked"), "times", times);
	}

	/** Cancels an order not yet on its way: its voucher and stock come back. */
	static Object cancel(Store st, JSONObject x) throws JSONException {
		if (x.optInt("status") != 0 && x.optInt("status") != 1) {
			throw new Fail(403, "订单已在配送或已结束，不能取消");
		}
		return cancelled(st, x, "订单已取消");
	}

	static Object cancelled(Store st, JSONObject x, String why) throws JSONException {
		move(st, x, 19, why);
		if (x.optInt("cardId") != 0) {
			st.find(st.vouchers, x.optInt("cardId")).put("used", false);
		}
		if (x.optInt("receiveId") != 0) {
			st.find(st.lordReceives, x.optInt("receiveId")).put("used", false);
		}
		JSONArray lines = x.getJSONArray("commodities");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject item = st.find(CATALOGUE[x.optInt("system")], lines.getJSONObject(i).optInt("id"));
			if (item != null && item.has("stock")) {
				item.put("stock", item.optInt("stock") + lines.getJSONObject(i).optInt("count"));
			}
		}
		return x.optString("orderno");
	}

	/** Pay another way while unpaid; cash on delivery passes the order on at once. Answers the total to pay. */
	static Object payType(Req r) throws JSONException {
		JSONObject x = order(r, false);
		int type = r.i("payType", 0);
		if (x.optInt("status") != 0) {
			throw new Fail(403, "订单不是待付款状态");
		}
		if (type < 1 || type > 3) {
			throw new Fail(400, "请选择支付方式");
		}
		x.put("payType", type);
		if (type == 3) {
			move(r.st, x, 1, "已改为货到付款，等待商家接单");
		}
		return Store.fee(x.optDouble("totalFee"));
	}

	/** The payment service's notice that an unpaid order was paid. */
	static Object paid(Req r) throws JSONException {
		JSONObject x = order(r, false);
		if (x.optInt("status") != 0) {
			throw new Fail(403, "订单不是待付款状态");
		}
		move(r.st, x, 1, "已付款，等待商家接单");
		return x.optString("orderno");
	}

	/** The shop and deliverer side: 10 on the way (from 1), 16 delivered (from 10). */
	static Object ship(Req r) throws JSONException {
		JSONObject x = order(r, false);
		int to = r.i("status", 0), from = x.optInt("status");
		if (to == 10 && from == 1) {
			x.put("dispatchAt", System.currentTimeMillis());
			move(r.st, x, 10, "商家已接单，配送员正在配送");
		} else if (to == 16 && from == 10) {
			move(r.st, x, 16, "配送员已送达");
		} else {
			throw new Fail(403, "订单状态不能从" + from + "变为" + to);
		}
		return x.optString("orderno");
	}

	/** The user confirms receipt: the order is finished and earns a point a yuan. */
	static Object confirm(Req r) throws JSONException {
		JSONObject x = order(r, true);
		if (x.optInt("status") != 10 && x.optInt("status") != 16) {
			throw new Fail(403, "订单还未配送，不能确认收货");
		}
		move(r.st, x, 18, "已确认收货，订单完成");
		r.st.score(r.user(), (int) x.optDouble("totalFee"), "订单" + x.optString("orderno") + "完成奖励");
		return x.optString("orderno");
	}

	/** Where the deliverer is: at the shop when sent, at the address after DELIVERY_TIME, on the straight line between. */
	static double[] delivererAt(Store st, JSONObject x) {
		if (x.optInt("status") != 10 && x.optInt("status") != 16) {
			throw new Fail(404, "订单不在配送中");
		}
		JSONObject shop = x.optInt("system") == 1 ? st.find("restaurants", x.optInt("sellerId")) : null;
		JSONObject from = shop != null ? shop : st.find("circles", x.optInt("circleId"));
		JSONObject to = x.optJSONObject("address");
		double f = x.optInt("status") == 16 ? 1 : Math.min(1, (System.currentTimeMillis() - x.optLong("dispatchAt")) / (double) DELIVERY_TIME);
		return new double[] { from.optDouble("latitude") + f * (to.optDouble("latitude") - from.optDouble("latitude")),
				from.optDouble("longitude") + f * (to.optDouble("longitude") - from.optDouble("longitude")) };
	}

	/** Metres from the deliverer to latitude/longitude (else to the order's address). */
	static Object distance(Req r) {
		JSONObject x = order(r, false);
		double[] at = delivererAt(r.st, x);
		JSONObject a = x.optJSONObject("address");
		return (int) Store.dist(at[0], at[1], r.d("latitude", a.optDouble("latitude")), r.d("longitude", a.optDouble("longitude")));
	}

	static Object deliverer(Req r) throws JSONException {
		JSONObject x = order(r, false);
		double[] at = delivererAt(r.st, x);
		int city = r.st.find("circles", x.optInt("circleId")).optInt("cityId");
		JSONObject d = where(r.st.list("deliverers"), m -> m.optInt("cityId") == city).get(0);
		return object("id", d.optInt("id"), "latitude", at[0], "longitude", at[1], "name", d.optString("name"),
				"mobile", d.optString("mobile"), "pushKey", "", "status", x.optInt("status"), "username", d.optString("username"));
	}

	/**
	 * Rates a delivered or finished order of these systems once: "forfood" (1-5 stars) rates the restaurant or
	 * shop, "commentJson" [{"id","rate" 1-3,"content"}] rates products; "pics" are upload ids.
	 */
	static Object comment(Req r, int... systems) throws JSONException {
		JSONObject x = order(r, true);
		boolean kind = false;
		for (int s : systems) {
			kind |= s == x.optInt("system");
		}
		if (!kind) {
			throw new Fail(400, "订单类型不符");
		}
		if (x.optInt("status") != 16 && x.optInt("status") != 18) {
			throw new Fail(403, "订单送达后才能评价");
		}
		if (x.optBoolean("commented")) {
			throw new Fail(409, "订单已经评价过了");
		}
		JSONArray images = new JSONArray();
		for (String id : r.s("pics").split(",")) {
			if (!id.trim().isEmpty()) {
				if (!r.st.uploads.containsKey(id.trim())) {
					throw new Fail(400, "图片不存在");
				}
				images.put(r.st.base + "/upload/" + id.trim());
			}
		}
		JSONArray rates = r.has("commentJson") ? new JSONArray(r.s("commentJson")) : new JSONArray();
		for (int i = 0; i < rates.length(); i++) {
			boolean ordered = false;
			for (int k = 0; k < x.getJSONArray("commodities").length(); k++) {
				ordered |= x.getJSONArray("commodities").getJSONObject(k).optInt("id") == rates.getJSONObject(i).optInt("id");
			}
			if (!ordered) {
				throw new Fail(400, "评价的商品不在订单里");
			}
		}
		String mobile = Store.maskMobile(r.user().optString("mobile"));
		int system = x.optInt("system");
		if (system == 1 || system == 4) {
			r.st.comments.add(object("id", r.st.nextId(), "system", system, "shopId", x.optInt("sellerId"),
					"star", Math.max(1, Math.min(5, r.i("forfood", 5))), "content", r.s("content"), "images", images,
					"mobile", mobile, "createTime", Store.now()));
		}
		for (int i = 0; i < rates.length(); i++) {
			JSONObject c = rates.getJSONObject(i);
			r.st.comments.add(object("id", r.st.nextId(), "system", system, "productId", c.optInt("id"),
					"rate", Math.max(1, Math.min(3, c.optInt("rate", 3))), "content", c.optString("content", r.s("content")),
					"images", images, "mobile", mobile, "createTime", Store.now()));
		}
		x.put("commented", true);
		if (x.optInt("status") == 16) {
			move(r.st, x, 18, "已评价，订单完成");
		}
		return null;
	}

	/** The group order an order number belongs to (its initiator's order), or null. */
	static JSONObject groupOf(Store st, String orderno) {
		for (JSONObject x : st.orders) {
			if (x.optString("orderno").equals(orderno) && x.optInt("followType") != 0) {
				String head = x.optString("followOrder");
				for (JSONObject h : st.orders) {
					if (h.optString("orderno").equals(head) && h.optInt("followType") == 1) {
						return h;
					}
				}
			}
		}
		return null;
	}

	static JSONObject initiator(Req r) {
		JSONObject h = groupOf(r.st, r.s("orderno"));
		if (h == null) {
			throw new Fail(404, "拼单不存在");
		}
		return h;
	}

	static List<JSONObject> members(Store st, JSONObject head) {
		return where(st.orders, x -> x.optString("followOrder").equals(head.optString("orderno")) && x.optInt("followType") != 0);
	}

	/** A group order: the initiator's and each follower's goods, counts and sums. */
	static Object group(Req r) throws JSONException {
		JSONObject head = initiator(r);
		JSONArray followers = new JSONArray();
		int food = 0;
		double total = 0;
		JSONObject promoter = null;
		for (JSONObject x : members(r.st, head)) {
			JSONObject u = r.st.find(r.st.users, x.optInt("userId"));
			JSONArray lines = x.getJSONArray("commodities");
			for (int i = 0; i < lines.length(); i++) {
				food += lines.getJSONObject(i).optInt("count");
			}
			total += x.optDouble("totalFee");
			JSONObject person = object("customerId", String.valueOf(u.optInt("id")), "customerName", u.optString("name"),
					"customerMobile", u.optString("mobile"), "commoditys", lines);
			if (x == head) {
				promoter = person;
			} else {
				followers.put(person);
			}
		}
		return object("locked", head.optBoolean("locked"), "orderNum", members(r.st, head).size(), "foodNum", food,
				"restaurantId", head.optInt("sellerId"), "totalFee", Store.money(total), "promoter", promoter, "followers", followers);
	}

	/** The initiator calls off an open group order: every order of it is cancelled. */
	static Object cancelGroup(Req r) throws JSONException {
		JSONObject head = initiator(r);
		if (head.optBoolean("locked")) {
			throw new Fail(403, "拼单已完成，不能取消");
		}
		for (JSONObject x : members(r.st, head)) {
			if (x.optInt("status") == 0 || x.optInt("status") == 1) {
				cancelled(r.st, x, "拼单已取消");
			}
		}
		return head.optString("orderno");
	}
}
