package com.obvevex.busylife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.android.volley.RequestQueue;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.take.activities.TakeFirstOrderVerifyActivity;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylifeclient.R;

import apiserver.ApiServer;

/** What the dry-cleaning and small-shop tests share: the home screen, opening screens, lists, the SMS login. */
public abstract class ShopTestBase {

	private static int sPhone = (int) (System.nanoTime() % 10000000);
	protected ApiServer mServer;
	private final List<ActivityController<?>> mOpened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		mServer = Api.server();
	}

	/** The cart, the user, the home data and the screens outlive a test: leave them all. */
	@After
	public void tearDown() {
		for (int i = mOpened.size() - 1; i >= 0; i--) {
			mOpened.get(i).pause().stop().destroy();
		}
		ShopCar.getShopCar().emptyDishes();
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).clearUser();
		Constant.HOME = null;
		Constant.CURRENT_CLASS_NAME = null;
	}

	/** The home screen once it found the circle and its fees. */
	protected Activity home() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
		mOpened.add(main);
		Activity home = main.setup().get().getLocalActivityManager().getActivity(MainActivity.TAB_HOME);
		Api.until(() -> Constant.HOME != null);
		return home;
	}

	/** The intent of the screen the last tap started. */
	protected static Intent started(Class<?> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen the last tap started. */
	protected <T extends Activity> T open(Class<T> type) {
		ActivityController<T> c = Robolectric.buildActivity(type, started(type));
		mOpened.add(c);
		return c.setup().get();
	}

	protected static ListAdapter data(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A row as the list draws it. */
	protected static View row(ListView list, int i) {
		return data(list).getView(i, null, list);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A new user logged in through the SMS verify screen that the last tap started; it goes on by its type. */
	protected TakeFirstOrderVerifyActivity login() {
		TakeFirstOrderVerifyActivity a = open(TakeFirstOrderVerifyActivity.class);
		String phone = "137" + String.format("%08d", ++sPhone);
		((EditText) a.findViewById(R.id.take_first_order_verify_user_phone)).setText(phone);
		// the code's reply carries the token that the login sends back
		int[] done = { 0 };
		RequestQueue.RequestFinishedListener<Object> listener = r -> done[0]++;
		RequestManager.getRequestQueue().addRequestFinishedListener(listener);
		a.findViewById(R.id.take_first_order_verify_get_code).performClick();
		Api.until(() -> done[0] > 0);
		RequestManager.getRequestQueue().removeRequestFinishedListener(listener);
		((EditText) a.findViewById(R.id.take_first_order_verify_code)).setText(mServer.lastSmsCode(phone));
		a.findViewById(R.id.take_first_order_verify_affirm).performClick();
		Api.until(() -> SharePreferenceUtils.getInstance(a).getUser() != null);
		return a;
	}

	/** Asks the server what an address screen would have saved, or an order's state: a GET with the user. */
	protected JSONObject get(String path, String... params) throws Exception {
		StringBuilder url = new StringBuilder("http://127.0.0.1:" + mServer.getPort() + "/api" + path + "?principal="
				+ SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getUser().getId());
		for (int i = 0; i < params.length; i += 2) {
			url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		try (InputStream in = new URL(url.toString()).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The user's first address, in circle 1: the address screens are the checkout area's. */
	protected void addAddress() throws Exception {
		get("/profile/address/add", "name", "张三", "mobile", "13800000000", "location", "南京路1号", "circleId", "1");
	}
}
