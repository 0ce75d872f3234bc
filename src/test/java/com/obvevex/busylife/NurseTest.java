/*
 * Drives the dry-cleaning screens end to end under Robolectric: the home tile, a category's item
 * list and cart, search, item detail, the product confirmation and the order screen. The helpers
 * build on each other. items() opens category 1 and waits for its three rows, add() taps a row's
 * plus buttons, and order() uses both to put 59 in the cart and reach the order screen as a
 * logged-in user with an address. Tests share the ShopCar singleton and the Constant statics, and
 * some overwrite Constant.HOME to steer the order screen. Each step that needs loaded data waits
 * on a visible condition through Api.until first.
 */
package com.obvevex.busylife;

import static com.obvevex.busylife.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.mine.bean.Voucher;
import com.obvevex.busylife.model.nurse.activities.NurseAffirmOrderActivity;
import com.obvevex.busylife.model.nurse.activities.NurseAffirmProductActivity;
import com.obvevex.busylife.model.nurse.activities.NurseHomeActivity;
import com.obvevex.busylife.model.nurse.activities.NurseListActivity;
import com.obvevex.busylife.model.nurse.activities.NurseProductDetailActivity;
import com.obvevex.busylife.model.nurse.fragment.NurseListFragment;
import com.obvevex.busylife.model.order.activities.MyOrderActivity;
import com.obvevex.busylife.model.take.activities.TakeFirstOrderVerifyActivity;
import com.obvevex.busylife.model.take.fragment.TakeFirstOrderVerifyFragment;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.view.TimeDialog;
import com.obvevex.busylifeclient.R;

/** Dry cleaning (issue 9): categories, items and cart, search, item detail, confirm, order. */
@RunWith(RobolectricTestRunner.class)
public class NurseTest extends ShopTestBase {

	/** The items of category 1 (衬衫 12, 西装 35, 羽绒服 45), reached from home. */
	private NurseListActivity items() {
		// Category id 1 is passed to the list screen, and open() picks up the screen this call
		// starts.
		UISkip.toNurseListActivity(home(), 1);
		NurseListActivity a = open(NurseListActivity.class);
		// Waiting for exactly three rows keeps row indexes 0 to 2 stable for every test that uses
		// this helper.
		Api.until(() -> count(a, R.id.nurse_list_xlist) == 3);
		return a;
	}

	/**
	 * Adds times units of one row: the first unit comes from the add_only button and each further
	 * unit from the add button. add(a, 0, 2) gives two shirts, and even times of 0 still adds one.
	 */
	private static void add(Activity a, int row, int times) {
		View v = row(a, R.id.nurse_list_xlist, row);
		v.findViewById(R.id.view_product_update_amount_ib_add_only).performClick();
		// Starts at 1 because the add_only click above already added the first unit.
		for (int i = 1; i < times; i++) {
			v.findViewById(R.id.view_product_update_amount_ib_add).performClick();
		}
	}

	/** A logged-in user with an address on the order screen, with 衬衫 x2 and 西装 x1 (59 of 50). */
	private NurseAffirmOrderActivity order() throws Exception {
		NurseListActivity a = items();
		add(a, 0, 2);
		add(a, 1, 1);
		// The list's commit opens the product confirmation, whose commit comes before login().
		// This is the same order a guest takes in the confirm test.
		a.findViewById(R.id.nurse_list_shop_car_commit).performClick();
		open(NurseAffirmProductActivity.class).findViewById(R.id.nurse_affirm_product_commit).performClick();
		login();
		addAddress();
		NurseAffirmOrderActivity o = open(NurseAffirmOrderActivity.class);
		// Waiting for the address name to appear means totals and fees are read only after the
		// screen has loaded its data.
		Api.until(() -> text(o, R.id.nurse_affirm_order_tv_address).equals("张三"));
		return o;
	}

