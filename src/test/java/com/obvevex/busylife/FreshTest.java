package com.obvevex.busylife;

import static com.obvevex.busylife.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.fresh.activities.FreshAffirmOrderActivity;
import com.obvevex.busylife.model.fresh.activities.FreshAffirmProductActivity;
import com.obvevex.busylife.model.fresh.activities.FreshHomeActivity;
import com.obvevex.busylife.model.fresh.activities.FreshInviteActivity;
import com.obvevex.busylife.model.fresh.activities.FreshProductDetailActivity;
import com.obvevex.busylife.model.fresh.activities.FreshProductListActivity;
import com.obvevex.busylife.model.fresh.fragment.FreshProductListFragment;
import com.obvevex.busylife.model.mine.activities.VoucherActivity;
import com.obvevex.busylife.model.mine.bean.Voucher;
import com.obvevex.busylife.model.order.activities.MyOrderActivity;
import com.obvevex.busylife.model.take.activities.TakeFirstOrderVerifyActivity;
import com.obvevex.busylife.model.take.activities.TakeInviteOrderActivity;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.support.Screens;
import com.obvevex.busylife.support.Users;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylifeclient.R;
import com.obvevex.busylifeclient.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Fresh goods (issue 7): categories, products, search, detail, checkout, order, pay, invite. */
@RunWith(RobolectricTestRunner.class)
public class FreshTest {

	@Before
	public void setUp() {
		Api.server();
		Screens.reset();
	}

	@After
	public void tearDown() {
		Screens.reset();
	}

	// ---- helpers shared with TeaTest

	/** The footer row of a list (the recommended extra). */
	static View footer(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	static JSONObject order(User u, String orderNo) throws Exception {
		return Api.api("/order/detail", "principal", u.getId() + "", "orderno", orderNo).getJSONObject("data");
	}

	/** Picks one entry of the pay-way (or any item) dialog the screen shows. */
	static void choose(Activity a, int rowId, int item) {
		a.findViewById(rowId).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
	}

	/** Taps the amount view's add button of a product row n times. */
	static void add(View row, int times) {
		for (int i = 0; i < times; i++) {
			View addOnly = row.findViewById(R.id.view_product_update_amount_ib_add_only);
			(addOnly.getVisibility() == View.VISIBLE ? addOnly : row.findViewById(R.id.view_product_update_amount_ib_add)).performClick();
		}
	}

	// ---- fresh screens

	private FreshProductListActivity list(int category, int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreshProductListActivity.class);
		intent.putExtra(IntentBundleKey.CATEGORY_ID, category).putExtra(IntentBundleKey.MODE, mode);
		FreshProductListActivity a = open(FreshProductListActivity.class, intent);
		Api.until(() -> count(a, R.id.fresh_product_list_xlist) > 0);
		return a;
	}

	private View product(Activity a, String name) {
		ListAdapter d = data(a, R.id.fresh_product_list_xlist);
		for (int i = 0; i < d.getCount(); i++) {
			if (((Product) d.getItem(i)).getmName().equals(name)) {
				return row(a, R.id.fresh_product_list_xlist, i);
			}
		}
		throw new AssertionError(name);
	}

	/** Categories from the home tile; a tap opens the category's products (F1). */
	@Test
	public void categoriesOpenTheirProducts() {
		home().findViewById(R.id.home_fresh).performClick();
		FreshHomeActivity a = open(FreshHomeActivity.class);
		Api.until(() -> count(a, R.id.fresh_home_list) == 3);
		assertEquals("生鲜百货", text(a, R.id.header_title));
		ListView list = (ListView) a.findViewById(R.id.fresh_home_list);
		list.performItemClick(null, 2, 0);
		Intent intent = started(FreshProductListActivity.class);
		assertEquals(2, intent.getIntExtra(IntentBundleKey.CATEGORY_ID, -1));
		assertEquals(FreshProductListFragment.MODE_NORMAL, intent.getIntExtra(IntentBundleKey.MODE, -1));
		assertEquals("新鲜蔬菜", Constant.CURRENT_CLASS_NAME);
	}

	/** Banner, special price, +/- into the cart, the cart pop-up, back asks before emptying (F2). */
	@Test
	public void productsFillTheCartAndBackAsksBeforeEmptyingIt() {
		FreshProductListActivity a = list(1, FreshProductListFragment.MODE_NORMAL);
		FreshProductListFragment f = (FreshProductListFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
		Api.until(() -> f.mImageUrls.size() == 2);
		assertEquals(3, data(a, R.id.fresh_product_list_xlist).getCount());
		View apple = product(a, "红富士苹果");
		assertEquals(View.VISIBLE, apple.findViewById(R.id.fresh_product_list_item_privilege).getVisibility());
		assertEquals("原价：￥8.80", text(apple, R.id.fresh_product_list_item_old_price));
		add(apple, 2);
		assertEquals("2", text(a, R.id.fresh_product_list_shop_car_count));
		assertEquals("￥13.60", text(a, R.id.fresh_product_list_shop_car_total_money));
		a.findViewById(R.id.fresh_product_list_iv_open_shop_car).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.fresh_product_list_shop_car_listview).getVisibility());
		assertEquals(1, data(a, R.id.fresh_product_list_shop_car_listview).getCount());

