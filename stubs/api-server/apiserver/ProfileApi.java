// Part of the small working replacement of the app's HTTP API (stubs/api-server). This file: /profile —
// addresses, collects, score and the score mall, vouchers, lord cards (a treat bought for friends, shared
// by a link that serves the page /lord/<id> where a friend claims a portion), nick name, password.
package apiserver;

import static apiserver.Store.object;
import static apiserver.Store.where;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileApi {
	static void routes(ApiServer s) {
		s.route("/profile/address", r -> Store.rows(where(r.st.addresses, a -> a.optInt("userId") == r.user().optInt("id")
				&& (r.i("cityId", 0) <= 0 || addressRow(r.st, a).optInt("cityId") == r.i("cityId", 0))), a -> addressRow(r.st, a)));
		s.route("/profile/address/add", ProfileApi::saveAddress);
		s.route("/profile/address/edit", ProfileApi::saveAddress);
		s.route("/profile/address/default", ProfileApi::defaultAddress);
		s.route("/profile/address/delete", ProfileApi::deleteAddress);
		s.route("/profile/collect/shop", r -> Store.rows(collects(r, 1), c -> collectedShop(r.st, c)));
		s.route("/profile/collect/commodity", r -> Store.rows(collects(r, 2),
				c -> FoodApi.dishRow(r.st, r.st.find("dishes", c.optInt("targetId")))));
		s.route("/profile/collect/delete", ProfileApi::uncollect);
		s.route("/profile/score", r -> r.user().optInt("score"));
		s.route("/profile/score/record", r -> Store.rows(where(r.st.scoreRecords, x -> x.optInt("userId") == r.user().optInt("id")),
				x -> x));
		s.route("/profile/scoremall/exchange", ProfileApi::exchange);
		s.route("/profile/cash", ProfileApi::vouchers);
		s.route("/profile/lord/buy", ProfileApi::buyLord);
		s.route("/profile/lord/send", r -> Store.rows(where(r.st.lords, c -> c.optInt("userId") == r.user().optInt("id")
				&& !c.optBoolean("removed")), c -> cardRow(r.st, c, null)));
		s.route("/profile/lord/receive", r -> Store.rows(where(r.st.lordReceives, x -> x.optInt("userId") == r.user().optInt("id")
				&& !x.optBoolean("removed")), x -> cardRow(r.st, r.st.find(r.st.lords, x.optInt("lordId")), x)));
		s.route("/profile/lord/send/remove", r -> remove(r, r.st.lords));
		s.route("/profile/lord/receive/remove", r -> remove(r, r.st.lordReceives));
		s.route("/profile/lord/receive/use", ProfileApi::useLord);
		s.route("/profile/rename", ProfileApi::rename);
		s.route("/profile/password", ProfileApi::password);
	}

	static List<JSONObject> mine(Req r, List<JSONObject> l) {
		int uid = r.user().optInt("id");
		return where(l, x -> x.optInt("userId") == uid && !x.optBoolean("removed"));
	}

	/** The user's entry of a list with this id; refuses when there is none. */
	static JSONObject owned(Req r, List<JSONObject> l, int id) {
		JSONObject x = r.st.find(mine(r, l), id);
		if (x == null) {
			throw new Fail(404, "记录不存在");
		}
		return x;
	}

	static JSONObject address(Store st, JSONObject u, int id) {
		for (JSONObject a : st.addresses) {
			if (a.optInt("id") == id && a.optInt("userId") == u.optInt("id")) {
				return a;
			}
		}
		throw new Fail(404, "收货地址不存在");
	}

	static JSONObject addressRow(Store st, JSONObject a) {
		JSONObject c = st.find("circles", a.optInt("circleId"));
		return Store.json(() -> object("id", a.optInt("id"), "name", a.optString("name"), "mobile", a.optString("mobile"),
				"cityId", c.optInt("cityId"), "cityName", st.find("cities", c.optInt("cityId")).optString("name"),
				"circleId", c.optInt("id"), "circleName", c.optString("name"), "location", a.optString("location"),
				"deliveryFee", c.optDouble("deliverFee"), "defaulted", a.optBoolean("defaulted"),
				"latitude", a.optDouble("latitude"), "longitude", a.optDouble("longitude")));
	}

	/** add, or edit "addressId": receiver, phone, detail and the circle (by circleId, else by the point). */
	static Object saveAddress(Req r) throws JSONException {
		JSONObject u = r.user();
		JSONObject a = r.path.endsWith("/edit") ? address(r.st, u, r.i("addressId", 0)) : null;
		if (!r.has("name")) {
			throw new Fail(400, "请填写收货人姓名");
		}
		if (!r.s("mobile").matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
			throw new Fail(400, "请填写正确的联系电话");
		}
		if (!r.has("location")) {
			throw new Fail(400, "请填写详细地址");
		}
		JSONObject c = r.has("circleId") ? r.st.find("circles", r.i("circleId", 0))
				: r.st.circleAt(r.d("latitude", 0), r.d("longitude", 0), r.i("cityId", 0));
		if (c == null) {
			throw new Fail(400, "请选择所在商圈");
		}
		if (a == null) {
			a = object("id", r.st.nextId(), "userId", u.optInt("id"), "defaulted", mine(r, r.st.addresses).isEmpty());
			r.st.addresses.add(a);
		}
		a.put("name", r.s("name")).put("mobile", r.s("mobile")).put("location", r.s("location")).put("circleId", c.optInt("id"))
				.put("latitude", r.d("latitude", c.optDouble("latitude"))).put("longitude", r.d("longitude", c.optDouble("longitude")));
		return a.optInt("id");
	}

	static Object defaultAddress(Req r) throws JSONException {
		JSONObject a = address(r.st, r.user(), r.i("addressId", 0));
		for (JSONObject x : mine(r, r.st.addresses)) {
			x.put("defaulted", x == a);
		}
		return null;
	}

	static Object deleteAddress(Req r) throws JSONException {
		JSONObject a = address(r.st, r.user(), r.i("addressId", 0));
		r.st.addresses.remove(a);
		List<JSONObject> left = mine(r, r.st.addresses);
		if (a.optBoolean("defaulted") && !left.isEmpty()) {
			left.get(0).put("defaulted", true);
		}
		return null;
	}

	static List<JSONObject> collects(Req r, int type) {
		return where(mine(r, r.st.collects), c -> c.optInt("type") == type);
	}

	/** The user's collect of a restaurant (type 1) or dish (type 2), or null (also when nobody is logged in). */
	static JSONObject collected(Req r, int type, int target) {
		for (JSONObject c : r.st.collects) {
			if (c.optInt("userId") == r.i("principal", 0) && c.optInt("type") == type && c.optInt("targetId") == target) {
				return c;
			}
		}
		return null;
	}

	static Object collect(Req r, int type) throws JSONException {
		JSONObject u = r.user();
		int id = r.i("id", 0);
		if (type == 1) {
			FoodApi.restaurant(r.st, id);
		} else if (r.st.find("dishes", id) == null) {
			throw new Fail(404, "菜品不存在");
		}
		if (collected(r, type, id) != null) {
			throw new Fail(409, "已经收藏过了");
		}
		r.st.collects.add(object("id", r.st.nextId(), "userId", u.optInt("id"), "type", type, "targetId", id));
		return null;
	}

	static Object uncollect(Req r) {
		r.user();
		JSONObject c = collected(r, r.i("type", 0), r.i("targetId", 0));
		if (c == null) {
			throw new Fail(404, "还没有收藏");
		}
		r.st.collects.remove(c);
		return null;
	}

	/** A collected restaurant; its star is out of 100 (20 a star). */
	static JSONObject collectedShop(Store st, JSONObject c) {
		JSONObject s = FoodApi.shopRow(st, st.find("restaurants", c.optInt("targetId")));
		return Store.json(() -> object("id", s.optInt("id"), "name", s.optString("name"), "icon", s.optString("icon"),
				"categoryName", s.optString("categoryName"), "star", (int) Math.round(s.optDouble("star") * 20)));
	}

	/** Without cardJson: the score mall. With cardJson [{"id","num"}]: exchanges score for vouchers. */
	static Object exchange(Req r) throws JSONException {
		if (!r.has("cardJson")) {
			return Store.rows(r.st.list("scoreMall"), m -> Store.json(() -> object("id", m.optInt("id"), "name", m.optString("name"),
					"value", m.optInt("value"), "condition", m.optInt("condition"), "score", m.optInt("score"))));
		}
		JSONObject u = r.user();
		JSONArray picks = new JSONArray(r.s("cardJson"));
		int total = 0;
		for (int i = 0; i < picks.length(); i++) {
			JSONObject m = r.st.find("scoreMall", picks.getJSONObject(i).optInt("id"));
			if (m == null || picks.getJSONObject(i).optInt("num") < 1) {
				throw new Fail(400, "兑换项有误");
			}
			total += m.optInt("score") * picks.getJSONObject(i).optInt("num");
		}
		if (total == 0) {
			throw new Fail(400, "请选择要兑换的抵用券");
		}
		if (total > u.optInt("score")) {
			throw new Fail(403, "积分不足");
		}
		for (int i = 0; i < picks.length(); i++) {
			for (int n = 0; n < picks.getJSONObject(i).optInt("num"); n++) {
				r.st.voucher(u, r.st.find("scoreMall", picks.getJSONObject(i).optInt("id")));
			}
		}
		r.st.score(u, -total, "积分兑换抵用券");
		return u.optInt("score");
	}

	/** The user's unused vouchers; an expired one is not enabled. */
	static Object vouchers(Req r) {
		return Store.rows(where(mine(r, r.st.vouchers), v -> !v.optBoolean("used")), v -> Store.json(() -> object("id", v.optInt("id"),
				"name", v.optInt("value") + "元抵用券", "value", v.optInt("value"), "condition", v.optInt("condition"),
				"endTime", Store.time(v.optLong("end"), "yyyy-MM-dd"), "enable", v.optLong("end") > System.currentTimeMillis())));
	}

	/** Buys a lord card: count portions of one dish (system 1) or fresh product (system 2) for friends; it is the buyer's order. */
	static Object buyLord(Req r) throws JSONException {
		JSONObject u = r.user();
		JSONObject j = r.json("lordJson");
		int system = j.optInt("system", 1), count = j.optInt("count");
		JSONObject item = r.st.find(system == 2 ? "freshProducts" : "dishes", j.optInt("commodityId"));
		if (item == null) {
			throw new Fail(404, "商品不存在");
		}
		if (count < 1) {
			throw new Fail(400, "请选择份数");
		}
		JSONObject shop = system == 2 ? r.st.find("freshCategories", item.optInt("categoryId"))
				: r.st.find("restaurants", item.optInt("restaurantId"));
		double price = Store.price(item);
		JSONObject card = object("id", r.st.nextId(), "userId", u.optInt("id"), "system", system, "commodityId", item.optInt("id"),
				"commodityName", item.optString("name"), "price", price, "count", count, "fee", Store.money(price * count),
				"shopId", shop.optInt("id"), "shopName", shop.optString("name"), "circleId", shop.optInt("circleId", j.optInt("circleId")),
				"createTime", Store.now(), "received", 0);
		r.st.lords.add(card);
		JSONObject order = object("id", r.st.nextId(), "orderno", String.valueOf(card.optInt("id")), "userId", u.optInt("id"), "system", system,
				"sellerId", shop.optInt("id"), "sellerName", shop.optString("name"), "circleId", card.optInt("circleId"), "address", object(),
				"commodities", new JSONArray().put(object("id", item.optInt("id"), "name", item.optString("name"), "price", price, "count", count)),
				"totalFee", card.optDouble("fee"), "times", new JSONArray());
		r.st.orders.add(order);
		OrderApi.move(r.st, order, 0, "订单已提交，等待付款");
		return object("orderno", card.optInt("id"), "fee", card.optDouble("fee"), "commodityName", item.optString("name"));
	}

	/** A lord card as its buyer (receive null) or a friend who claimed a portion sees it. */
	static JSONObject cardRow(Store st, JSONObject card, JSONObject receive) {
		return Store.json(() -> object("id", (receive == null ? card : receive).optInt("id"), "share", st.base + "/lord/" + card.optInt("id"),
				"initiator", st.find(st.users, card.optInt("userId")).optString("name"),
				"commodityId", String.valueOf(card.optInt("commodityId")), "commodityName", card.optString("commodityName"),
				"price", card.optDouble("price"), "count", receive == null ? card.optInt("count") : 1,
				"fee", Store.fee(receive == null ? card.optDouble("fee") : card.optDouble("price")),
				"shopName", card.optString("shopName"), "createTime", (receive == null ? card : receive).optString("createTime"),
				"used", receive == null ? card.optInt("received") >= card.optInt("count") : receive.optBoolean("used"),
				"received", card.optInt("received") + "/" + card.optInt("count")));
	}

	static Object remove(Req r, List<JSONObject> l) throws JSONException {
		owned(r, l, r.i("id", 0)).put("removed", true);
		return null;
	}

	/** The lord card of a portion the user claimed and has not used, or null. */
	static JSONObject receivedCard(Store st, JSONObject u, int receiveId) {
		for (JSONObject x : st.lordReceives) {
			if (x.optInt("id") == receiveId && x.optInt("userId") == u.optInt("id") && !x.optBoolean("removed") && !x.optBoolean("used")) {
				return st.find(st.lords, x.optInt("lordId"));
			}
		}
		return null;
	}

	/** What a claimed portion orders: its shop and commodity. */
	static Object useLord(Req r) throws JSONException {
		JSONObject card = receivedCard(r.st, r.user(), r.i("id", 0));
		if (card == null) {
			throw new Fail(410, "这份霸王餐不存在或已使用");
		}
		return object("shopId", card.optInt("shopId"), "shopName", card.optString("shopName"), "circleId", card.optInt("circleId"),
				"commodityId", String.valueOf(card.optInt("commodityId")), "commodityName", card.optString("commodityName"));
	}

	/** The shared page of a lord card (/lord/<id>): shows it, and a POST with "mobile" claims one portion. */
	static String lordPage(Req r) throws JSONException {
		JSONObject card = r.id.matches("\\d+") ? r.st.find(r.st.lords, Integer.parseInt(r.id)) : null;
		if (card == null || card.optBoolean("removed")) {
			return html("这份霸王餐不存在。");
		}
		String said = "";
		if ("POST".equals(r.method)) {
			try {
				claim(r, card);
				said = "领取成功，请在“我的霸王餐”里使用。";
			} catch (Fail f) {
				said = f.getMessage();
			}
		}
		return html(esc(r.st.find(r.st.users, card.optInt("userId")).optString("name")) + " 请你吃" + esc(card.optString("shopName"))
				+ "的" + esc(card.optString("commodityName")) + "，共" + card.optInt("count") + "份，已领" + card.optInt("received")
				+ "份。</p><p>" + said + "</p><form method=\"post\">手机号 <input name=\"mobile\"> <button>领取</button></form><p>");
	}

	static void claim(Req r, JSONObject card) throws JSONException {
		String mobile = AuthApi.mobile(r);
		if (card.optInt("received") >= card.optInt("count")) {
			throw new Fail(410, "霸王餐已被领完");
		}
		JSONObject u = r.st.userByMobile(mobile);
		u = u != null ? u : r.st.newUser(mobile, "", "");
		for (JSONObject x : r.st.lordReceives) {
			if (x.optInt("lordId") == card.optInt("id") && x.optInt("userId") == u.optInt("id")) {
				throw new Fail(409, "你已经领过这份霸王餐了");
			}
		}
		r.st.lordReceives.add(object("id", r.st.nextId(), "userId", u.optInt("id"), "lordId", card.optInt("id"),
				"createTime", Store.now(), "used", false));
		card.put("received", card.optInt("received") + 1);
	}

	static String html(String body) {
		return "<html><head><meta charset=\"utf-8\"><title>霸王餐</title></head><body><p>" + body + "</p></body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Object rename(Req r) throws JSONException {
		JSONObject u = r.user();
		if (!r.has("name") || r.s("name").length() > 16) {
			throw new Fail(400, "昵称需为1到16个字");
		}
		u.put("name", r.s("name"));
		return r.s("name");
	}

	/** principal + oldPassword + password (the new one). */
	static Object password(Req r) throws JSONException {
		JSONObject u = r.user();
		if (!u.optString("password").equals(r.s("oldPassword"))) {
			throw new Fail(401, "原密码错误");
		}
		u.put("password", AuthApi.password(r));
		return null;
	}
}
