package com.obvevex.busylife;

import static com.obvevex.busylife.support.Screens.*;
import static com.obvevex.busylife.support.Users.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.fresh.activities.FreshAffirmOrderActivity;
import com.obvevex.busylife.model.fresh.activities.FreshProductListActivity;
import com.obvevex.busylife.model.home.activities.DeliverLocationMapActivity;
import com.obvevex.busylife.model.mine.activities.LoginActivity;
import com.obvevex.busylife.model.order.activities.FreshRateActivity;
import com.obvevex.busylife.model.order.activities.LocationActivity;
import com.obvevex.busylife.model.order.activities.MyOrderActivity;
import com.obvevex.busylife.model.order.activities.OrderSupervisorActivity;
import com.obvevex.busylife.model.order.activities.SupervisorOrderIntroActivity;
import com.obvevex.busylife.model.order.bean.Order;
import com.obvevex.busylife.model.take.activities.TakeAffirmOrderActivity;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.support.Screens;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.fragment.OrderPayFragment;
import com.obvevex.busylifeclient.R;
import com.baidu.mapapi.map.MapView;
import com.umeng.socialize.controller.UMServiceFactory;

/** The order tab (issue 11): order lists, detail, state and its actions, rating, supervisor orders, deliverer. */
@RunWith(RobolectricTestRunner.class)
public class OrderTabTest {

	private User mUser;

	@Before
	public void setUp() {
		Api.server();
		Screens.reset();
	}

	@After
	public void tearDown() {
		Screens.reset();
	}

	// ---- helpers

	/** Lets a frame pass, so that new views (a pager's pages) are laid out. */
	static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static int count(View parent, int id) {
		frame();
		return Screens.count((ListView) parent.findViewById(id));
	}

	static View row(View parent, int id, int i) {
		return Screens.row((ListView) parent.findViewById(id), i);
	}

	/** A plain screen to start others from, as the app's screens do. */
	static Activity base() {
		return open(Robolectric.buildActivity(Activity.class));
	}

	/** A cart of two of one product, as a product list fills it. */
	static void cart(String id, String name, double price) {
		Product p = new Product();
		p.setmId(id);
		p.setmName(name);
		p.setmPrice(price);
		p.setmAmount(2);
		ArrayList<Product> cart = new ArrayList<Product>();
		cart.add(p);
		ShopCar.getShopCar().emptyDishes();
		ShopCar.getShopCar().addProductList(cart);
	}

	/**
	 * Two 麒麟西瓜 ordered on the fresh order screen, paid with the pay way's item (0 Alipay, 2 cash
	 * on delivery); answers the order number the screen opens, once the screen is left (with its pay listeners).
	 */
	static String order(int payItem) {
		if (Constant.HOME == null) {
			main();
		}
		cart("3", "麒麟西瓜", 25);
		UISkip.toFreshAffirmOrderActivity(base(), 1);
		FreshAffirmOrderActivity o = open(FreshAffirmOrderActivity.class);
		Api.until(() -> text(o, R.id.fresh_affirm_order_tv_address).equals("张三"));
		o.findViewById(R.id.fresh_affirm_order_ll_pay_way).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(payItem);
		o.findViewById(R.id.fresh_affirm_order_commit).performClick();
		Intent[] opened = new Intent[1];
		Api.until(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& opened[0].getComponent().getClassName().equals(MyOrderActivity.class.getName()));
		close(o);
		return opened[0].getStringExtra(IntentBundleKey.ORDER_ID);
	}

	/** The shop's side: 10 on the way, 16 delivered. */
	static void ship(String orderNo, int status) throws Exception {
		assertEquals(0, Api.api("/console/order/state", "orderno", orderNo, "status", status + "").getInt("code"));
	}

	static int status(User u, String orderNo) throws Exception {
		return Api.api("/order/detail", "principal", u.getId() + "", "orderno", orderNo).getJSONObject("data").getInt("status");
	}

