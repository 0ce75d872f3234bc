// Part of the small working replacement of the app's HTTP API (stubs/api-server). This file: /vshop —
// small-shop categories, shops of a city (filter, sort, paging), shop detail with comments, the shops'
// product categories and products, and small-shop orders (system 4, placed by OrderApi).
package apiserver;

import static apiserver.Store.object;
import static apiserver.Store.where;

import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the /vshop routes from the seed lists, and places small-shop orders through OrderApi.buy
 * with the "vshopOrder" key. The shop list filters "vshops" by city and category, sorts them and
 * pages the result with Store.page. Each shop row takes its rating and comment count from the
 * stored comments of system 4. The shop detail adds the description, pictures and comments to that
 * same row.
 */
class VshopApi {
	static void routes(ApiServer s) {
		s.route("/vshop/category", r -> Store.page(r.st.list("vshopCategories"), r, c -> r.st.named(c, "vshop_category")));
		s.route("/vshop/shop", VshopApi::shops);
		s.route("/vshop/shop/{id}", VshopApi::shop);
		// An absent vshopId reads as 0, so only items whose vshopId is 0 or missing would match.
		s.route("/vshop/commodity/category", r -> Store.rows(where(r.st.list("vshopProductCategories"),
				c -> c.optInt("vshopId") == r.i("vshopId", 0)), c -> r.st.named(c, null)));
		s.route("/vshop/commodity", r -> Store.page(where(r.st.list("vshopProducts"), p -> p.optInt("vshopId") == r.i("vshopId", 0)
				&& (r.i("categoryId", 0) <= 0 || p.optInt("categoryId") == r.i("categoryId", 0))), r,
				p -> Store.json(() -> object("id", p.optInt("id"), "name", p.optString("name"), "icon", r.st.img("vshop" + p.optInt("id")),
						"price", p.optDouble("price"), "sold", p.optInt("sold")))));
		s.route("/vshop/commodity/{id}", r -> r.st.productDetail(4, FreshApi.product(r.st, "vshopProducts", r.id), "vshop"));
		s.route("/vshop/order/buy", r -> OrderApi.buy(r, "vshopOrder"));
	}

	/**
	 * Never returns null: an unknown id ends the request with a 404 Fail.
	 */
	static JSONObject shop(Store st, int id) {
		JSONObject s = st.find("vshops", id);
		if (s == null) {
			throw new Fail(404, "店铺不存在");
		}
		return s;
	}

	/**
	 * Builds a new object each call, so later put calls on it leave the seed shop unchanged.
	 */
	static JSONObject row(Store st, JSONObject s) {
		return Store.json(() -> object("id", s.optInt("id"), "name", s.optString("name"), "icon", st.img("vshop_shop" + s.optInt("id")),
				"category", st.find("vshopCategories", s.optInt("categoryId")).optString("name"), "notice", s.optString("notice"),
				"star", st.star(4, s), "deliverFee", s.optDouble("deliverFee"), "diliverMoney", s.optDouble("diliverMoney"),
				"commentnum", st.shopComments(4, s.optInt("id")).size(), "recommend", s.optBoolean("recommend"),
				"sold", s.optInt("sold"), "level", s.optJSONObject("level")));
	}

	/** The shops of a city in "category" (all when 0); order 0 recommended first, 1 rating, 2 sales. */
	static Object shops(Req r) {
		int city = r.i("cityId", 0), category = r.i("category", 0), order = r.i("order", 0);
		List<JSONObject> l = where(r.st.list("vshops"), s -> (city <= 0 || s.optInt("cityId") == city)
				&& (category <= 0 || s.optInt("categoryId") == category));
		// The keys are negated so that larger values come first: stars 4.5 and 3.0 give -4.5 and
		// -3.0. For order 0, a recommended shop's key is false, which sorts before true. Any order
		// other than 1 or 2 also falls to this case.
		l.sort(order == 1 ? Comparator.comparingDouble((JSONObject s) -> -r.st.star(4, s))
				: order == 2 ? Comparator.comparingInt((JSONObject s) -> -s.optInt("sold"))
						: Comparator.comparing((JSONObject s) -> !s.optBoolean("recommend")));
		return Store.page(l, r, s -> row(r.st, s));
	}

	static Object shop(Req r) throws JSONException {
		// The id is the last path segment, and text that is not a number throws
		// NumberFormatException.
		JSONObject s = shop(r.st, Integer.parseInt(r.id));
		int id = s.optInt("id");
		return row(r.st, s).put("description", s.optString("description")).put("supportInvoice", s.optBoolean("supportInvoice"))
				.put("images", r.st.imgs(new JSONArray().put("vshop_shop" + id).put("vshop_shop" + id + "_2")))
				.put("comments", Store.rows(r.st.shopComments(4, id), r.st::commentRow));
	}
}
