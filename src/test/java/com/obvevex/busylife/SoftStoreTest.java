/*
 * Drives the small-shop screens under Robolectric against the replacement API server that
 * ShopTestBase starts before each test. Private helpers chain screens the way a user would:
 * stores() goes through the category list, products() opens a store's products straight from
 * UISkip, and order() reaches the confirm screen with a one-item cart of 花语花店. Each step waits
 * with Api.until for the server's reply before it asserts. The order tests need a fixed sequence:
 * an SMS login started from the order screen, then an address saved on the server, then that
 * address picked and handed back through onActivityResult, all before the commit posts.
 */
package com.obvevex.busylife;

import static com.obvevex.busylife.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.dialog.AffirmDialog;
import com.obvevex.busylife.model.mine.activities.AddressManageActivity;
import com.obvevex.busylife.model.order.activities.MyOrderActivity;
import com.obvevex.busylife.model.softstore.activities.SoftStoreAffirmOrderActivity;
import com.obvevex.busylife.model.softstore.activities.SoftStoreHomeActivity;
import com.obvevex.busylife.model.softstore.activities.SoftStoreProductDetailActivity;
import com.obvevex.busylife.model.softstore.activities.SoftStoreProductListActivity;
import com.obvevex.busylife.model.softstore.activities.SoftStoreStoreDetailActivity;
import com.obvevex.busylife.model.softstore.activities.SoftStoreStoreListActivity;
import com.obvevex.busylife.model.softstore.bean.request.ReqSoftStoreHome;
import com.obvevex.busylife.model.take.fragment.TakeFirstOrderVerifyFragment;
import com.obvevex.busylife.model.tea.activity.TeaProductListActivity;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylifeclient.R;

/** Small shops (issue 10): reached from home, categories, stores, products, details, order. */
@RunWith(RobolectricTestRunner.class)
public class SoftStoreTest extends ShopTestBase {

	/**
	 * Reads each row's name from the list's data items, which are Store or Product beans; any
	 * other item type fails the Product cast, so it only suits store and product lists.
	 */
	private static List<String> names(ListView list) {
		List<String> l = new ArrayList<String>();
		for (Object o : items(list)) {
			l.add(o instanceof Store ? ((Store) o).getmName() : ((Product) o).getmName());
		}
		return l;
	}

	/** The stores of 便利店 (category 1), as the category list opens them. */
	private SoftStoreStoreListActivity stores() {
		UISkip.toSoftStoreHomeActivity(home());
		SoftStoreHomeActivity a = open(SoftStoreHomeActivity.class);
		ListView list = a.findViewById(R.id.soft_store_home_xlistview);
		// Waits for all three categories before tapping, because a tap on a list still being
		// filled would miss the row.
		Api.until(() -> count(list) == 3);
		// Position 1 opens category 1, just as position 2 opens category 2 in
		// categoriesOpenTheirStoresWithEveryCategoryForTheFilter.
		list.performItemClick(null, 1, 0);
		SoftStoreStoreListActivity s = open(SoftStoreStoreListActivity.class);
		// Only waits for a first row: under category 1 the store list holds just 街角便利店 until a
		// filter widens it.
		Api.until(() -> count(s, R.id.soft_store_store_list_xlistview) > 0);
		return s;
	}

	/** A store's products, as its row in the store list opens them, once the first category's came. */
	private SoftStoreProductListActivity products(int store, String name, double deliverMoney, int first) {
		// Skips the category and store lists. deliverMoney is sent as the DELIVER_MONEY extra,
		// which the store list fills with a store's minimum order (15.0 for 街角便利店). `first` is the
		// row count of the store's first category, which the wait needs because the list starts
		// empty.
		UISkip.toSoftStoreProductListActivity(home(), store, name, deliverMoney);
		SoftStoreProductListActivity a = open(SoftStoreProductListActivity.class);
		Api.until(() -> count(a, R.id.soft_store_product_list_xlist) == first);
		return a;
	}

