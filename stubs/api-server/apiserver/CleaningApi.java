// Part of the small working replacement of the app's HTTP API (stubs/api-server). This file: /cleaning —
// laundry categories, items, search, detail and cleaning orders (system 3, placed by OrderApi).
package apiserver;

import static apiserver.Store.object;
import static apiserver.Store.where;

import java.util.List;

import org.json.JSONObject;

class CleaningApi {
	static void routes(ApiServer s) {
		s.route("/cleaning/category", r -> Store.page(r.st.list("cleaningCategories"), r, c -> r.st.named(c, "cleaning_category")));
		s.route("/cleaning/commodity", r -> Store.page(items(r, ""), r, p -> row(r.st, p)));
		s.route("/cleaning/search", r -> Store.page(items(r, r.s("keyword")), r, p -> row(r.st, p)));
		s.route("/cleaning/commodity/{id}", r -> r.st.productDetail(3, FreshApi.product(r.st, "cleaningItems", r.id), "cleaning"));
		s.route("/cleaning/order/buy", r -> OrderApi.buy(r, "cleaningOrder"));
	}

	/** The items of "categoryId" (all when 0) whose name holds the keyword. */
	static List<JSONObject> items(Req r, String keyword) {
		int category = r.i("categoryId", 0);
		return where(r.st.list("cleaningItems"), p -> (category <= 0 || p.optInt("categoryId") == category)
				&& p.optString("name").contains(keyword));
	}

	static JSONObject row(Store st, JSONObject p) {
		return Store.json(() -> object("id", p.optInt("id"), "name", p.optString("name"), "icon", st.img("cleaning" + p.optInt("id")),
				"sold", p.optInt("sold"), "price", p.optDouble("price"), "unit", p.optString("unit")));
	}
}
