/*
 * Robolectric tests that drive the afternoon-tea screens against the in-process API server,
 * through the product list, search, product info, the confirm screen and the order screen. Each
 * test acts through views and waits on Api.until for replies. It then checks view states, toasts,
 * cart counts, started intents, or the order record fetched back from the server. Helpers build on
 * one another: list() opens the list, product() finds a row by name, confirm() fills the cart and
 * reaches the confirm screen, and orderScreen() logs a user in and reaches the order screen. The
 * ShopCar singleton, Constant.HOME and the busylife.server property are shared across tests, so
 * setup and teardown reset them.
 */
package com.obvevex.busylife;

import static com.obvevex.busylife.FreshTest.add;
import static com.obvevex.busylife.FreshTest.choose;
import static com.obvevex.busylife.FreshTest.footer;
import static com.obvevex.busylife.FreshTest.order;
import static com.obvevex.busylife.FreshTest.pull;
import static com.obvevex.busylife.FreshTest.voucher;
import static com.obvevex.busylife.support.Screens.*;
import static com.obvevex.busylife.support.Users.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.order.activities.MyOrderActivity;
import com.obvevex.busylife.model.take.activities.TakeFirstOrderVerifyActivity;
import com.obvevex.busylife.model.tea.activity.TeaAffirmOrderActivity;
import com.obvevex.busylife.model.tea.activity.TeaAffirmProductActivity;
import com.obvevex.busylife.model.tea.activity.TeaProductInfoActivity;
import com.obvevex.busylife.model.tea.activity.TeaProductListActivity;
import com.obvevex.busylife.model.tea.fragment.TeaProductListFragment;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.support.Screens;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylifeclient.R;

/** Afternoon tea (issue 8): categories, products, search, info, confirm, order with the no-fee rule. */
@RunWith(RobolectricTestRunner.class)
public class TeaTest {

	/**
	 * Api.server() comes first because it sets busylife.server back to the live server, undoing
	 * tests that pointed the app at a dead port; reset() then closes screens and empties the cart
	 * left by an earlier test.
	 */
	@Before
	public void setUp() {
		Api.server();
		Screens.reset();
	}

	@After
	public void tearDown() {
		// Resetting again after each test keeps screens and their reply listeners from outliving
		// the test that opened them.
		Screens.reset();
	}