	/**
	 * Taps the add-only button on a product row, which puts one of that product into the shared
	 * ShopCar that the commit button and later assertions read.
	 */
	private static void add(Activity a, int row) {
		row(a, R.id.soft_store_product_list_xlist, row)
				.findViewById(R.id.view_product_update_amount_ib_add_only).performClick();
	}

	/** Picks the user's address on the address screen that the row started, and hands the choice back. */
	private void pickAddress(Activity o, int rowId) {
		// The row starts the address screen for a result; its request code is taken here so the
		// choice can be handed back under the same code.
		o.findViewById(rowId).performClick();
		int code = shadowOf(o).getNextStartedActivityForResult().requestCode;
		AddressManageActivity a = open(AddressManageActivity.class);
		ListView list = a.findViewById(R.id.address_list);
		// Waits for the single address that addAddress saved on the server.
		Api.until(() -> count(list) == 1);
		// Tapping the row sets the address screen's result; its code and intent are then passed by
		// hand to the order screen's onActivityResult.
		row(list, 0).findViewById(R.id.iaddm_rel).performClick();
		shadowOf(o).callOnActivityResult(code, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	/** The order screen of 花语花店 (fee 8, minimum 50, invoices) for a red rose bouquet (99), opened as a guest. */
	private SoftStoreAffirmOrderActivity order() {
		// Store 3 with minimum 50 and one product row; one bouquet at 99 clears the minimum, so
		// commit opens the order screen instead of toasting.
		SoftStoreProductListActivity l = products(3, "花语花店", 50, 1);
		add(l, 0);
		l.findViewById(R.id.soft_store_product_list_shop_car_commit).performClick();
		SoftStoreAffirmOrderActivity o = open(SoftStoreAffirmOrderActivity.class);
		// The dispatch price fills in only when the order screen's own request returns.
		Api.until(() -> text(o, R.id.soft_store_affirm_order_tv_dispatch_price).length() > 0);
		return o;
	}

	@Test
	public void homeHasATileForTheSmallShopsBesideTheTeaTile() {
		Activity home = home();
		// The tagged soft_store tile leads to the small-shop home, while the home_small_store view
		// leads to the tea product list.
		home.getWindow().getDecorView().findViewWithTag("soft_store").performClick();
		started(SoftStoreHomeActivity.class);
		home.findViewById(R.id.home_small_store).performClick();
		started(TeaProductListActivity.class);
	}

	@Test
	public void categoriesOpenTheirStoresWithEveryCategoryForTheFilter() {
		UISkip.toSoftStoreHomeActivity(home());
		SoftStoreHomeActivity a = open(SoftStoreHomeActivity.class);
		ListView list = a.findViewById(R.id.soft_store_home_xlistview);
		Api.until(() -> count(list) == 3);
		assertEquals("微店", text(a, R.id.header_title));
		// Position 2 opens category 2, and the intent also carries all three categories so that
		// the store list's class filter can offer them.
		list.performItemClick(null, 2, 0);
		Intent stores = started(SoftStoreStoreListActivity.class);
		assertEquals(2, stores.getIntExtra(IntentBundleKey.CATEGORY_ID, -1));
		assertEquals(3, ((ReqSoftStoreHome) stores.getSerializableExtra(IntentBundleKey.SOFT_STORE_CATEGORY)).getmArrayList().size());
	}

	@Test
	public void storesFilterBySortAndCategoryAndOpenTheirProducts() {
		SoftStoreStoreListActivity s = stores();
		ListView list = s.findViewById(R.id.soft_store_store_list_xlistview);
		ListView panel = s.findViewById(R.id.soft_store_store_list_listview);
		// Category 1 alone holds only 街角便利店.
		assertEquals(List.of("街角便利店"), names(list));
		assertEquals("全部分类", text(s, R.id.soft_store_store_list_class_tv));
		assertEquals("默认排序", text(s, R.id.soft_store_store_list_sort_tv));
		View row = row(list, 0);
		// The row's fee (3) and minimum order (15) come from separate fields.
		assertEquals("3元配送费", text(row, R.id.soft_store_store_list_item_sent_price));
		assertEquals("15元起送", text(row, R.id.soft_store_store_list_item_start_sent_price));
		s.findViewById(R.id.soft_store_store_list_class).performClick();
		// Four class entries, 全部分类 plus the three categories passed in. Entry 0 drops the category
		// filter, so all three stores come back.
		assertEquals(4, panel.getAdapter().getCount());
		panel.performItemClick(null, 0, 0);
		Api.until(() -> count(list) == 3);
		assertEquals("街角便利店", names(list).get(0));
		s.findViewById(R.id.soft_store_store_list_sort).performClick();
		// The same panel ListView now holds the three sort entries; entry 1 is 评价最好.
		assertEquals(3, panel.getAdapter().getCount());
		panel.performItemClick(null, 1, 1);
		// The unsorted list already has three rows, so the wait also needs the first name to
		// change; a size check alone would pass before the sorted reply came.
		Api.until(() -> names(list).size() == 3 && !"街角便利店".equals(names(list).get(0)));
		assertEquals(List.of("鲜果坊", "街角便利店", "花语花店"), names(list));
		assertEquals("评价最好", text(s, R.id.soft_store_store_list_sort_tv));

		// Position 2 reaches index 1 of the sorted list, 街角便利店, whose intent carries store 1, its
		// name, and its 15-yuan minimum as DELIVER_MONEY.
		list.performItemClick(null, 2, 1);
		Intent products = started(SoftStoreProductListActivity.class);
		assertEquals(1, products.getIntExtra(IntentBundleKey.STORE_ID, -1));
		assertEquals("街角便利店", products.getStringExtra(IntentBundleKey.STORE_NAME));
		assertEquals(15.0, products.getDoubleExtra(IntentBundleKey.DELIVER_MONEY, 0), 0);
	}

	@Test
	public void aFailedStoreListRetriesFromTheNoDataText() {
		SoftStoreStoreListActivity s = stores();
		// Points the server property at port 1 on the loopback address so that the sort request
		// below fails; Api.server() afterwards restores it before the retry.
		System.setProperty("busylife.server", "http://127.0.0.1:1");
		s.findViewById(R.id.soft_store_store_list_sort).performClick();
		((ListView) s.findViewById(R.id.soft_store_store_list_listview)).performItemClick(null, 2, 2);
		View noData = s.findViewById(R.id.soft_store_store_list_tv_no_data);
		// A failed request shows the no-data text, which also serves as the retry button.
		Api.until(() -> noData.getVisibility() == View.VISIBLE);
		Api.server();
		noData.performClick();
		ListView list = s.findViewById(R.id.soft_store_store_list_xlistview);
		// The retry brings back the single category-1 store, and both the no-data text and the
		// filter panel are hidden.
		Api.until(() -> count(list) == 1);
		assertEquals(View.GONE, noData.getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.soft_store_store_list_listview).getVisibility());
	}

	@Test
	public void productsFollowTheCategoryAndTheCartChecksTheStoreMinimum() {
		SoftStoreProductListActivity a = products(1, "街角便利店", 15, 2);
		ListView list = a.findViewById(R.id.soft_store_product_list_xlist);
		assertEquals("街角便利店", text(a, R.id.soft_store_product_list_tv_title));
		// The first category's two products arrive without any tap.
		assertEquals(List.of("矿泉水", "绿茶饮料"), names(list));
		((ListView) a.findViewById(R.id.soft_store_product_list_class_list)).performItemClick(null, 2, 2);
		// The category at position 2 has no products, so an empty list shows that the switch took
		// effect.
		Api.until(() -> names(list).isEmpty());
		((ListView) a.findViewById(R.id.soft_store_product_list_class_list)).performItemClick(null, 1, 1);
		// The category at position 1 also has two rows, so the wait checks that 矿泉水 is gone, not
		// just the size.
		Api.until(() -> names(list).size() == 2 && !names(list).contains("矿泉水"));
		assertEquals(List.of("薯片", "巧克力"), names(list));
		add(a, 0);
		a.findViewById(R.id.soft_store_product_list_shop_car_commit).performClick();
		// One 薯片 stays below the 15-yuan minimum, so commit toasts the minimum followed by the
		// error text and starts nothing.
		assertEquals("15.0" + a.getString(R.string.error_deliver_money), ShadowToast.getTextOfLatestToast());
		add(a, 1);
		// The cart badge counts items across products: one 薯片 plus one 巧克力 makes 2.
		assertEquals("2", text(a, R.id.soft_store_product_list_shop_car_count));
		a.findViewById(R.id.soft_store_product_list_shop_car_commit).performClick();
		Intent order = started(SoftStoreAffirmOrderActivity.class);
		assertEquals(1, order.getIntExtra(IntentBundleKey.STORE_ID, -1));
		// Backing out finishes the product list and empties the shared ShopCar, which other
		// screens read.
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertEquals(0, ShopCar.getShopCar().getShopAmountSum());
	}

	@Test
	public void storeDetailShowsTheStoreAndItsEvaluations() {
		SoftStoreProductListActivity a = products(1, "街角便利店", 15, 2);
		// The title opens the store detail, and the intro wait covers its request.
		a.findViewById(R.id.soft_store_product_list_tv_title).performClick();
		SoftStoreStoreDetailActivity d = open(SoftStoreStoreDetailActivity.class);
		Api.until(() -> text(d, R.id.soft_store_store_detail_tv_intro).length() > 0);
		assertEquals("街角便利店", text(d, R.id.header_title));
		assertEquals("日用百货，零食饮料。", text(d, R.id.soft_store_store_detail_tv_intro));
		// For store 1 the grid holds two entries and the evaluation list is not empty.
		assertEquals(2, ((android.widget.GridView) d.findViewById(R.id.soft_store_store_detail_grid)).getAdapter().getCount());
		assertTrue(((ListView) d.findViewById(R.id.soft_store_store_detail_list)).getAdapter().getCount() > 0);
	}

	@Test
	public void productDetailShowsTheProduct() {
		SoftStoreProductListActivity a = products(3, "花语花店", 50, 1);
		// The row's image, not the row itself, opens the product detail.
		row(a, R.id.soft_store_product_list_xlist, 0)
				.findViewById(R.id.soft_store_product_list_item_img).performClick();
		SoftStoreProductDetailActivity d = open(SoftStoreProductDetailActivity.class);
		Api.until(() -> text(d, R.id.soft_store_product_detail_tv_intro).length() > 0);
		assertEquals("红玫瑰花束", text(d, R.id.header_title));
		assertEquals("11枝。", text(d, R.id.soft_store_product_detail_tv_intro));
	}

	@Test
	public void anOrderAfterTheSmsLoginPostsWithInvoiceAndCashAndOpensIt() throws Exception {
		SoftStoreAffirmOrderActivity o = order();
		// The total is the bouquet plus the fee, 99 + 8 = 107, shown with two decimals, while the
		// fee is shown with one.
		assertEquals("￥8.0", text(o, R.id.soft_store_affirm_order_tv_dispatch_price));
		assertEquals("￥107.00", text(o, R.id.soft_store_affirm_order_total_money));
		// The invoice row shows for 花语花店, which takes invoices.
		assertEquals(View.VISIBLE, o.findViewById(R.id.soft_store_affirm_order_ll_invoice).getVisibility());
		// Starts the SMS verify screen from the order screen as a guest; login() then opens it and
		// logs in a new user, whose id get() sends along.
		UISkip.toTakeFirstOrderVerifyActivity(o, TakeFirstOrderVerifyFragment.TYPE_SOFT, 0, 0);
		login();
		// The address must exist on the server before the address screen can list it.
		addAddress();
		pickAddress(o, R.id.soft_store_affirm_order_ll_address);
		assertEquals("张三", text(o, R.id.soft_store_affirm_order_tv_address));
		o.findViewById(R.id.soft_store_affirm_order_ll_invoice).performClick();
		// The invoice row starts AffirmDialog for a result; the company name is handed back as
		// AFFIRM_EDIT_CONTENT with RESULT_OK.
		int code = shadowOf(o).getNextStartedActivityForResult().requestCode;
		started(AffirmDialog.class);
		shadowOf(o).callOnActivityResult(code, Activity.RESULT_OK, new Intent().putExtra(IntentBundleKey.AFFIRM_EDIT_CONTENT, "某某公司"));
		o.findViewById(R.id.soft_store_affirm_order_ll_pay_way).performClick();
		// Item 2 of the pay-way dialog is cash; items 0 and 1 are Alipay and WeChat in the next
		// test.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		o.findViewById(R.id.soft_store_affirm_order_commit).performClick();
		// A successful post finishes the order screen and starts MyOrderActivity with the new
		// order number.
		Api.until(() -> o.isFinishing());
		String orderNo = started(MyOrderActivity.class).getStringExtra(IntentBundleKey.ORDER_ID);
		// Reads the order back from the server as the logged-in user, so seller, total and invoice
		// are checked where they were stored, not only on screen.
		JSONObject detail = get("/order/detail", "orderno", orderNo).getJSONObject("data");
		assertEquals(4, detail.getInt("system"));
		assertEquals("花语花店", detail.getString("sellerName"));
		assertEquals("107.00", detail.getString("totalFee"));
		assertEquals("某某公司", detail.getString("invoice"));
		// The cart is emptied once the order is placed.
		assertEquals(0, ShopCar.getShopCar().getShopAmountSum());
	}

	@Test
	public void wechatIsRefusedAndAlipayLeavesTheOrderUnpaid() throws Exception {
		SoftStoreAffirmOrderActivity o = order();
		UISkip.toTakeFirstOrderVerifyActivity(o, TakeFirstOrderVerifyFragment.TYPE_SOFT, 0, 0);
		login();
		addAddress();
		pickAddress(o, R.id.soft_store_affirm_order_ll_address);
		o.findViewById(R.id.soft_store_affirm_order_ll_pay_way).performClick();
		// WeChat (item 1) is refused with a toast, and the pay way can still be chosen again.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("暂不支持微信支付", ShadowToast.getTextOfLatestToast());
		o.findViewById(R.id.soft_store_affirm_order_ll_pay_way).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		o.findViewById(R.id.soft_store_affirm_order_commit).performClick();
		// With Alipay the order is posted, but the pay step fails with alipay_fail_promt and the
		// screen stays open.
		Api.until(() -> o.getString(R.string.alipay_fail_promt).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(o.isFinishing());
		JSONObject orders = get("/order/current", "start", "0", "size", "10");
		// The order still exists: the first of the user's current orders has status 0.
		assertEquals(0, orders.getJSONArray("data").getJSONObject(0).getInt("status"));
	}

	/** A category request that fails once the products were left changes nothing there (issue 22). */
	@Test
	public void aFailureAfterLeavingTheProductsIsIgnored() {
		SoftStoreProductListActivity a = products(1, "街角便利店", 15, 2);
		// Same unreachable server as in aFailedStoreListRetriesFromTheNoDataText.
		System.setProperty("busylife.server", "http://127.0.0.1:1");
		// The category tap sends a request that fails, and the screen is closed inside the same
		// block; the test passes if the late failure on the closed screen throws nothing.
		Api.replies(1, () -> {
			((ListView) a.findViewById(R.id.soft_store_product_list_class_list)).performItemClick(null, 1, 1);
			close(a);
		});
	}
}
