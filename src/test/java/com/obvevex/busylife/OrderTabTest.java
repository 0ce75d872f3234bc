package com.obvevex.busylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.fresh.activities.FreshAffirmOrderActivity;
import com.obvevex.busylife.model.order.activities.MyOrderActivity;
import com.obvevex.busylife.model.take.parser.TakeFirstOrderVerifyParser;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylifeclient.R;

/** The order tab (issue 11): order lists, detail, state and its actions, rating, supervisor orders, deliverer. */
@RunWith(RobolectricTestRunner.class)
public class OrderTabTest {

	static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();
	private User mUser;

	@After
	public void tearDown() {
		for (int i = STARTED.size() - 1; i >= 0; i--) {
			try {
				STARTED.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		STARTED.clear();
		ShopCar.getShopCar().emptyDishes();
		Constant.HOME = null;
	}

	// ---- helpers

	static <T extends Activity> T start(ActivityController<T> c) {
		STARTED.add(c);
		return c.setup().get();
	}

	static Intent nextIntent(Class<?> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T next(Class<T> cls) {
		return start(Robolectric.buildActivity(cls, nextIntent(cls)));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	static ListAdapter data(View parent, int id) {
		return ((ListView) parent.findViewById(id)).getAdapter();
	}

	static View row(View parent, int id, int i) {
		return data(parent, id).getView(i, null, (ListView) parent.findViewById(id));
	}

	/** Asks the API replacement server directly: test set-up, and the shop's side of an order. */
	static JSONObject api(String path, String... params) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		try (InputStream in = new URL(System.getProperty("busylife.server") + "/api" + path + q).openStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/** A new user (SMS login) with an address in circle 1, saved as the app's login saves it. */
	static User user() throws Exception {
		Api.server();
		String mobile = "137" + String.valueOf(System.nanoTime()).substring(5, 13);
		String token = api("/auth/smscode", "mobile", mobile).optString("data");
		JSONObject login = api("/auth/login", "mobile", mobile, "smscode", Api.server().lastSmsCode(mobile), "token", token);
		User u = (User) new TakeFirstOrderVerifyParser().fromJson(login);
		api("/profile/address/add", "principal", u.getId() + "", "name", "张三", "mobile", mobile, "location", "南京东路1号",
				"circleId", "1");
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).saveUser(u);
		return u;
	}

	/** A plain screen to start others from, as the app's screens do. */
	static Activity base() {
		return start(Robolectric.buildActivity(Activity.class));
	}

	static MainActivity main() {
		Api.server();
		MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
		Api.until(() -> Constant.HOME != null);
		return main;
	}

	/**
	 * Two 麒麟西瓜 ordered on the fresh order screen, paid with the pay way's item (0 Alipay, 2 cash
	 * on delivery); answers the order number the screen opens.
	 */
	static String order(int payItem) {
		if (Constant.HOME == null) {
			main();
		}
		Product melon = new Product();
		melon.setmId("3");
		melon.setmName("麒麟西瓜");
		melon.setmPrice(25);
		melon.setmAmount(2);
		ArrayList<Product> cart = new ArrayList<Product>();
		cart.add(melon);
		ShopCar.getShopCar().emptyDishes();
		ShopCar.getShopCar().addProductList(cart);
		UISkip.toFreshAffirmOrderActivity(base(), 1);
		FreshAffirmOrderActivity o = next(FreshAffirmOrderActivity.class);
		Api.until(() -> text(o, R.id.fresh_affirm_order_tv_address).equals("张三"));
		o.findViewById(R.id.fresh_affirm_order_ll_pay_way).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(payItem);
		o.findViewById(R.id.fresh_affirm_order_commit).performClick();
		Intent[] opened = new Intent[1];
		Api.until(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& opened[0].getComponent().getClassName().equals(MyOrderActivity.class.getName()));
		return opened[0].getStringExtra(IntentBundleKey.ORDER_ID);
	}

	/** The shop's side: 10 on the way, 16 delivered. */
	static void ship(String orderNo, int status) throws Exception {
		assertEquals(0, api("/console/order/state", "orderno", orderNo, "status", status + "").getInt("code"));
	}

	static int status(User u, String orderNo) throws Exception {
		return api("/order/detail", "principal", u.getId() + "", "orderno", orderNo).getJSONObject("data").getInt("status");
	}

	/** The order's screen as UISkip opens it, once its state page shows the current state. */
	static MyOrderActivity orderScreen(String orderNo) {
		UISkip.toMyOrderActivity(base(), orderNo, false);
		MyOrderActivity a = next(MyOrderActivity.class);
		Api.until(() -> a.findViewById(R.id.state_list) != null && data(a.findViewById(R.id.order_viewpager), R.id.state_list)
				.getCount() > 0);
		return a;
	}

	/** The state page's header row (the current state with its buttons). */
	static View header(MyOrderActivity a) {
		return row(a.getWindow().getDecorView(), R.id.state_list, 0);
	}

	// ---- O1 order lists

	/** The order tab lists the user's current orders newest first; a tap opens the order (O1). */
	@Test
	public void orderTabListsCurrentOrdersNewestFirst() throws Exception {
		mUser = user();
		String first = order(2);
		String second = order(0);
		MainActivity main = main();
		main.switchTab(MainActivity.TAB_ORDER);
		Activity tab = main.getLocalActivityManager().getActivity(MainActivity.TAB_ORDER);
		View now = tab.findViewById(R.id.order_viewpager);
		Api.until(() -> data(now, R.id.order_list).getCount() == 2);
		View row = row(now, R.id.order_list, 0);
		assertEquals(string(R.string.fruit), text(row, R.id.iorder_type));
		assertEquals(string(R.string.order_state_text), text(row, R.id.iorder_state));
		assertEquals(string(R.string.order_state_text1), text(row(now, R.id.order_list, 1), R.id.iorder_state));
		assertEquals("麒麟西瓜", text(row, R.id.iorder_content));
		assertEquals(string(R.string.order_total_text, "55.00"), text(row, R.id.iorder_price));
		ListView list = (ListView) now.findViewById(R.id.order_list);
		list.performItemClick(row, 0, 0);
		assertEquals(second, nextIntent(MyOrderActivity.class).getStringExtra(IntentBundleKey.ORDER_ID));
		assertTrue(!first.equals(second));
	}
}