	/** The order's screen as UISkip opens it, once its state page shows the current state. */
	static MyOrderActivity orderScreen(String orderNo) {
		UISkip.toMyOrderActivity(base(), orderNo, false);
		MyOrderActivity a = open(MyOrderActivity.class);
		Api.until(() -> a.findViewById(R.id.state_list) != null
				&& count(a.findViewById(R.id.order_viewpager), R.id.state_list) > 0);
		return a;
	}

	/** The state page's header row (the current state with its buttons). */
	static View header(MyOrderActivity a) {
		return row(a.getWindow().getDecorView(), R.id.state_list, 0);
	}

	// ---- O1 order lists

	/** The order tab lists the user's current orders newest first and the cancelled one apart; a tap opens the order (O1). */
	@Test
	public void orderTabListsCurrentOrdersNewestFirst() throws Exception {
		mUser = user(1);
		Api.api("/order/cancle", "principal", mUser.getId() + "", "orderno", order(2));
		String first = order(2);
		String second = order(0);
		MainActivity main = main();
		main.switchTab(MainActivity.TAB_ORDER);
		Activity tab = main.getLocalActivityManager().getActivity(MainActivity.TAB_ORDER);
		View now = tab.findViewById(R.id.order_viewpager);
		Api.until(() -> count(now, R.id.order_list) == 2);
		Api.until(() -> count(((ViewGroup) now).getChildAt(1), R.id.order_list) == 1);
		View row = row(now, R.id.order_list, 0);
		assertEquals(string(R.string.fruit), text(row, R.id.iorder_type));
		assertEquals(string(R.string.order_state_text), text(row, R.id.iorder_state));
		assertEquals(string(R.string.order_state_text1), text(row(now, R.id.order_list, 1), R.id.iorder_state));
		assertEquals("麒麟西瓜", text(row, R.id.iorder_content));
		assertEquals(string(R.string.order_total_text, "44.80"), text(row, R.id.iorder_price));
		ListView list = (ListView) now.findViewById(R.id.order_list);
		list.performItemClick(row, 0, 0);
		assertEquals(second, started(MyOrderActivity.class).getStringExtra(IntentBundleKey.ORDER_ID));
		assertTrue(!first.equals(second));
	}

	/** A guest's order tab shows the login prompt, which opens the login (O1). */
	@Test
	public void guestSeesTheLoginPrompt() {
		MainActivity main = main();
		main.switchTab(MainActivity.TAB_ORDER);
		View now = main.getLocalActivityManager().getActivity(MainActivity.TAB_ORDER).findViewById(R.id.order_viewpager);
		frame();
		TextView hint = (TextView) now.findViewById(R.id.order_iv_no_content);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(string(R.string.login_toast), hint.getText().toString());
		hint.performClick();
		started(LoginActivity.class);
	}

	// ---- O2 detail

	/** The detail page shows the order; buy again puts its products back into the cart (O2). */
	@Test
	public void detailShowsTheOrderAndBuysItAgain() throws Exception {
		mUser = user(1);
		String no = order(2);
		MyOrderActivity a = orderScreen(no);
		((ViewGroup) a.findViewById(R.id.order_tab_container)).getChildAt(1).performClick();
		frame();
		Api.until(() -> a.findViewById(R.id.detail_tv_no_data).getVisibility() == View.GONE);
		assertEquals(string(R.string.detail_sn, no), text(a, R.id.detail_sn));
		assertEquals(string(R.string.address_text, "南京东路1号"), text(a, R.id.detail_address));
		assertEquals(string(R.string.order_note, ""), text(a, R.id.detail_note));
		assertEquals(string(R.string.detail_price, "44.80"), text(a, R.id.detail_price));
		assertEquals(string(R.string.detail_total, 1) + "(" + string(R.string.take_affirm_order_huo_dao_fu_kuan) + ")",
				text(a, R.id.detail_num));
		assertEquals("麒麟西瓜", text(row(a.getWindow().getDecorView(), R.id.detail_list, 0), R.id.iopro_name));
		a.findViewById(R.id.detail_shop).performClick();
		assertEquals(1, started(FreshProductListActivity.class).getIntExtra(IntentBundleKey.CATEGORY_ID, 0));
		a.findViewById(R.id.detail_buy_again).performClick();
		assertEquals(2, ShopCar.getShopCar().getShopAmountSum());
	}