	@Test
	public void homeTileShowsTheCategoriesAndATapOpensItsItems() {
		home().findViewById(R.id.home_dry_clean).performClick();
		NurseHomeActivity a = open(NurseHomeActivity.class);
		ListView list = a.findViewById(R.id.nurse_home_xlistview);
		// Three categories are expected. The click at position 2 must start the list with category
		// id 2 and store its name 洗鞋 in Constant.CURRENT_CLASS_NAME.
		Api.until(() -> count(list) == 3);
		assertEquals("干洗护理", text(a, R.id.header_title));
		list.performItemClick(null, 2, 0);
		assertEquals(2, started(NurseListActivity.class).getIntExtra(IntentBundleKey.CATEGORY_ID, -1));
		assertEquals("洗鞋", Constant.CURRENT_CLASS_NAME);
	}

	@Test
	public void itemsShowTheBannerAndFillTheCartAndBackAsksBeforeEmptyingIt() {
		NurseListActivity a = items();
		NurseListFragment f = (NurseListFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
		// The banner's URLs are read straight from the fragment's field, which must hold one entry
		// before the pager is checked.
		Api.until(() -> f.mImageUrls.size() == 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.roll_pager_relative).getVisibility());
		assertEquals("衬衫", text(row(a, R.id.nurse_list_xlist, 0), R.id.nurse_list_item_name));
		add(a, 0, 2);
		add(a, 1, 1);
		// Two shirts plus one suit give a count of 3, and 2 × 12 + 35 = 59 gives the total.
		assertEquals("3", text(a, R.id.nurse_list_shop_car_count));
		assertEquals("￥59.00", text(a, R.id.nurse_list_shop_car_total_money));
		a.findViewById(R.id.nurse_list_iv_open_shop_car).performClick();
		ListView car = a.findViewById(R.id.nurse_list_shop_car_listview);
		assertEquals(View.VISIBLE, car.getVisibility());
		// Two distinct products make two cart rows, whatever their amounts.
		assertEquals(2, car.getAdapter().getCount());

		// With a non-empty cart, back shows a dialog instead of finishing. Its right button then
		// finishes the screen and empties ShopCar.
		a.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertFalse(a.isFinishing());
		ask.findViewById(R.id.right_button).performClick();
		assertTrue(a.isFinishing());
		assertEquals(0, ShopCar.getShopCar().getShopAmountSum());
	}

