// Part of the small working replacement of the app's HTTP API (stubs/api-server). This file: /department
// — fresh goods categories, products (some special-priced), search and detail — and the product banners
// of /additional/commodity/banners (type 2 fresh, 3 cleaning, 5 tea). Fresh orders go through
// OrderApi (/department/order/buy, system 2).
package apiserver;

import static apiserver.Store.object;
import static apiserver.Store.where;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FreshApi {
	static void routes(ApiServer s) {
		s.route("/department/category", r -> Store.page(r.st.list("freshCategories"), r, c -> r.st.named(c, "fresh_category")));
		s.route("/department/commodity", r -> Store.page(products(r, ""), r, p -> row(r.st, p)));
		s.route("/department/search", r -> Store.page(products(r, r.s("keyword")), r, p -> row(r.st, p)));
		s.route("/department/commodity/{id}", r -> r.st.productDetail(2, product(r.st, "freshProducts", r.id), "fresh"));
		s.route("/additional/commodity/banners", FreshApi::banners);
	}

	/** A product of a catalogue by its id text; refuses when there is none. */
	static JSONObject product(Store st, String key, String id) {
		JSONObject p = id.matches("\\d+") ? st.find(key, Integer.parseInt(id)) : null;
		if (p == null) {
			throw new Fail(404, "商品不存在");
		}
		return p;
	}

	/** The products of "categoryId" (all when 0) whose name holds the keyword. */
	static List<JSONObject> products(Req r, String keyword) {
		int category = r.i("categoryId", 0);
		return where(r.st.list("freshProducts"), p -> (category <= 0 || p.optInt("categoryId") == category)
				&& p.optString("name").contains(keyword));
	}

	/** A product row; for a special one "specialPrice" is the price charged and "price" the former one. */
	static JSONObject row(Store st, JSONObject p) {
		return Store.json(() -> object("id", p.optInt("id"), "name", p.optString("name"), "icon", st.img("fresh" + p.optInt("id")),
				"sold", p.optInt("sold"), "unit", p.optString("unit"), "special", p.optBoolean("special"),
				"price", p.optDouble("price"), "specialPrice", p.optBoolean("special") ? p.optDouble("specialPrice") : null));
	}

	/** The picture URLs of the banners of a type, for one category or all (categoryId 0 in the seed). */
	static Object banners(Req r) {
		JSONArray a = new JSONArray();
		for (JSONObject b : r.st.list("banners")) {
			if (b.optInt("type") == r.i("type", 0) && (b.optInt("categoryId") == 0 || b.optInt("categoryId") == r.i("categoryId", 0))) {
				a.put(r.st.img(b.optString("image")));
			}
		}
		return a;
	}
}