	// ---- O3 state and its actions

	/** Confirms the dialog the screen shows last. */
	static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
	}

	/** The state page shows the current state; pay: Alipay answers unpaid, cash passes the order on (O3 pay). */
	@Test
	public void payChangesThePayTypeAndOnlyCashPassesTheOrderOn() throws Exception {
		mUser = user(1);
		String no = order(0);
		MyOrderActivity a = orderScreen(no);
		View h = header(a);
		assertTrue(text(h, R.id.state_state).startsWith(string(R.string.order_state_text) + "\n"));
		assertEquals(string(R.string.state_btn_text1), text(h, R.id.state_btn));
		assertEquals(string(R.string.state_btn_text2), text(h, R.id.state_btn1));
		assertEquals(View.GONE, h.findViewById(R.id.state_btn2).getVisibility());
		h.findViewById(R.id.state_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Api.until(() -> string(R.string.alipay_fail_promt).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, status(mUser, no));
		header(a).findViewById(R.id.state_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Api.until(() -> text(header(a), R.id.state_state).startsWith(string(R.string.order_state_text1)));
		assertEquals(string(R.string.state_btn_text4), text(header(a), R.id.state_btn));
		assertEquals(1, status(mUser, no));
		// the header drawn into a view that showed a later row (the list scrolled back) shows the state again
		ListView states = (ListView) a.findViewById(R.id.state_list);
		View again = Screens.data(states).getView(0, Screens.row(states, 1), states);
		assertEquals(View.VISIBLE, again.findViewById(R.id.state_state).getVisibility());
	}

	/** Call service dials the server's number; cancel asks first, then the order shows cancelled (O3). */
	@Test
	public void callDialsAndCancelAsksThenCancels() throws Exception {
		mUser = user(1);
		String no = order(2);
		MyOrderActivity a = orderScreen(no);
		header(a).findViewById(R.id.state_btn).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008008000", dial.getDataString());
		header(a).findViewById(R.id.state_btn1).performClick();
		confirmDialog();
		Api.until(() -> text(header(a), R.id.state_state).startsWith(string(R.string.order_state_cancel)));
		assertEquals(19, status(mUser, no));
	}

	/** An order the shop sent meanwhile is not cancelled: the server's refusal shows (O3 rule). */
	@Test
	public void cancelIsRefusedOnceTheOrderIsSent() throws Exception {
		mUser = user(1);
		String no = order(2);
		MyOrderActivity a = orderScreen(no);
		ship(no, 10);
		header(a).findViewById(R.id.state_btn1).performClick();
		confirmDialog();
		Api.until(() -> "订单已在配送或已结束，不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, status(mUser, no));
	}

	/** On its way: confirm receipt finishes the order, earns score and offers the rating (O3). */
	@Test
	public void confirmReceiptFinishesTheOrder() throws Exception {
		mUser = user(1);
		String no = order(2);
		ship(no, 10);
		MyOrderActivity a = orderScreen(no);
		assertEquals(string(R.string.state_btn_text3), text(header(a), R.id.state_btn));
		header(a).findViewById(R.id.state_btn).performClick();
		confirmDialog();
		Api.until(() -> text(header(a), R.id.state_state).startsWith(string(R.string.order_state_finish)));
		assertEquals(18, status(mUser, no));
		assertTrue(Api.api("/profile/score/record", "principal", mUser.getId() + "").toString().contains(no));
		assertEquals(string(R.string.state_btn_text5), text(header(a), R.id.state_btn));
	}

	// ---- O4 rating

	/** The rating screen of a delivered order, as the state page's rate button opens it. */
	private FreshRateActivity rateScreen(MyOrderActivity a) {
		assertEquals(string(R.string.state_btn_text5), text(header(a), R.id.state_btn1));
		header(a).findViewById(R.id.state_btn1).performClick();
		FreshRateActivity r = open(FreshRateActivity.class);
		Api.until(() -> count(r.getWindow().getDecorView(), R.id.frate_list) == 1);
		return r;
	}

	/** Picks a file as the gallery's answer to the first photo slot of the first row. */
	private static void photo(FreshRateActivity r, File file) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		View row = ((ListView) r.findViewById(R.id.frate_list)).getChildAt(0);
		row.findViewById(R.id.ifrate_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick;
		do {
			pick = shadowOf(r).getNextStartedActivityForResult().intent;
		} while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
		shadowOf(r).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Each product is rated with a text and a photo sent up through xUtils; the order then shows rated (O4). */
	@Test
	public void rateSendsAPhotoAndTheCommentOfEachProduct() throws Exception {
		mUser = user(1);
		String no = order(2);
		ship(no, 10);
		ship(no, 16);
		MyOrderActivity a = orderScreen(no);
		FreshRateActivity r = rateScreen(a);
		View row = ((ListView) r.findViewById(R.id.frate_list)).getChildAt(0);
		assertEquals(string(R.string.rate_fresh, "麒麟西瓜"), text(row, R.id.ifrate_name));
		row.findViewById(R.id.just_rate).performClick();
		((EditText) row.findViewById(R.id.ifrate_content)).setText("有点小");
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "melon.jpg");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		photo(r, file);
		Api.until(() -> string(R.string.life_helper_send_success).equals(ShadowToast.getTextOfLatestToast()));
		r.findViewById(R.id.frate_submit).performClick();
		Api.until(r::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertEquals(18, status(mUser, no));
		JSONObject comment = Api.api("/department/commodity/3").getJSONObject("data").getJSONArray("comments").getJSONObject(0);
		assertEquals("有点小", comment.getString("content"));
		assertEquals(1, comment.getJSONArray("images").length());
		shadowOf(a).receiveResult(new Intent(a, FreshRateActivity.class), Activity.RESULT_OK, null);
		Api.until(() -> text(header(a), R.id.state_state).startsWith(string(R.string.order_state_finish)));
		assertEquals(string(R.string.state_btn_text4), text(header(a), R.id.state_btn));
	}

	/** A photo that cannot be sent shows the failure and adds no picture (O4 error path). */
	@Test
	public void aPhotoThatCannotBeSentShowsTheFailure() throws Exception {
		mUser = user(1);
		String no = order(2);
		ship(no, 10);
		ship(no, 16);
		FreshRateActivity r = rateScreen(orderScreen(no));
		photo(r, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"));
		Api.until(() -> string(R.string.life_helper_send_fail).equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- O5 supervisor orders

	/**
	 * A supervised (followed) order as a group order's initiator places it: 鱼香肉丝饭 ×2 from 老王快餐 on the
	 * take-out order screen with the supervisor box checked (its icon explains it), paid with Alipay.
	 */
	private String followedOrder() throws Exception {
		cart("1", "鱼香肉丝饭", 15);
		UISkip.toTakeAffirmOrderActivity(base(), 1);
		TakeAffirmOrderActivity o = open(TakeAffirmOrderActivity.class);
		Api.until(() -> o.findViewById(R.id.take_affirm_order_linear_invoice).getVisibility() == View.VISIBLE);
		o.findViewById(R.id.take_affirm_order_iv_supervisor_intro).performClick();
		started(SupervisorOrderIntroActivity.class);
		pickAddress(o, Api.api("/profile/address", "principal", mUser.getId() + "").getJSONArray("data").getJSONObject(0)
				.optString("id"));
		o.findViewById(R.id.take_affirm_order_linear_pay_way).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		o.findViewById(R.id.take_affirm_order_cb_supervisor).performClick();
		OrderPayFragment.testPaid = true;
		o.findViewById(R.id.take_affirm_order_commit).performClick();
		Api.until(() -> o.isFinishing());
		return Api.api("/order/current", "principal", mUser.getId() + "", "start", "0", "size", "10").getJSONArray("data")
				.getJSONObject(0).getString("orderno");
	}

	/** A followed order's state page shares its link and opens its details; finish closes it, then cancel is refused (O5). */
	@Test
	public void supervisorOrderSharesShowsFinishesAndRefusesCancel() throws Exception {
		mUser = user(1);
		String no = followedOrder();
		MyOrderActivity a = orderScreen(no);
		View h = header(a);
		assertTrue(text(h, R.id.state_state).startsWith(string(R.string.order_state_text_supervisor)));
		assertEquals(string(R.string.state_btn_text11), text(h, R.id.state_btn3));
		h.findViewById(R.id.state_btn2).performClick();
		Api.until(() -> UMServiceFactory.SHARED.size() > 0
				&& UMServiceFactory.SHARED.get(UMServiceFactory.SHARED.size() - 1).endsWith("/follow/" + no));
		header(a).findViewById(R.id.state_btn3).performClick();
		OrderSupervisorActivity s = open(OrderSupervisorActivity.class);
		Api.until(() -> count(s.getWindow().getDecorView(), R.id.order_supervisor_list) == 1);
		assertEquals(string(R.string.supervisor_info, 1, 2), text(s, R.id.order_supervisor_count));
		assertEquals("发起人", text(row(s.getWindow().getDecorView(), R.id.order_supervisor_list, 0),
				R.id.supervisor_info_item_name));
		s.findViewById(R.id.order_supervisor_intro).performClick();
		started(SupervisorOrderIntroActivity.class);
		s.findViewById(R.id.order_supervisor_finish).performClick();
		confirmDialog();
		Api.until(() -> {
			try {
				return Api.api("/follow/share", "orderno", no).getJSONObject("data").getBoolean("locked");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		header(a).findViewById(R.id.state_btn).performClick();
		confirmDialog();
		Api.until(() -> "拼单已完成，不能取消".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- O6 deliverer

	/** An order on its way opens the deliverer's distance and the map from the order's header (O6). */
	@Test
	public void onItsWayTheHeaderOpensTheDeliverersDistanceAndMap() throws Exception {
		mUser = user(1);
		String no = order(2);
		ship(no, 10);
		MyOrderActivity a = orderScreen(no);
		assertEquals(View.VISIBLE, a.findViewById(R.id.header_right_more).getVisibility());
		a.findViewById(R.id.header_right_more).performClick();
		Intent intent = started(LocationActivity.class);
		assertEquals(no, ((Order) intent.getSerializableExtra(IntentBundleKey.ORDER_ID)).getmNo());
		LocationActivity l = open(LocationActivity.class, intent);
		// the screen asks again each second until the device has a fix
		Api.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return text(l, R.id.location_distance).matches(string(R.string.location_text) + "\\d+m~")
					&& !text(l, R.id.location_distance).contains("2000");
		});
		// a refresh whose reply comes after the screen was left finds no screen to show it on
		Api.replies(1, () -> {
			l.findViewById(R.id.header_right_more).performClick();
			close(l);
		});
		assertEquals(string(R.string.map), text(a, R.id.header_rignt_text));
		a.findViewById(R.id.header_rignt_text).performClick();
		DeliverLocationMapActivity m = open(DeliverLocationMapActivity.class);
		Api.until(() -> ((MapView) m.findViewById(R.id.deliver_location_map_view)).getMap().getMapStatus() != null);
	}
}
