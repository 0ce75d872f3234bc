// Part of the small working replacement of the app's HTTP API (stubs/api-server): a request and its parameters.
package apiserver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A request: method, path, the last path segment as id, and the query and form parameters merged. */
class Req {
	final ApiServer server;
	final Store st;
	final String method;
	final String path;
	final String id;
	final Map<String, String> p;

	Req(ApiServer server, String method, String path, Map<String, String> p) {
		this.server = server;
		this.st = server.mStore;
		this.method = method;
		this.path = path;
		this.id = path.substring(path.lastIndexOf('/') + 1);
		this.p = p;
	}

	/** The trimmed value, "" when absent; the app sends the text "null" for a value it lacks. */
	String s(String name) {
		String v = p.get(name);
		return v == null || v.trim().equals("null") ? "" : v.trim();
	}

	boolean has(String name) {
		return !s(name).isEmpty();
	}

	int i(String name, int def) {
		return has(name) ? (int) Double.parseDouble(s(name)) : def;
	}

	double d(String name, double def) {
		return has(name) ? Double.parseDouble(s(name)) : def;
	}

	JSONObject json(String name) throws JSONException {
		return new JSONObject(s(name));
	}

	/** The user named by "principal"; refuses when there is none. */
	JSONObject user() {
		JSONObject u = has("principal") ? st.find(st.users, i("principal", 0)) : null;
		if (u == null) {
			throw new Fail(401, "请先登录");
		}
		return u;
	}
}