		a.onBackPressed();
		assertFalse(a.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		assertTrue(a.isFinishing());
		assertEquals(0, ShopCar.getShopCar().getShopAmountSum());
	}

	/** Search in the category shows results in place, with the special price; back returns (F3). */
	@Test
	public void searchShowsResultsWithTheSpecialPrice() {
		FreshProductListActivity a = list(1, FreshProductListFragment.MODE_NORMAL);
		((EditText) a.findViewById(R.id.fresh_product_list_et_search)).setText("西瓜");
		a.findViewById(R.id.fresh_product_list_iv_search).performClick();
		Api.until(() -> a.findViewById(R.id.fresh_product_list_search_list).getVisibility() == View.VISIBLE);
		assertEquals(1, data(a, R.id.fresh_product_list_search_list).getCount());
		View melon = row(a, R.id.fresh_product_list_search_list, 0);
		assertEquals(View.VISIBLE, melon.findViewById(R.id.fresh_product_list_item_privilege).getVisibility());
		add(melon, 1);
		assertEquals("￥19.90", text(a, R.id.fresh_product_list_shop_car_total_money));
		a.onBackPressed();
		assertEquals(View.GONE, a.findViewById(R.id.fresh_product_list_search_list).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.fresh_product_list_xlist).getVisibility());
		assertFalse(a.isFinishing());
	}

	/** A product's image opens its detail: pictures, name, description, evaluations (F4). */
	@Test
	public void productImageOpensItsDetail() {
		FreshProductListActivity a = list(1, FreshProductListFragment.MODE_NORMAL);
		product(a, "红富士苹果").findViewById(R.id.fresh_product_list_item_img).performClick();
		FreshProductDetailActivity d = open(FreshProductDetailActivity.class);
		Api.until(() -> text(d, R.id.fresh_product_detail_tv_intro).length() > 0);
		assertEquals("红富士苹果", text(d, R.id.header_title));
		assertEquals("山东烟台红富士，脆甜多汁。", text(d, R.id.fresh_product_detail_tv_intro));
		assertEquals("100%", text(d, R.id.fresh_product_detail_tv_good_eva_persent));
		assertEquals(2, ((android.view.ViewGroup) d.findViewById(R.id.fresh_product_detail_roll_pager_dot_linear)).getChildCount());
		assertEquals("苹果很甜。", text(row(d, R.id.fresh_product_detail_list, 0), R.id.restaruant_detail_eva_item_content));
	}

	/** Commit refuses an empty cart and a total under the circle's minimum (F5 rule). */
	@Test
	public void commitNeedsProductsAndTheMinimum() {
		home();
		FreshProductListActivity a = list(2, FreshProductListFragment.MODE_NORMAL);
		a.findViewById(R.id.fresh_product_list_shop_car_commit).performClick();
		assertEquals(string(R.string.error_no_select_product), ShadowToast.getTextOfLatestToast());
		add(product(a, "西红柿"), 5);
		a.findViewById(R.id.fresh_product_list_shop_car_commit).performClick();
		assertEquals("30.0" + string(R.string.error_deliver_money), ShadowToast.getTextOfLatestToast());
		add(product(a, "西红柿"), 1);
		a.findViewById(R.id.fresh_product_list_shop_car_commit).performClick();
		assertEquals(2, started(FreshAffirmProductActivity.class).getIntExtra(IntentBundleKey.CATEGORY_ID, -1));
	}

	private FreshAffirmProductActivity confirm() {
		home();
		FreshProductListActivity a = list(1, FreshProductListFragment.MODE_NORMAL);
		add(product(a, "麒麟西瓜"), 2);
		a.findViewById(R.id.fresh_product_list_shop_car_commit).performClick();
		FreshAffirmProductActivity c = open(FreshAffirmProductActivity.class);
		Api.until(() -> c.findViewById(R.id.recommend_ll_recommend).getVisibility() == View.VISIBLE);
		return c;
	}

	/** The confirm screen lists the cart with the extra; a guest goes to the SMS login, a user on (F5). */
	@Test
	public void confirmAddsTheExtraAndSendsGuestsToTheLogin() throws Exception {
		FreshAffirmProductActivity c = confirm();
		assertEquals(1, data(c, R.id.fresh_affirm_product_listview).getCount());
		assertEquals("冰镇汽水", text(c, R.id.recommend_tv_recommend_name));
		c.findViewById(R.id.recommend_ll_recommend).performClick();
		assertEquals(3, ShopCar.getShopCar().getShopAmountSum());
		assertEquals("￥42.80", text(c, R.id.fresh_affirm_product_tv_total_money));
		c.findViewById(R.id.fresh_affirm_product_tv_commit).performClick();
		Intent verify = started(TakeFirstOrderVerifyActivity.class);
		assertEquals(17, verify.getIntExtra(IntentBundleKey.TYPE, -1));
		assertEquals(1, verify.getIntExtra(IntentBundleKey.CATEGORY_ID, -1));
		Users.user(1);
		c.findViewById(R.id.fresh_affirm_product_tv_commit).performClick();
		started(FreshAffirmOrderActivity.class);
	}

	/** Back on the confirm screen takes the whole extra out of the cart, whatever its amount (G12). */
	@Test
	public void backRemovesTheWholeExtra() {
		FreshAffirmProductActivity c = confirm();
		c.findViewById(R.id.recommend_ll_recommend).performClick();
		footer(c, R.id.fresh_affirm_product_listview).findViewById(R.id.imgbtn_product_add).performClick();
		assertEquals(4, ShopCar.getShopCar().getShopAmountSum());
		c.onBackPressed();
		assertTrue(c.isFinishing());
		assertEquals(2, ShopCar.getShopCar().getShopAmountSum());
		for (Product p : ShopCar.getShopCar().getShopDishList()) {
			assertFalse(p.isRecommend());
		}
	}

	/** Order screen for the cart of a category, ready to post. */
	private FreshAffirmOrderActivity orderScreen(User[] u) throws Exception {
		FreshAffirmProductActivity c = confirm();
		u[0] = Users.user(1);
		c.findViewById(R.id.fresh_affirm_product_tv_commit).performClick();
		FreshAffirmOrderActivity o = open(FreshAffirmOrderActivity.class);
		Api.until(() -> text(o, R.id.fresh_affirm_order_tv_address).equals("张三"));
		return o;
	}

	/**
	 * The order goes out with its category, address and pay way; cash on delivery opens the new
	 * order, closes both confirm screens and empties the cart (F6, G1).
	 */
	@Test
	public void cashOnDeliveryOrderIsStoredWithItsCategory() throws Exception {
		User[] u = new User[1];
		FreshAffirmOrderActivity o = orderScreen(u);
		assertEquals("￥44.80", text(o, R.id.fresh_affirm_order_total_money));
		choose(o, R.id.fresh_affirm_order_ll_pay_way, 2);
		o.findViewById(R.id.fresh_affirm_order_commit).performClick();
		Api.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		String orderNo = started(MyOrderActivity.class).getStringExtra(IntentBundleKey.ORDER_ID);
		assertTrue(o.isFinishing());
		assertEquals(0, ShopCar.getShopCar().getShopAmountSum());
		JSONObject x = order(u[0], orderNo);
		assertEquals(2, x.getInt("system"));
		assertEquals(1, x.getInt("sellerId"));
		assertEquals("44.80", x.getString("totalFee"));
		assertEquals(3, x.getInt("payType"));
	}

	/** The voucher screen offers what the goods and the fee reach, not the goods and the minimum (G3). */
	@Test
	public void voucherLimitIsGoodsAndFee() throws Exception {
		FreshAffirmOrderActivity o = orderScreen(new User[1]);
		o.findViewById(R.id.fresh_affirm_order_ll_voucher).performClick();
		assertEquals(44.80, started(VoucherActivity.class).getDoubleExtra(IntentBundleKey.VOUCHER_ENABLE_VALUE, 0), 0.01);
	}

	/** Alipay and WeChat answer unpaid: the screen shows it and the order stays unpaid (F7). */
	@Test
	public void unpaidPaymentsShowTheFailure() throws Exception {
		User[] u = new User[1];
		FreshAffirmOrderActivity o = orderScreen(u);
		choose(o, R.id.fresh_affirm_order_ll_pay_way, 0);
		o.findViewById(R.id.fresh_affirm_order_commit).performClick();
		Api.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(string(R.string.alipay_fail_promt), ShadowToast.getTextOfLatestToast());
		String orderNo = started(MyOrderActivity.class).getStringExtra(IntentBundleKey.ORDER_ID);
		assertEquals(0, order(u[0], orderNo).getInt("status"));

		FreshAffirmOrderActivity p = orderScreen(u);
		choose(p, R.id.fresh_affirm_order_ll_pay_way, 1);
		p.findViewById(R.id.fresh_affirm_order_commit).performClick();
		assertEquals(0, order(u[0], wechatUnpaid()).getInt("status"));
	}

	/** WeChat's unpaid answer comes through WXPayEntryActivity, which shows it; the screen opens the order: its number. */
	static String wechatUnpaid() {
		Api.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		open(WXPayEntryActivity.class);
		assertEquals(string(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
		return started(MyOrderActivity.class).getStringExtra(IntentBundleKey.ORDER_ID);
	}

	/** WeChat pays through the stand-in and the app's WXPayEntryActivity (F7). */
	@Test
	public void wechatPayAnswersThroughTheEntryActivity() throws Exception {
		User[] u = new User[1];
		FreshAffirmOrderActivity o = orderScreen(u);
		WXAPIFactory.testPaid = true;
		try {
			choose(o, R.id.fresh_affirm_order_ll_pay_way, 1);
			o.findViewById(R.id.fresh_affirm_order_commit).performClick();
			Api.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			open(WXPayEntryActivity.class);
			started(MyOrderActivity.class);
			assertTrue(o.isFinishing());
		} finally {
			WXAPIFactory.testPaid = false;
		}
	}

	/** The invite picture opens the list in invite mode: one product only, checkout to the invite order (F8). */
	@Test
	public void inviteAllowsOneProductAndGoesToTheInviteOrder() {
		home();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreshInviteActivity.class).putExtra(IntentBundleKey.CATEGORY_ID, 1);
		FreshInviteActivity i = open(FreshInviteActivity.class, intent);
		assertEquals(string(R.string.take_invite), text(i, R.id.header_title));
		assertEquals(View.VISIBLE, i.findViewById(R.id.header_left_icon).getVisibility());
		i.findViewById(R.id.take_invite_img).performClick();
		assertEquals(FreshProductListFragment.MODE_INVITE, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
				.getIntExtra(IntentBundleKey.MODE, -1));
		FreshProductListActivity a = open(FreshProductListActivity.class);
		Api.until(() -> count(a, R.id.fresh_product_list_xlist) > 0);
		add(product(a, "麒麟西瓜"), 2);
		add(product(a, "香蕉"), 1);
		assertEquals(string(R.string.error_for_invite), ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShopCar.getShopCar().getShopAmountSum());
		a.findViewById(R.id.fresh_product_list_shop_car_commit).performClick();
		Intent invite = started(TakeInviteOrderActivity.class);
		assertEquals(1, invite.getIntExtra(IntentBundleKey.STORE_ID, -1));
		assertEquals(2, invite.getIntExtra(IntentBundleKey.TYPE, -1));
	}

	/** Pulls a list down past its header, as a finger does; answers the header's spinner, which the refresh shows. */
	static View pull(ListView list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
		View spinner = list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_gif);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		return spinner;
	}

	/** Taps the voucher row and hands back, as the voucher screen does (824), a voucher of this value. */
	static void voucher(Activity o, int rowId, String value) {
		o.findViewById(rowId).performClick();
		Intent pick = shadowOf(o).getNextStartedActivityForResult().intent;
		Voucher v = new Voucher();
		v.setmId("1");
		v.setmPrice(value);
		shadowOf(o).receiveResult(pick, 824, new Intent().putExtra(IntentBundleKey.VOUCHER, v));
	}

	/** A refresh that fails stops the list's refresh spinner and offers the retry (issue 22). */
	@Test
	public void aFailedRefreshStopsItsSpinner() {
		FreshProductListActivity a = list(1, FreshProductListFragment.MODE_NORMAL);
		System.setProperty("busylife.server", "http://127.0.0.1:1");
		View spinner = pull((ListView) a.findViewById(R.id.fresh_product_list_xlist));
		Api.until(() -> a.findViewById(R.id.fresh_list_tv_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, spinner.getVisibility());
	}

	/** A guest's order screen opens; it asks for no default address, as there is none (issue 22). */
	@Test
	public void aGuestOpensTheOrderScreen() {
		home();
		FreshAffirmOrderActivity o = open(FreshAffirmOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FreshAffirmOrderActivity.class).putExtra(IntentBundleKey.CATEGORY_ID, 1));
		assertEquals(string(R.string.fresh_affirm_order), text(o, R.id.header_title));
	}

	/** A circle without a fresh fee adds none; a voucher with a decimal part comes off the total (issue 22). */
	@Test
	public void noFeeAndADecimalVoucher() throws Exception {
		FreshAffirmProductActivity c = confirm();
		Constant.HOME.setmFreshFee("");
		Users.user(1);
		c.findViewById(R.id.fresh_affirm_product_tv_commit).performClick();
		FreshAffirmOrderActivity o = open(FreshAffirmOrderActivity.class);
		assertEquals("￥39.80", text(o, R.id.fresh_affirm_order_total_money));
		voucher(o, R.id.fresh_affirm_order_ll_voucher, "2.5");
		assertEquals("-￥2.5", text(o, R.id.fresh_affirm_order_tv_voucher));
		assertEquals("￥37.30", text(o, R.id.fresh_affirm_order_total_money));
	}
}
