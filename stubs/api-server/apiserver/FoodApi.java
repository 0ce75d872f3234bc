// Part of the small working replacement of the app's HTTP API (stubs/api-server). This file: /food and
// /additional/restaurant — take-out restaurants and dishes: browse with filters, sort and paging,
// search, details, comments, collect, the recommended extra and the delivery fee.
package apiserver;

import static apiserver.Store.object;
import static apiserver.Store.where;

import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class FoodApi {
	static void routes(ApiServer s) {
		s.route("/food/restaurant/category", r -> Store.rows(r.st.list("restaurantCategories"), c -> r.st.named(c, null)));
		s.route("/food/restaurant", FoodApi::restaurants);
		s.route("/food/search/restaurant", FoodApi::searchRestaurants);
		s.route("/food/search/commodity", FoodApi::searchDishes);
		s.route("/food/restaurant/{id}", FoodApi::restaurant);
		s.route("/food/restaurant/search", r -> Store.page(where(dishesOf(r.st, restaurant(r.st, r.i("id", 0))),
				d -> d.optString("name").contains(r.s("keywords"))), r, d -> dishRow(r.st, d)));
		s.route("/food/restaurant/collect", r -> ProfileApi.collect(r, 1));
		s.route("/food/restaurant/comment", FoodApi::comments);
		s.route("/food/commodity/category", r -> Store.rows(where(r.st.list("dishCategories"),
				c -> c.optInt("restaurantId") == r.i("id", 0)), c -> r.st.named(c, null)));
		s.route("/food/commodity", FoodApi::dishes);
		s.route("/food/commodity/{id}", FoodApi::dish);
		s.route("/food/commodity/collect", r -> ProfileApi.collect(r, 2));
		s.route("/food/recommend", r -> r.st.seed.optJSONObject("recommend"));
		s.route("/food/deliver", FoodApi::deliverFee);
		s.route("/additional/restaurant/banner/{id}", r -> r.st.img("rest_banner" + restaurant(r.st, Integer.parseInt(r.id)).optInt("id")));
	}

	static JSONObject restaurant(Store st, int id) {
		JSONObject s = st.find("restaurants", id);
		if (s == null) {
			throw new Fail(404, "商家不存在");
		}
		return s;
	}

	static List<JSONObject> dishesOf(Store st, JSONObject restaurant) {
		return where(st.list("dishes"), d -> d.optInt("restaurantId") == restaurant.optInt("id"));
	}

	/** Open strictly inside one of the two daily windows, as the app itself decides. */
	static boolean open(JSONObject s) {
		String now = Store.time(System.currentTimeMillis(), "HH:mm");
		return now.compareTo(s.optString("openTime")) > 0 && now.compareTo(s.optString("closeTime")) < 0
				|| now.compareTo(s.optString("openTime2")) > 0 && now.compareTo(s.optString("closeTime2")) < 0;
	}

	static JSONObject shopRow(Store st, JSONObject s) {
		return Store.json(() -> object("id", s.optInt("id"), "name", s.optString("name"), "circleId", s.optInt("circleId"),
				"categoryId", s.optInt("categoryId"),
				"categoryName", st.find("restaurantCategories", s.optInt("categoryId")).optString("name"),
				"deliverFee", s.optDouble("deliverFee"), "deliverMoney", s.optDouble("deliverMoney"),
				"commentNum", st.shopComments(1, s.optInt("id")).size(), "icon", st.img("rest" + s.optInt("id")),
				"usedCard", s.optBoolean("usedCard"), "sold", s.optInt("sold"),
				"openTime", s.optString("openTime"), "closeTime", s.optString("closeTime"),
				"openTime2", s.optString("openTime2"), "closeTime2", s.optString("closeTime2"),
				"level", s.optJSONObject("level"), "star", st.star(1, s), "open", open(s)));
	}

	static JSONObject dishRow(Store st, JSONObject d) {
		JSONObject s = st.find("restaurants", d.optInt("restaurantId"));
		return Store.json(() -> object("id", d.optInt("id"), "name", d.optString("name"), "price", d.optDouble("price"),
				"sold", d.optInt("sold"), "icon", st.img("dish" + d.optInt("id")), "restaurantId", s.optInt("id"),
				"restaurantName", s.optString("name"), "categoryId", d.optInt("categoryId"),
				"commentNum", st.shopComments(1, s.optInt("id")).size(), "level", s.optJSONObject("level"),
				"enabled", d.optBoolean("soldOut")));
	}

	/** order: 2 sales, 1 rating, else open ones first in seed order. */
	static void sort(Store st, List<JSONObject> l, int order) {
		if (order == 2) {
			l.sort(Comparator.comparingInt((JSONObject s) -> -s.optInt("sold")));
		} else if (order == 1) {
			l.sort(Comparator.comparingDouble((JSONObject s) -> -st.star(1, s)));
		} else {
			l.sort(Comparator.comparing((JSONObject s) -> !open(s)));
		}
	}

	/** The restaurants of a circle, by category and "promotion" 1 (vouchers usable), sorted, paged. */
	static Object restaurants(Req r) {
		int circle = r.i("circleId", 0), category = r.i("categoryId", 0), promotion = r.i("promotion", 0);
		List<JSONObject> l = where(r.st.list("restaurants"), s -> (circle <= 0 || s.optInt("circleId") == circle)
				&& (category <= 0 || s.optInt("categoryId") == category) && (promotion != 1 || s.optBoolean("usedCard")));
		sort(r.st, l, r.i("order", 0));
		return Store.page(l, r, s -> shopRow(r.st, s));
	}

	/** Restaurants of a circle whose name, category or a dish holds the keywords. */
	static Object searchRestaurants(Req r) {
		int circle = r.i("circleId", 0);
		String k = r.s("keywords");
		List<JSONObject> l = where(r.st.list("restaurants"), s -> (circle <= 0 || s.optInt("circleId") == circle)
				&& (s.optString("name").contains(k) || shopRow(r.st, s).optString("categoryName").contains(k)
						|| !where(dishesOf(r.st, s), d -> d.optString("name").contains(k)).isEmpty()));
		sort(r.st, l, r.i("order", 1));
		return Store.page(l, r, s -> shopRow(r.st, s));
	}

	/** Dishes of a circle's restaurants holding the keywords; order 1 price, 2 rating, 3 sales. */
	static Object searchDishes(Req r) {
		int circle = r.i("circleId", 0), order = r.i("order", 3);
		List<JSONObject> l = where(r.st.list("dishes"), d -> d.optString("name").contains(r.s("keywords"))
				&& (circle <= 0 || r.st.find("restaurants", d.optInt("restaurantId")).optInt("circleId") == circle));
		if (order == 1) {
			l.sort(Comparator.comparingDouble((JSONObject d) -> d.optDouble("price")));
		} else if (order == 2) {
			l.sort(Comparator.comparingDouble((JSONObject d) -> -r.st.star(1, r.st.find("restaurants", d.optInt("restaurantId")))));
		} else {
			l.sort(Comparator.comparingInt((JSONObject d) -> -d.optInt("sold")));
		}
		return Store.page(l, r, d -> dishRow(r.st, d));
	}

	static Object dishes(Req r) {
		int category = r.i("categoryId", 0);
		return Store.page(where(dishesOf(r.st, restaurant(r.st, r.i("restaurantId", 0))),
				d -> category <= 0 || d.optInt("categoryId") == category), r, d -> dishRow(r.st, d));
	}

	static Object restaurant(Req r) throws JSONException {
		JSONObject s = restaurant(r.st, Integer.parseInt(r.id));
		int id = s.optInt("id");
		List<JSONObject> comments = r.st.shopComments(1, id);
		return shopRow(r.st, s).put("collected", ProfileApi.collected(r, 1, id) != null)
				.put("images", r.st.imgs(new org.json.JSONArray().put("rest" + id).put("rest" + id + "_2").put("rest" + id + "_3")))
				.put("description", s.optString("description")).put("notice", s.optString("notice"))
				.put("mobile", s.optString("mobile")).put("location", s.optString("location"))
				.put("latitude", s.optDouble("latitude")).put("longitude", s.optDouble("longitude"))
				.put("discount", s.optDouble("discount")).put("supportInvoice", s.optBoolean("supportInvoice"))
				.put("comments", Store.rows(comments.subList(0, Math.min(3, comments.size())), r.st::commentRow));
	}

	static Object dish(Req r) throws JSONException {
		JSONObject d = r.st.find("dishes", Integer.parseInt(r.id));
		if (d == null) {
			throw new Fail(404, "菜品不存在");
		}
		JSONObject collect = ProfileApi.collected(r, 2, d.optInt("id"));
		return dishRow(r.st, d).put("description", d.optString("description"))
				.put("images", r.st.imgs(new org.json.JSONArray().put("dish" + d.optInt("id")).put("dish" + d.optInt("id") + "_2")))
				.put("collected", collect != null).put("collectId", collect == null ? 0 : collect.optInt("id"));
	}

	/** Restaurant (flag 1) or small-shop (flag 4) comments: counts by kind and a page of one kind (type 1 good, 2 middle, 3 bad). */
	static Object comments(Req r) throws JSONException {
		List<JSONObject> all = r.st.shopComments(r.i("flag", 1) == 4 ? 4 : 1, r.i("id", 0));
		List<JSONObject> good = where(all, c -> c.optInt("star") >= 4), middle = where(all, c -> c.optInt("star") == 3),
				bad = where(all, c -> c.optInt("star") <= 2);
		int type = r.i("type", 0);
		return object("countNum", all.size(), "fineNum", good.size(), "middleNum", middle.size(), "badNum", bad.size(),
				"comments", Store.page(type == 1 ? good : type == 2 ? middle : type == 3 ? bad : all, r, r.st::commentRow));
	}

	/** The delivery fee of a restaurant (or of the restaurant of a received lord card) to an address of its circle. */
	static Object deliverFee(Req r) {
		JSONObject u = r.user();
		JSONObject address = ProfileApi.address(r.st, u, r.i("addressId", 0));
		JSONObject s = r.st.find("restaurants", r.i("restaurantId", 0));
		JSONObject card = s == null ? ProfileApi.receivedCard(r.st, u, r.i("restaurantId", 0)) : null;
		s = restaurant(r.st, card != null ? card.optInt("shopId") : r.i("restaurantId", 0));
		if (address.optInt("circleId") != s.optInt("circleId")) {
			throw new Fail(403, "收货地址不在商家的配送范围内");
		}
		return s.optDouble("deliverFee");
	}
}
