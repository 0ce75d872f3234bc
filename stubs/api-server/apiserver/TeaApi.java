// Part of the small working replacement of the app's HTTP API (stubs/api-server). This file:
// /additional/tea — afternoon tea categories, products with stock (0 = sold out), search, detail and
// the free-delivery rule. Tea orders go through OrderApi (/department/order/buy, system 5).
package apiserver;

import static apiserver.Store.object;
import static apiserver.Store.where;

class TeaApi {
	static void routes(ApiServer s) {
		s.route("/additional/tea/category", r -> Store.rows(r.st.list("teaCategories"), c -> r.st.named(c, null)));
		s.route("/additional/tea/list", TeaApi::list);
		s.route("/additional/tea/free", r -> r.st.seed.optInt("teaFree", -1));
		s.route("/additional/tea/{id}", r -> r.st.productDetail(5, FreshApi.product(r.st, "teaProducts", r.id), "tea"));
	}

	/** With "name": the products whose name holds it; else those of "categoryId" (all when 0). */
	static Object list(Req r) {
		int category = r.i("categoryId", 0);
		return Store.page(where(r.st.list("teaProducts"), p -> r.has("name") ? p.optString("name").contains(r.s("name"))
				: category <= 0 || p.optInt("categoryId") == category), r, p -> Store.json(() -> object("id", p.optInt("id"),
						"name", p.optString("name"), "price", p.optDouble("price"), "sold", p.optInt("sold"),
						"stock", p.optInt("stock"), "unit", p.optString("unit"), "icon", r.st.img("tea" + p.optInt("id")))));
	}
}
