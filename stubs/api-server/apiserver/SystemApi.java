// Part of the small working replacement of the app's HTTP API (stubs/api-server). This file: /system —
// the city and business circle of a point with their fees and banners, the city and circle pickers,
// banner pages and the app upgrade.
package apiserver;

import static apiserver.Store.object;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SystemApi {
	static final String[] FEES = { "deliverMoney", "deliverFee", "cleaningMoney", "cleaningFee", "teaMoney", "teaFee",
			"hopeCarry", "hopeTake" };

	static void routes(ApiServer s) {
		s.route("/system", SystemApi::home);
		s.route("/system/upgrade", SystemApi::upgrade);
		s.route("/system/citys", r -> Store.rows(r.st.list("cities"), c -> Store.json(() -> city(r.st, c))));
		s.route("/system/circles", SystemApi::circles);
		s.route("/system/citys/map", SystemApi::map);
		s.route("/system/carousel", SystemApi::carousel);
	}

	/** The circle holding latitude/longitude (else the city named "city"), its fees, minimums and home banners. */
	static Object home(Req r) throws JSONException {
		JSONObject circle = r.has("latitude") && r.has("longitude")
				? r.st.circleAt(r.d("latitude", 0), r.d("longitude", 0), 0) : null;
		JSONObject city = circle != null ? r.st.find("cities", circle.optInt("cityId")) : cityNamed(r.st, r.s("city"));
		JSONObject d = object("cityId", city == null ? 0 : city.optInt("id"), "cityName", city == null ? r.s("city") : city.optString("name"),
				"circleId", circle == null ? 0 : circle.optInt("id"), "circleName", circle == null ? "" : circle.optString("name"));
		for (String key : FEES) {
			d.put(key, circle != null ? circle.opt(key) : key.startsWith("hope") ? "" : (Object) 0);
		}
		JSONArray banners = new JSONArray();
		for (JSONObject b : r.st.list("carousels")) {
			if (circle != null ? b.optInt("circleId") == circle.optInt("id") : city != null && b.optInt("cityId") == city.optInt("id")) {
				banners.put(object("id", b.optInt("id"), "image", r.st.img(b.optString("image")), "title", b.optString("title")));
			}
		}
		return d.put("carouses", banners);
	}

	/** A city name as the location service gives it ("上海市") matches the seed's ("上海"). */
	static JSONObject cityNamed(Store st, String name) {
		for (JSONObject c : st.list("cities")) {
			if (!name.isEmpty() && (name.startsWith(c.optString("name")) || c.optString("name").startsWith(name))) {
				return c;
			}
		}
		return null;
	}

	static JSONObject city(Store st, JSONObject c) throws JSONException {
		JSONObject first = Store.where(st.list("circles"), x -> x.optInt("cityId") == c.optInt("id")).get(0);
		return object("id", c.optInt("id"), "name", c.optString("name"),
				"latitude", first.optDouble("latitude"), "longitude", first.optDouble("longitude"));
	}

	/** A circle with its points: the centre first, then four points on its edge. */
	static JSONObject circle(JSONObject c) throws JSONException {
		double lat = c.optDouble("latitude"), lng = c.optDouble("longitude");
		double dLat = c.optDouble("radius") / 111320, dLng = dLat / Math.cos(Math.toRadians(lat));
		JSONArray points = new JSONArray();
		double[][] at = { { lat, lng }, { lat + dLat, lng }, { lat, lng + dLng }, { lat - dLat, lng }, { lat, lng - dLng } };
		for (double[] p : at) {
			points.put(object("latitude", p[0], "longitude", p[1]));
		}
		return object("id", c.optInt("id"), "name", c.optString("name"), "cityId", c.optInt("cityId"),
				"radius", c.optInt("radius"), "circlePoints", points);
	}

	/** The circle holding the point as "nearest", and the city's others (all when cityId is absent). */
	static Object circles(Req r) throws JSONException {
		int cityId = r.i("cityId", 0);
		JSONObject near = r.has("latitude") && r.has("longitude")
				? r.st.circleAt(r.d("latitude", 0), r.d("longitude", 0), cityId) : null;
		JSONArray all = Store.rows(Store.where(r.st.list("circles"), c -> c != near && (cityId <= 0 || c.optInt("cityId") == cityId)),
				c -> Store.json(() -> circle(c)));
		return object("nearest", near == null ? null : circle(near), "allCircles", all);
	}

	/** The circle at a point picked on the map. */
	static Object map(Req r) throws JSONException {
		JSONObject c = r.st.circleAt(r.d("latitude", 0), r.d("longitude", 0), r.i("cityId", 0));
		if (c == null) {
			throw new Fail(404, "该位置未开通商圈");
		}
		return object("id", c.optInt("id"), "name", c.optString("name"), "cityId", c.optInt("cityId"));
	}

	static Object carousel(Req r) {
		JSONObject b = r.st.find("carousels", r.i("id", 0));
		if (b == null) {
			throw new Fail(404, "活动不存在");
		}
		return b.optString("content");
	}

	/** The newest version above "code"; mandatory when any version skipped over is. "" when up to date. */
	static Object upgrade(Req r) throws JSONException {
		int code = r.i("code", 0);
		JSONObject newest = null;
		boolean mandatory = false;
		for (JSONObject v : r.st.list("versions")) {
			if (v.optInt("versionCode") > code) {
				mandatory |= v.optBoolean("mandatory");
				if (newest == null || v.optInt("versionCode") > newest.optInt("versionCode")) {
					newest = v;
				}
			}
		}
		if (newest == null) {
			return "";
		}
		return object("version", newest.optString("version"), "versionCode", newest.optInt("versionCode"),
				"log", newest.optString("log"), "url", r.st.base + "/apk/" + newest.optString("apk"), "mandatory", mandatory);
	}

	/** The bytes of a version's APK file, or null when no version names it. */
	static byte[] apk(Store st, String file) {
		for (JSONObject v : st.list("versions")) {
			if (!file.isEmpty() && v.optString("apk").equals(file)) {
				return ("busylife " + v.optString("version") + " (stand-in package)\n").getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