	@Test
	public void searchShowsTheMatchesAndRefusesAnEmptyKeyword() {
		NurseListActivity a = items();
		((EditText) a.findViewById(R.id.nurse_list_et_search)).setText(" ");
		// The keyword is a single space and is refused with the empty-input toast, so blank text
		// counts as empty.
		a.findViewById(R.id.nurse_list_iv_search).performClick();
		assertEquals(a.getString(R.string.error_input_null), ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.nurse_list_et_search)).setText("西");
		a.findViewById(R.id.nurse_list_iv_search).performClick();
		ListView found = a.findViewById(R.id.nurse_list_search_list);
		Api.until(() -> found.getVisibility() == View.VISIBLE);
		// Of 衬衫, 西装 and 羽绒服, only 西装 contains 西.
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("西装", text(row(found, 0), R.id.nurse_list_item_name));
		// Back from the search results returns to the item list without finishing the screen.
		a.onBackPressed();
		assertEquals(View.VISIBLE, a.findViewById(R.id.nurse_list_xlist).getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void itemDetailShowsTheItemAndItsEvaluations() {
		NurseListActivity a = items();
		row(a, R.id.nurse_list_xlist, 0).findViewById(R.id.nurse_list_item_ll).performClick();
		NurseProductDetailActivity d = open(NurseProductDetailActivity.class);
		Api.until(() -> text(d, R.id.nurse_product_detail_tv_intro).length() > 0);
		assertEquals("衬衫", text(d, R.id.header_title));
		assertEquals("水洗熨烫。", text(d, R.id.nurse_product_detail_tv_intro));
		// Only the percent sign is checked, since the figure depends on the evaluations the server
		// holds.
		assertTrue(text(d, R.id.nurse_product_detail_tv_good_eva_persent).endsWith("%"));
	}

	@Test
	public void confirmChecksTheCircleMinimumAndSendsAGuestToTheSmsLogin() {
		NurseListActivity a = items();
		// One suit alone is 35, under the 50 minimum, so commit only shows the toast.
		add(a, 1, 1);
		a.findViewById(R.id.nurse_list_shop_car_commit).performClick();
		assertEquals("未达到50元起送费", ShadowToast.getTextOfLatestToast());
		// Two shirts raise the total to 35 + 24 = 59, which passes the minimum.
		add(a, 0, 2);
		a.findViewById(R.id.nurse_list_shop_car_commit).performClick();
		NurseAffirmProductActivity p = open(NurseAffirmProductActivity.class);
		ListView list = p.findViewById(R.id.nurse_affirm_product_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("￥59.00", text(p, R.id.nurse_affirm_product_total_money));
		// one shirt less: under the minimum again
		row(list, 1).findViewById(R.id.imgbtn_product_minus).performClick();
		// After one shirt is removed, 59 − 12 = 47 is under 50 again, and the confirmation screen
		// refuses as well.
		p.findViewById(R.id.nurse_affirm_product_commit).performClick();
		assertEquals("未达到50元起送费", ShadowToast.getTextOfLatestToast());
		row(list, 1).findViewById(R.id.imgbtn_product_add).performClick();
		p.findViewById(R.id.nurse_affirm_product_commit).performClick();
		// With the total back at 59 and no user logged in, commit opens the first-order
		// verification with the dry-cleaning type.
		assertEquals(TakeFirstOrderVerifyFragment.TYPE_NURSE,
				started(TakeFirstOrderVerifyActivity.class).getIntExtra(IntentBundleKey.TYPE, -1));
	}

	@Test
	public void cashOnDeliveryPostsTheOrderOpensItAndEmptiesTheCart() throws Exception {
		NurseAffirmOrderActivity o = order();
		// The ¥10 dispatch fee comes from the home data, and 59 + 10 = 69.
		assertEquals("￥10", text(o, R.id.nurse_affirm_order_tv_dispatch_price));
		assertEquals("￥69.00", text(o, R.id.nurse_affirm_order_total_money));
		o.findViewById(R.id.nurse_affirm_order_ll_pay_way).performClick();
		// Pay item 2 is the cash-on-delivery choice, which the server's detail then records as
		// payType 3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		o.findViewById(R.id.nurse_affirm_order_commit).performClick();
		Api.until(() -> o.isFinishing());
		// The order number is taken from the order screen the commit opens and then looked up on
		// the server.
		String orderNo = started(MyOrderActivity.class).getStringExtra(IntentBundleKey.ORDER_ID);
		JSONObject detail = get("/order/detail", "orderno", orderNo).getJSONObject("data");
		assertEquals(3, detail.getInt("system"));
		assertEquals(3, detail.getInt("payType"));
		assertEquals("69.00", detail.getString("totalFee"));
		// No time row was picked, so pick-up keeps its "2小时后" default and return is sent empty.
		assertEquals("2小时后", detail.getString("hopeTake"));
		assertEquals("", detail.getString("hopeCarry"));
		assertEquals(0, ShopCar.getShopCar().getShopAmountSum());
	}

	@Test
	public void alipayAndWechatLeaveTheOrderUnpaid() throws Exception {
		NurseAffirmOrderActivity o = order();
		o.findViewById(R.id.nurse_affirm_order_ll_pay_way).performClick();
		// Pay item 0 fails in this setup: a toast shows and the order opens still unpaid, with
		// status 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		o.findViewById(R.id.nurse_affirm_order_commit).performClick();
		Api.until(() -> o.isFinishing());
		assertEquals(o.getString(R.string.alipay_fail_promt), ShadowToast.getTextOfLatestToast());
		String orderNo = started(MyOrderActivity.class).getStringExtra(IntentBundleKey.ORDER_ID);
		assertEquals(0, get("/order/detail", "orderno", orderNo).getJSONObject("data").getInt("status"));

		// order() starts again from the home screen and the cart, so the first run's screens are
		// reset before it.
		reset();
		NurseAffirmOrderActivity p = order();
		p.findViewById(R.id.nurse_affirm_order_ll_pay_way).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		p.findViewById(R.id.nurse_affirm_order_commit).performClick();
		// Pay item 1 opens no order screen to read from, so the order number comes from
		// FreshTest.wechatUnpaid().
		assertEquals(0, get("/order/detail", "orderno", FreshTest.wechatUnpaid()).getJSONObject("data").getInt("status"));
	}

	@Test
	public void theTimeRowsOfferTheirSlots() throws Exception {
		NurseAffirmOrderActivity o = order();
		o.findViewById(R.id.nurse_affirm_order_ll_time_sent).performClick();
		Dialog times = ShadowDialog.getLatestDialog();
		assertTrue(times instanceof TimeDialog);
		ListView slots = times.findViewById(R.id.id_time);
		// The fourth slot's text is captured before the click so the row's label can be checked
		// against it.
		String slot = (String) slots.getAdapter().getItem(3);
		slots.performItemClick(null, 3, 3);
		assertTrue(text(o, R.id.nurse_affirm_order_tv_time_sent).endsWith(slot));
		// Pick-up offers today's slots until 18:00, then the next day's. The clock is read on both sides
		// of the tap, so that the tap's own millisecond decides at 18:00 and midnight.
		LocalTime evening = LocalTime.of(18, 0), before = LocalTime.now().truncatedTo(ChronoUnit.MILLIS);
		o.findViewById(R.id.nurse_affirm_order_ll_time_get).performClick();
		LocalTime after = LocalTime.now();
		// If the label says 次日, at least one clock reading must be after 18:00; otherwise at least
		// one must not be. For example, before at 17:59:59.999 and after at 18:00:00.001 accepts
		// either label.
		assertTrue(text(o, R.id.nurse_affirm_order_tv_time_get).startsWith("次日：")
				? before.isAfter(evening) || after.isAfter(evening) : !before.isAfter(evening) || !after.isAfter(evening));
	}

	/** The order screen opened once more (with the home data as it is now); the cart stays. */
	private static NurseAffirmOrderActivity reopen(NurseAffirmOrderActivity o) {
		// The order screen starts itself again, and the old one is closed so that open() returns
		// the new instance. The cart is untouched, so the new screen recomputes its totals from
		// the current Constant.HOME.
		UISkip.toNurseAffirmOrderActivity(o);
		close(o);
		NurseAffirmOrderActivity p = open(NurseAffirmOrderActivity.class);
		Api.until(() -> text(p, R.id.nurse_affirm_order_tv_address).equals("张三"));
		return p;
	}

	@Test
	public void anEmptyFeeAVoucherWithCentsAndLostHomeDataLeaveTheScreenUsable() throws Exception {
		NurseAffirmOrderActivity o = order();
		// what the home data holds for a reply without cleaningFee
		Constant.HOME.setmNurseFee("");
		// With an empty fee, the total is 59 rather than 69, so the empty string counts as no fee.
		NurseAffirmOrderActivity p = reopen(o);
		assertEquals("￥59.00", text(p, R.id.nurse_affirm_order_total_money));
		p.findViewById(R.id.nurse_affirm_order_ll_voucher).performClick();
		// The voucher returns through request code 824 on the screen's own pending result.
		Voucher cents = new Voucher();
		cents.setmId("1");
		cents.setmPrice("5.5");
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, 824,
				new Intent().putExtra(IntentBundleKey.VOUCHER, cents));
		// The 5.5 voucher keeps its cents: 59 − 5.5 = 53.50.
		assertEquals("￥53.50", text(p, R.id.nurse_affirm_order_total_money));
		// without home data (a restarted app) no order can be made, and the button stays for another try
		Constant.HOME = null;
		// With Constant.HOME null, the screen still opens, but committing must fail.
		NurseAffirmOrderActivity q = reopen(p);
		q.findViewById(R.id.nurse_affirm_order_ll_pay_way).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		q.findViewById(R.id.nurse_affirm_order_commit).performClick();
		assertEquals(q.getString(R.string.error_on_create_order), ShadowToast.getTextOfLatestToast());
		// After the failure toast, the commit button is enabled again so the order can be retried.
		assertTrue(q.findViewById(R.id.nurse_affirm_order_commit).isEnabled());
	}
}
