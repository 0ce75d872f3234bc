package com.obvevex.busylife.support;

import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.model.take.activities.TakeFirstOrderVerifyActivity;
import com.obvevex.busylife.model.take.parser.TakeFirstOrderVerifyParser;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylifeclient.R;

/** Test support: new users of the in-process server, and the user the app has saved. */
public final class Users {

	/** One counter for every class: the server lives as long as the run. */
	private static int sPhone;

	private Users() {
	}

	/** A mobile no other test has used. */
	public static String phone() {
		return "137" + String.format("%08d", ++sPhone);
	}

	/** The app's saved preferences, a singleton that outlives a test's application. */
	public static SharePreferenceUtils prefs() {
		return SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
	}

	/** A new user (the server's SMS login) with an address in the circle, saved as the app's login saves it. */
	public static User user(int circleId) throws Exception {
		String mobile = phone();
		String token = Api.api("/auth/smscode", "mobile", mobile).optString("data");
		JSONObject login = Api.api("/auth/login", "mobile", mobile, "smscode", Api.server().lastSmsCode(mobile), "token", token);
		User u = (User) new TakeFirstOrderVerifyParser().fromJson(login);
		Api.api("/profile/address/add", "principal", u.getId() + "", "name", "张三", "mobile", mobile, "location", "南京东路1号",
				"circleId", circleId + "");
		prefs().saveUser(u);
		return u;
	}

	/** A new user logged in on the SMS verify screen, as a person does it; answers the user's id. */
	public static int login(TakeFirstOrderVerifyActivity a) {
		String phone = phone();
		((EditText) a.findViewById(R.id.take_first_order_verify_user_phone)).setText(phone);
		Api.replies(1, () -> a.findViewById(R.id.take_first_order_verify_get_code).performClick());
		((EditText) a.findViewById(R.id.take_first_order_verify_code)).setText(Api.server().lastSmsCode(phone));
		Api.replies(1, () -> a.findViewById(R.id.take_first_order_verify_affirm).performClick());
		return prefs().getUser().getId();
	}
}