	/**
	 * Opens the list with an explicit intent instead of the home tile. count() returns -1 while
	 * the list has no adapter, so "> 0" waits for both the adapter and at least one product row.
	 */
	private static TeaProductListActivity list() {
		TeaProductListActivity a = open(TeaProductListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TeaProductListActivity.class));
		Api.until(() -> count(a, R.id.tea_product_list_xlist) > 0);
		return a;
	}

	/**
	 * Scans the wrapped adapter, which has no header or footer rows, and compares product names
	 * exactly, so the first match wins when names repeat. A missing name fails the test with that
	 * name as the message.
	 */
	private static int index(Activity a, int listId, String name) {
		ListAdapter d = data(a, listId);
		for (int i = 0; i < d.getCount(); i++) {
			if (((Product) d.getItem(i)).getmName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Builds a fresh row view through the adapter's getView with no recycled view, not the child
	 * currently on screen, so taps on it go through whatever listeners the adapter sets on new
	 * rows.
	 */
	private static View product(Activity a, String name) {
		return row(a, R.id.tea_product_list_xlist, index(a, R.id.tea_product_list_xlist, name));
	}

	/**
	 * Clicks a category by its position in the category list, passing a null view and id 0. The
	 * seeded data has four categories, so positions 0 to 3 are valid.
	 */
	private static void category(Activity a, int position) {
		((ListView) a.findViewById(R.id.tea_product_list_list)).performItemClick(null, position, 0);
	}

	/** The home tile opens the list: banner, categories, the first one's products, sold out, another category (A1). */
	@Test
	public void categoriesShowTheirProductsWithSoldOut() {
		home().findViewById(R.id.home_small_store).performClick();
		TeaProductListActivity a = open(TeaProductListActivity.class);
		TeaProductListFragment f = (TeaProductListFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
		// Products and banner images are checked in one condition, so the wait lasts until both
		// the first category's 3 products and the 2 banner URLs are in.
		Api.until(() -> count(a, R.id.tea_product_list_xlist) == 3 && f.mImageUrls.size() == 2);
		assertEquals(4, ((ListView) a.findViewById(R.id.tea_product_list_list)).getCount());
		// This product is sold out: its row shows the sold-out label and hides the quantity
		// control.
		View soldOut = product(a, "焦糖奶茶");
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.tea_product_list_item_tv_sold_out).getVisibility());
		assertEquals(View.GONE, soldOut.findViewById(R.id.tea_product_list_item_update_view).getVisibility());
		category(a, 1);
		// The second category holds 2 products, so the wait sees the list replaced rather than
		// appended.
		Api.until(() -> count(a, R.id.tea_product_list_xlist) == 2);
		add(product(a, "柠檬红茶"), 1);
		// One lemon tea brings the cart total to ￥10.00.
		assertEquals("￥10.00", text(a, R.id.tea_product_list_shop_car_total_money));
		a.onBackPressed();
		// Back with a non-empty cart opens a dialog. Its right button confirms leaving, which
		// finishes the screen and empties the cart.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		assertTrue(a.isFinishing());
		assertEquals(0, ShopCar.getShopCar().getShopAmountSum());
	}

	/** A recycled row shows the sold-out state of its own product (G6). */
	@Test
	public void recycledRowsShowTheirOwnStock() {
		TeaProductListActivity a = list();
		ListView lv = (ListView) a.findViewById(R.id.tea_product_list_xlist);
		ListAdapter d = data(a, R.id.tea_product_list_xlist);
		int sold = index(a, R.id.tea_product_list_xlist, "焦糖奶茶");
		// Draws the sold-out row into a view recycled from row 0, which is in stock, so the
		// assertions only pass if the adapter resets both visibilities for each product.
		View r = d.getView(sold, d.getView(0, null, lv), lv);
		assertEquals(View.VISIBLE, r.findViewById(R.id.tea_product_list_item_tv_sold_out).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.tea_product_list_item_update_view).getVisibility());
		// The reverse case: an in-stock product drawn into the view that last showed the sold-out
		// one.
		r = d.getView(0, r, lv);
		assertEquals(View.GONE, r.findViewById(R.id.tea_product_list_item_tv_sold_out).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.tea_product_list_item_update_view).getVisibility());
	}

	/** An empty category shows no products of the one before (G8). */
	@Test
	public void anEmptyCategoryShowsNoOldProducts() {
		TeaProductListActivity a = list();
		// Position 3 is the last of the four categories and has no products.
		category(a, 3);
		Api.until(() -> a.findViewById(R.id.tea_product_list_tv_no_data).getVisibility() == View.VISIBLE);
		assertEquals(0, data(a, R.id.tea_product_list_xlist).getCount());
	}

	/** After the category request failed, the retry loads the categories and their products (G10). */
	@Test
	public void aFailedCategoryRequestCanBeRetried() throws Exception {
		// Port 0 makes the socket take a free port. Closing it at the end of the block leaves a
		// port that refuses connections, so the category request fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("busylife.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		TeaProductListActivity a = open(TeaProductListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TeaProductListActivity.class));
		Api.until(() -> a.findViewById(R.id.tea_product_list_tv_no_data).getVisibility() == View.VISIBLE);
		assertEquals(string(R.string.error_for_request), ShadowToast.getTextOfLatestToast());
		// Points the app back at the live server before the retry tap.
		Api.server();
		a.findViewById(R.id.tea_product_list_tv_no_data).performClick();
		Api.until(() -> count(a, R.id.tea_product_list_xlist) == 3);
		// The retry reloads the categories as well as the products: 4 categories and 3 products.
		assertEquals(4, data(a, R.id.tea_product_list_list).getCount());
	}

	/** Search shows the results in place; back restores the list (A2). */
	@Test
	public void searchShowsResultsInPlace() {
		TeaProductListActivity a = list();
		((EditText) a.findViewById(R.id.tea_product_list_et_search)).setText("红茶");
		a.findViewById(R.id.tea_product_list_iv_search).performClick();
		// The results list shows in the same screen while the category and product lists hide.
		Api.until(() -> a.findViewById(R.id.tea_product_list_search_list).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.tea_product_list_ll_list).getVisibility());
		assertEquals(1, data(a, R.id.tea_product_list_search_list).getCount());
		View found = row(a, R.id.tea_product_list_search_list, 0);
		assertEquals(View.VISIBLE, found.findViewById(R.id.tea_product_list_item_update_view).getVisibility());
		add(found, 1);
		assertEquals("￥10.00", text(a, R.id.tea_product_list_shop_car_total_money));
		// Back first leaves the search view, so the screen stays open.
		a.onBackPressed();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tea_product_list_ll_list).getVisibility());
		assertFalse(a.isFinishing());
	}

	/** A product's image opens its info (A3). */
	@Test
	public void productImageOpensItsInfo() {
		TeaProductListActivity a = list();
		// Taps the image inside the row built by product(), which starts the info screen for that
		// product.
		product(a, "珍珠奶茶").findViewById(R.id.tea_product_list_item_img).performClick();
		TeaProductInfoActivity d = open(TeaProductInfoActivity.class);
		Api.until(() -> text(d, R.id.tea_product_info_tv_intro).length() > 0);
		assertEquals("珍珠奶茶", text(d, R.id.header_title));
		assertEquals("经典珍珠奶茶。", text(d, R.id.tea_product_info_tv_intro));
		assertEquals("珍珠很Q。", text(row(d, R.id.tea_product_info_list, 0), R.id.restaruant_detail_eva_item_content));
	}

	/** The cart of n milk teas on the confirm screen. */
	private static TeaAffirmProductActivity confirm(int n) {
		// home() loads Constant.HOME before the list opens. The confirm screen is ready once the
		// recommend control in the list footer is enabled.
		home();
		TeaProductListActivity a = list();
		add(product(a, "珍珠奶茶"), n);
		a.findViewById(R.id.tea_product_list_shop_car_commit).performClick();
		TeaAffirmProductActivity c = open(TeaAffirmProductActivity.class);
		Api.until(() -> footer(c, R.id.tea_affirm_product_listview).findViewById(R.id.recommend_ll_recommend).isEnabled());
		return c;
	}

	/**
	 * Commit refuses a total under the tea minimum; the confirm screen adds the extra, sends a guest
	 * to the SMS login and a user on; back takes the extra out (A4, G13).
	 */
	@Test
	public void confirmChecksTheMinimumAndBackRemovesTheExtra() throws Exception {
		home();
		TeaProductListActivity a = list();
		add(product(a, "珍珠奶茶"), 1);
		a.findViewById(R.id.tea_product_list_shop_car_commit).performClick();
		// One milk tea costs 12, which is under the minimum of 20.0, so commit shows a toast
		// instead of moving on. The cart is emptied afterwards because confirm() adds to whatever
		// is already in it.
		assertEquals("20.0" + string(R.string.error_deliver_money), ShadowToast.getTextOfLatestToast());
		ShopCar.getShopCar().emptyDishes();

		TeaAffirmProductActivity c = confirm(2);
		c.findViewById(R.id.recommend_ll_recommend).performClick();
		// Two teas plus the recommended extra make 3 items.
		assertEquals(3, ShopCar.getShopCar().getShopAmountSum());
		c.findViewById(R.id.tea_affirm_product_tv_commit).performClick();
		// With no user logged in, commit starts the SMS verify screen with type 19.
		assertEquals(19, started(TakeFirstOrderVerifyActivity.class).getIntExtra(IntentBundleKey.TYPE, -1));
		user(1);
		c.findViewById(R.id.tea_affirm_product_tv_commit).performClick();
		started(TeaAffirmOrderActivity.class);
		c.onBackPressed();
		assertTrue(c.isFinishing());
		// Leaving the confirm screen takes the extra out again: 3 goes back to 2.
		assertEquals(2, ShopCar.getShopCar().getShopAmountSum());
	}

	/** The order screen for n milk teas of a new user with an address in the circle. */
	private static TeaAffirmOrderActivity orderScreen(int n, int circleId, User[] u) throws Exception {
		TeaAffirmProductActivity c = confirm(n);
		u[0] = user(circleId);
		c.findViewById(R.id.tea_affirm_product_tv_commit).performClick();
		TeaAffirmOrderActivity o = open(TeaAffirmOrderActivity.class);
		// The address text only reads 张三 after the user's address has been loaded.
		Api.until(() -> text(o, R.id.tea_affirm_order_tv_address).equals("张三"));
		return o;
	}

	/** Under N units the circle's tea fee is added (A5 rule). */
	@Test
	public void feeIsAddedUnderTheFreeCount() throws Exception {
		TeaAffirmOrderActivity o = orderScreen(2, 1, new User[1]);
		// Two teas at 12 give 24, and circle 1's fee of 4 gives 28.
		assertEquals("￥4", text(o, R.id.tea_affirm_order_tv_dispatch_price));
		assertEquals("￥28.00", text(o, R.id.tea_affirm_order_total_money));
	}

	/**
	 * From N units on, the fee is 0 and left out; the order goes out with time and ice, and cash on
	 * delivery opens it and empties the cart (A5).
	 */
	@Test
	public void freeDeliveryOrderCarriesTimeAndIce() throws Exception {
		User[] u = new User[1];
		TeaAffirmOrderActivity o = orderScreen(3, 1, u);
		// The fee can change after the screen opens, so the test waits for ￥0.00. Three teas make
		// 36, and with no fee the total stays 36.
		Api.until(() -> text(o, R.id.tea_affirm_order_tv_dispatch_price).equals("￥0.00"));
		assertEquals("￥36.00", text(o, R.id.tea_affirm_order_total_money));
		choose(o, R.id.tea_affirm_order_ll_arrive_time, 0);
		choose(o, R.id.tea_affirm_order_ll_add_ice, 0);
		// Picks the first arrival time, the first ice option and pay way 2, which is cash on
		// delivery.
		choose(o, R.id.tea_affirm_order_ll_pay_way, 2);
		o.findViewById(R.id.tea_affirm_order_commit).performClick();
		// The commit reply is asynchronous, so the test waits until some screen has been started
		// before reading the intent.
		Api.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		String orderNo = started(MyOrderActivity.class).getStringExtra(IntentBundleKey.ORDER_ID);
		assertEquals(0, ShopCar.getShopCar().getShopAmountSum());
		// Reads the stored order back from the server and checks the system code, the total, the
		// arrival time and the ice remark as sent.
		JSONObject x = order(u[0], orderNo);
		assertEquals(5, x.getInt("system"));
		assertEquals("36.00", x.getString("totalFee"));
		assertEquals("立即送", x.getString("hopeCarry"));
		assertEquals("加冰", x.getString("remark"));
	}

	/** A refusal with code 668 shows the server's message; unpaid WeChat and Alipay show theirs (A5). */
	@Test
	public void refusalsAndUnpaidPaymentsAreShown() throws Exception {
		User[] u = new User[1];
		// Circle 2 makes the server refuse the order with code 668. The commit button is enabled
		// again once that refusal has been handled.
		TeaAffirmOrderActivity o = orderScreen(2, 2, u);
		choose(o, R.id.tea_affirm_order_ll_pay_way, 0);
		o.findViewById(R.id.tea_affirm_order_commit).performClick();
		Api.until(() -> o.findViewById(R.id.tea_affirm_order_commit).isEnabled());
		assertEquals("还差1.00元起送", ShadowToast.getTextOfLatestToast());

		ShopCar.getShopCar().emptyDishes();
		TeaAffirmOrderActivity p = orderScreen(2, 1, u);
		// Pay way 0 is Alipay. Without payment the app shows its failure string, still opens the
		// order list, and the order's status stays 0.
		choose(p, R.id.tea_affirm_order_ll_pay_way, 0);
		p.findViewById(R.id.tea_affirm_order_commit).performClick();
		Api.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(string(R.string.alipay_fail_promt), ShadowToast.getTextOfLatestToast());
		assertEquals(0, order(u[0], started(MyOrderActivity.class).getStringExtra(IntentBundleKey.ORDER_ID)).getInt("status"));

		TeaAffirmOrderActivity q = orderScreen(2, 1, u);
		// Pay way 1 is WeChat. The unpaid order's id comes from FreshTest.wechatUnpaid() instead
		// of a started intent.
		choose(q, R.id.tea_affirm_order_ll_pay_way, 1);
		q.findViewById(R.id.tea_affirm_order_commit).performClick();
		assertEquals(0, order(u[0], FreshTest.wechatUnpaid()).getInt("status"));
	}

	/** A refresh that fails stops the list's refresh spinner and offers the retry (issue 22). */
	@Test
	public void aFailedRefreshStopsItsSpinner() {
		TeaProductListActivity a = list();
		// The address is switched only after the list has loaded, so just the pull-to-refresh
		// request hits port 1 and fails.
		System.setProperty("busylife.server", "http://127.0.0.1:1");
		View spinner = pull((ListView) a.findViewById(R.id.tea_product_list_xlist));
		Api.until(() -> a.findViewById(R.id.tea_product_list_tv_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, spinner.getVisibility());
	}

	/** A circle without a tea fee adds none; a voucher with a decimal part comes off the total (issue 22). */
	@Test
	public void noFeeAndADecimalVoucher() throws Exception {
		TeaAffirmProductActivity c = confirm(2);
		// This is set after confirm(2) has loaded the home data but before the order screen reads
		// the fee.
		Constant.HOME.setmTeaFee("");
		user(1);
		c.findViewById(R.id.tea_affirm_product_tv_commit).performClick();
		TeaAffirmOrderActivity o = open(TeaAffirmOrderActivity.class);
		assertEquals("￥24.00", text(o, R.id.tea_affirm_order_total_money));
		voucher(o, R.id.tea_affirm_order_ll_voucher, "2.5");
		// A voucher of 2.5 brings 24.00 down to 21.50, so the decimal part is kept.
		assertEquals("￥21.50", text(o, R.id.tea_affirm_order_total_money));
	}
}
