// Part of the small working replacement of the app's HTTP API (stubs/api-server). This file: /auth —
// SMS codes (sent through the server's SMS gateway stand-in), login by code or password, register and
// password reset.
package apiserver;

import static apiserver.Store.object;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

class AuthApi {
	static final long CODE_LIFE = 10 * 60 * 1000;
	static final SecureRandom RANDOM = new SecureRandom();

	static void routes(ApiServer s) {
		s.route("/auth/smscode", AuthApi::smscode);
		s.route("/auth/login", AuthApi::login);
		s.route("/auth/regist", AuthApi::regist);
		s.route("/auth/passwd", AuthApi::passwd);
	}

	static String mobile(Req r) {
		if (!r.s("mobile").matches("1\\d{10}")) {
			throw new Fail(400, "请输入正确的手机号码");
		}
		return r.s("mobile");
	}

	/** Sends a 6-digit code to the mobile; answers the token that goes with it. */
	static Object smscode(Req r) throws JSONException {
		String mobile = mobile(r);
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		String token = Long.toHexString(RANDOM.nextLong());
		r.st.sms.put(mobile, object("code", code, "token", token, "time", System.currentTimeMillis()));
		r.server.sendSms(mobile, code);
		return token;
	}

	/** Checks "smscode" (and "token" when sent) against the last code sent to the mobile; a code serves once. */
	static void checkCode(Req r, String mobile) {
		JSONObject sent = r.st.sms.get(mobile);
		if (sent == null || System.currentTimeMillis() - sent.optLong("time") > CODE_LIFE) {
			throw new Fail(424, "验证码已失效，请重新获取");
		}
		if (r.has("token") && !r.s("token").equals(sent.optString("token"))) {
			throw new Fail(409, "验证码已更新，请输入最新收到的验证码");
		}
		if (!sent.optString("code").equals(r.s("smscode"))) {
			throw new Fail(424, "验证码错误");
		}
		r.st.sms.remove(mobile);
	}

	static JSONObject user(JSONObject u) throws JSONException {
		return object("id", u.optInt("id"), "mobile", u.optString("mobile"), "name", u.optString("name"),
				"password", u.optString("password"));
	}

	/** mobile + smscode (a new mobile becomes a user), or mobile + password. */
	static Object login(Req r) throws JSONException {
		String mobile = mobile(r);
		JSONObject u = r.st.userByMobile(mobile);
		if (r.has("smscode")) {
			checkCode(r, mobile);
			if (u == null) {
				u = r.st.newUser(mobile, "", "");
			}
		} else if (r.has("password")) {
			if (u == null) {
				throw new Fail(404, "该手机号还未注册");
			}
			if (!u.optString("password").equals(r.s("password"))) {
				throw new Fail(401, "密码错误");
			}
		} else {
			throw new Fail(400, "请输入验证码或密码");
		}
		u.put("pushKey", r.s("pushKey"));
		return user(u);
	}

	static String password(Req r) {
		if (r.s("password").length() < 6) {
			throw new Fail(400, "密码至少6位");
		}
		return r.s("password");
	}

	static Object regist(Req r) throws JSONException {
		String mobile = mobile(r);
		String password = password(r);
		if (r.st.userByMobile(mobile) != null) {
			throw new Fail(409, "该手机号已注册");
		}
		checkCode(r, mobile);
		return user(r.st.newUser(mobile, password, r.s("name")));
	}

	static Object passwd(Req r) throws JSONException {
		String mobile = mobile(r);
		String password = password(r);
		JSONObject u = r.st.userByMobile(mobile);
		if (u == null) {
			throw new Fail(404, "该手机号还未注册");
		}
		checkCode(r, mobile);
		return user(u.put("password", password));
	}
}
