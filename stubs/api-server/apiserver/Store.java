// Part of the small working replacement of the app's HTTP API (stubs/api-server). This file: the seed
// data (stubs/api-server/seed.json) and the state kept in memory, with the helpers every area uses.
package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {
	final JSONObject seed;
	final String base;
	final List<JSONObject> users = new ArrayList<JSONObject>();
	final List<JSONObject> addresses = new ArrayList<JSONObject>();
	final List<JSONObject> orders = new ArrayList<JSONObject>();
	final List<JSONObject> collects = new ArrayList<JSONObject>();
	final List<JSONObject> comments = new ArrayList<JSONObject>();
	final List<JSONObject> scoreRecords = new ArrayList<JSONObject>();
	final List<JSONObject> vouchers = new ArrayList<JSONObject>();
	final List<JSONObject> lords = new ArrayList<JSONObject>();
	final List<JSONObject> lordReceives = new ArrayList<JSONObject>();
	final Map<String, JSONObject> sms = new HashMap<String, JSONObject>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private int mNextId = 100;

	Store(JSONObject seed, String base) throws JSONException {
		this.seed = seed;
		this.base = base;
		for (JSONObject c : list("comments")) {
			comments.add(c.put("id", nextId()).put("images", imgs(c.optJSONArray("images"))));
		}
		for (JSONObject u : list("users")) {
			users.add(u);
			welcome(u);
		}
	}

	int nextId() {
		return ++mNextId;
	}

	/** A seed array as a list of its objects (the objects themselves: state may change them). */
	List<JSONObject> list(String key) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = seed.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	JSONObject find(String key, int id) {
		return find(list(key), id);
	}

	JSONObject find(List<JSONObject> l, int id) {
		for (JSONObject o : l) {
			if (o.optInt("id") == id) {
				return o;
			}
		}
		return null;
	}

	static List<JSONObject> where(List<JSONObject> l, Predicate<JSONObject> keep) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : l) {
			if (keep.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	/** An object from key/value pairs; a null value leaves the key out. */
	static JSONObject object(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** The rows from "start" on, at most "size" of them (all when the request names no size). */
	static JSONArray page(List<JSONObject> l, Req r, Function<JSONObject, JSONObject> row) {
		JSONArray a = new JSONArray();
		int size = r.i("size", Integer.MAX_VALUE);
		for (int i = Math.max(0, r.i("start", 0)); i < l.size() && a.length() < size; i++) {
			a.put(row.apply(l.get(i)));
		}
		return a;
	}

	static JSONArray rows(List<JSONObject> l, Function<JSONObject, JSONObject> row) {
		JSONArray a = new JSONArray();
		for (JSONObject o : l) {
			a.put(row.apply(o));
		}
		return a;
	}

	/** An id/name row (categories), with a picture named icon + id when icon is not null. */
	JSONObject named(JSONObject c, String icon) {
		return json(() -> object("id", c.optInt("id"), "name", c.optString("name"), "icon", icon == null ? null : img(icon + c.optInt("id"))));
	}

	/** Lets a lambda build JSON without declaring JSONException. */
	static JSONObject json(Json j) {
		try {
			return j.make();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	interface Json {
		JSONObject make() throws JSONException;
	}

	String img(String name) {
		return base + "/img/" + name + ".png";
	}

	JSONArray imgs(JSONArray names) {
		JSONArray a = new JSONArray();
		for (int i = 0; names != null && i < names.length(); i++) {
			String n = names.optString(i);
			a.put(n.startsWith("http") ? n : img(n));
		}
		return a;
	}

	/** The price charged for a product: the special price when it has one. */
	static double price(JSONObject item) {
		return item.optBoolean("special") ? item.optDouble("specialPrice") : item.optDouble("price");
	}

	static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String fee(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String time(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	static String now() {
		return time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
	}

	/** Metres between two points. */
	static double dist(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The circle whose area holds the point (the nearest centre if two do), in the city if cityId > 0. */
	JSONObject circleAt(double lat, double lng, int cityId) {
		JSONObject best = null;
		double bestDist = 0;
		for (JSONObject c : list("circles")) {
			double d = dist(lat, lng, c.optDouble("latitude"), c.optDouble("longitude"));
			if (d <= c.optDouble("radius") && (cityId <= 0 || c.optInt("cityId") == cityId) && (best == null || d < bestDist)) {
				best = c;
				bestDist = d;
			}
		}
		return best;
	}

	JSONObject userByMobile(String mobile) {
		for (JSONObject u : users) {
			if (u.optString("mobile").equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** A new user with the seed's welcome gifts (score and vouchers). */
	JSONObject newUser(String mobile, String password, String name) throws JSONException {
		JSONObject u = object("id", nextId(), "mobile", mobile, "password", password,
				"name", name.isEmpty() ? "用户" + mobile.substring(mobile.length() - 4) : name);
		users.add(u);
		welcome(u);
		return u;
	}

	private void welcome(JSONObject u) throws JSONException {
		JSONObject gift = seed.optJSONObject("newUser");
		u.put("score", 0);
		score(u, gift.optInt("score"), "新用户注册奖励");
		JSONArray vs = gift.optJSONArray("vouchers");
		for (int i = 0; i < vs.length(); i++) {
			voucher(u, vs.optJSONObject(i));
		}
	}

	void score(JSONObject u, int delta, String why) throws JSONException {
		u.put("score", u.optInt("score") + delta);
		scoreRecords.add(object("id", nextId(), "userId", u.optInt("id"), "description", why,
				"score", (delta >= 0 ? "+" : "") + delta, "createTime", now(), "type", delta >= 0 ? 1 : 2));
	}

	/** A voucher for the user from a template with value, condition and days of validity. */
	void voucher(JSONObject u, JSONObject t) throws JSONException {
		long end = System.currentTimeMillis() + t.optInt("days", 30) * 86400000L;
		vouchers.add(object("id", nextId(), "userId", u.optInt("id"), "value", t.optInt("value"),
				"condition", t.optInt("condition"), "end", end, "used", false));
	}

	static String maskMobile(String m) {
		return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m;
	}

	/** The comments on a shop (restaurant or small shop), newest first. */
	List<JSONObject> shopComments(int system, int shopId) {
		List<JSONObject> l = where(comments, c -> c.optInt("system") == system && c.optInt("shopId") == shopId && c.has("star"));
		Collections.reverse(l);
		return l;
	}

	/** The rating of a shop: the mean of its comments' stars, else the seed's figure. */
	double star(int system, JSONObject shop) {
		List<JSONObject> l = shopComments(system, shop.optInt("id"));
		double sum = 0;
		for (JSONObject c : l) {
			sum += c.optInt("star");
		}
		return l.isEmpty() ? shop.optDouble("star", 0) : Math.round(sum / l.size() * 10) / 10.0;
	}

	/** A comment with the keys of every comment parser (star/targetStar for shops, targetStat for goods). */
	JSONObject commentRow(JSONObject c) {
		return json(() -> object("id", c.optInt("id"), "content", c.optString("content"), "mobile", c.optString("mobile"),
				"createTime", c.optString("createTime"), "images", c.optJSONArray("images"),
				"star", c.optInt("star"), "targetStar", c.optInt("star"), "targetStat", c.optInt("rate")));
	}

	/** The detail of a fresh, tea, cleaning or small-shop product: text, pictures, good-rate and comments. */
	JSONObject productDetail(int system, JSONObject p, String icon) throws JSONException {
		List<JSONObject> l = where(comments, c -> c.optInt("system") == system && c.optInt("productId") == p.optInt("id"));
		Collections.reverse(l);
		int good = where(l, c -> c.optInt("rate") == 3).size();
		String id = icon + p.optInt("id");
		return object("id", p.optInt("id"), "name", p.optString("name"), "description", p.optString("description"),
				"price", p.optDouble("price"), "unit", p.opt("unit"), "icon", img(id),
				"rate", (l.isEmpty() ? 100 : good * 100 / l.size()) + "%",
				"images", new JSONArray().put(img(id)).put(img(id + "_2")), "comments", rows(l, this::commentRow));
	}
}
