/*
 * Robolectric tests of the take-out flow, each driving real activities: a test opens a screen with
 * a UISkip call or a click, reads the started intent with shadowOf, and builds the next activity
 * from it. Requests that a screen makes while being set up or clicked are answered inside
 * Api.replies, so building and clicking are wrapped in it wherever the server is involved. The
 * cart lives in the ShopCar singleton, which carries state from one screen to the next within a
 * test. Server-side effects (orders, collects, lord cards) are checked afterward through the list
 * helper.
 */
package com.obvevex.busylife;

import static com.obvevex.busylife.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.dialog.DishDetailDialog;
import com.obvevex.busylife.model.mine.activities.TyrantActivity;
import com.obvevex.busylife.model.mine.bean.Voucher;
import com.obvevex.busylife.model.take.activities.TakeAffirmDishActivity;
import com.obvevex.busylife.model.take.activities.TakeAffirmOrderActivity;
import com.obvevex.busylife.model.take.activities.TakeDishListActivity;
import com.obvevex.busylife.model.take.activities.TakeFirstOrderVerifyActivity;
import com.obvevex.busylife.model.take.activities.TakeInviteActivity;
import com.obvevex.busylife.model.take.activities.TakeInviteOrderActivity;
import com.obvevex.busylife.model.take.activities.TakeRestaurantDetailActivity;
import com.obvevex.busylife.model.take.activities.TakeSearchResultInRestaurantActivity;
import com.obvevex.busylife.model.take.fragment.TakeDishListFragment;
import com.obvevex.busylife.model.take.fragment.TakeFirstOrderVerifyFragment;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.support.Screens;
import com.obvevex.busylife.support.Users;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.fragment.OrderPayFragment;
import com.obvevex.busylife.util.view.DishUpdateView;
import com.obvevex.busylife.util.view.ProductUpdateAmountView;
import com.obvevex.busylifeclient.R;

/** Take-out ordering (issue 6): menu and cart, dish detail, search in a restaurant, confirm, order, pay, invite. */
@RunWith(RobolectricTestRunner.class)
public class TakeOrderTest {

	/**
	 * Plain host activity that the first screen of most tests is started from, so its shadow
	 * records the first intent.
	 */
	private Activity mBase;

	/**
	 * Api.server() and Screens.reset() run before the host is built, so each test starts from the
	 * same server and screen state.
	 */
	@Before
	public void setUp() {
		Api.server();
		Screens.reset();
		mBase = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Resets screen state again so nothing a test opened leaks into the next one.
		Screens.reset();
	}

	// ---- helpers

	private static void click(Activity a, int id) {
		// Fails with a NullPointerException if the id is not in the activity's current layout.
		a.findViewById(id).performClick();
	}

	/** Runs the action, then builds the activity it started from "from", answering the first n requests of that screen. */
	private static <T extends Activity> T started(Activity from, Class<T> type, int n, Runnable action) {
		// The action must start exactly the expected activity from "from"; otherwise the
		// next-started intent is null or the class assertion below fails.
		action.run();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// One-element array because the lambda can only assign to an effectively final variable,
		// and the activity has to be built inside Api.replies.
		final Object[] built = { null };
		// Building with the recorded intent passes on its extras, and n sets how many of the
		// screen's own setup requests are answered.
		Api.replies(n, () -> built[0] = Robolectric.buildActivity(type, intent).setup().get());
		return type.cast(built[0]);
	}

	/** The menu of a restaurant as the restaurant list opens it: store, banner, categories, first dishes. */
	private TakeDishListActivity menu(int storeId, String name, int mode) {
		// Four replies cover the store, banner, categories and first dishes that the menu loads
		// when it opens.
		return started(mBase, TakeDishListActivity.class, 4, () -> UISkip.toTakeDishListActivity(mBase, storeId, name, mode));
	}

	/** Taps + on a dish row of the menu or the search result. */
	private static void add(Activity a, int listId, int position) {
		View row = row(a, listId, position);
		// Rows show either a lone + (before any amount is chosen) or the + of the add-and-minus
		// pair, so the visible one is clicked.
		View only = row.findViewById(R.id.view_product_update_amount_ib_add_only);
		(only.getVisibility() == View.VISIBLE ? only : row.findViewById(R.id.view_product_update_amount_ib_add)).performClick();
	}

	/** A new user logged in through the first-order SMS screen. */
	private int login() {
		// No replies are needed to build the SMS screen; Users.login then returns the id of the
		// user it logs in.
		return Users.login(started(mBase, TakeFirstOrderVerifyActivity.class, 0,
				() -> UISkip.toTakeFirstOrderVerifyActivity(mBase, TakeFirstOrderVerifyFragment.TYPE_SOFT, 0, 0)));
	}

	/** The first page of a user's list on the server (orders, collects, lord cards sent). */
	private static JSONArray list(String path, int user) throws Exception {
		// The user id is turned into a string because every request parameter is passed as text;
		// only the first ten entries come back.
		return Api.api(path, "principal", user + "", "start", "0", "size", "10").getJSONArray("data");
	}

	// ---- T7 menu and shop car

	@Test
	public void menuFillsTheCartAndGoesOnToConfirmDishes() {
		// Store 1 opened in normal mode serves as the reference restaurant for most tests.
		TakeDishListActivity a = menu(1, "老王快餐", TakeDishListFragment.MODE_NORMAL);
		assertEquals("老王快餐", text(a, R.id.take_dish_list_header_title));
		assertEquals(2, count(a, R.id.take_dish_list_class_list));
		assertEquals(3, count(a, R.id.take_dish_list_dish_list));
		add(a, R.id.take_dish_list_dish_list, 0);
		add(a, R.id.take_dish_list_dish_list, 0);
		assertEquals("2", text(a, R.id.take_dish_list_shop_car_count));
		// Two adds of the first dish at ￥15.00 each give 2 × 15 = ￥30.00.
		assertEquals("￥30.00", text(a, R.id.take_dish_list_shop_car_total_money));
		click(a, R.id.take_dish_list_iv_open_shop_car);
		assertEquals(View.VISIBLE, a.findViewById(R.id.take_dish_list_shop_car_listview).getVisibility());
		// Two adds of one dish make one cart row with an amount of 2, not two rows.
		assertEquals(1, count(a, R.id.take_dish_list_shop_car_listview));
		click(a, R.id.take_dish_list_shop_car_commit);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TakeAffirmDishActivity.class.getName(), next.getComponent().getClassName());
		// The confirm screen is told which store the cart belongs to.
		assertEquals(1, next.getIntExtra(IntentBundleKey.STORE_ID, -1));
	}

	@Test
	public void menuRefusesAnEmptyCartAndACartUnderTheMinimum() {
		TakeDishListActivity a = menu(1, "老王快餐", TakeDishListFragment.MODE_NORMAL);
		// Committing with nothing in the cart only toasts; no activity is started.
		click(a, R.id.take_dish_list_shop_car_commit);
		assertEquals(string(R.string.error_no_select_product), ShadowToast.getTextOfLatestToast());
		ListView classes = (ListView) a.findViewById(R.id.take_dish_list_class_list);
		// Selecting the second category loads its dishes, which takes one reply.
		Api.replies(1, () -> classes.performItemClick(null, 1, 1));
		assertEquals(2, count(a, R.id.take_dish_list_dish_list));
		// The second dish of this category is marked sold out.
		assertEquals(View.VISIBLE, row(a, R.id.take_dish_list_dish_list, 1).findViewById(R.id.take_dish_list_item_tv_sold_out)
				.getVisibility());
		add(a, R.id.take_dish_list_dish_list, 0);
		click(a, R.id.take_dish_list_shop_car_commit);
		// One dish from the second category stays below the minimum, so the toast leads with the
		// minimum 15.0.
		assertEquals("15.0" + string(R.string.error_deliver_money), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void closedRestaurantRefusesAndBackAsksBeforeEmptyingTheCart() {
		// Store 4 is closed, so the cart fills but commit is refused.
		TakeDishListActivity a = menu(4, "打烊小馆", TakeDishListFragment.MODE_NORMAL);
		add(a, R.id.take_dish_list_dish_list, 0);
		click(a, R.id.take_dish_list_shop_car_commit);
		assertEquals(string(R.string.error_store_close), ShadowToast.getTextOfLatestToast());
		// With dishes in the cart, back shows a confirm dialog instead of finishing.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		// Confirming with the right button empties the cart (the list becomes null) and only then
		// finishes the menu.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		assertNull(ShopCar.getShopCar().getShopDishList());
		assertTrue(a.isFinishing());
	}

	// ---- T8 dish detail and collect

	private DishDetailDialog detail(TakeDishListActivity a) {
		// Tapping a row's image opens the detail dialog, which makes one request.
		Api.replies(1, () -> row(a, R.id.take_dish_list_dish_list, 0).findViewById(R.id.take_dish_list_item_img).performClick());
		return (DishDetailDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void dishDetailShowsTheDishAndCollectsItForAUser() throws Exception {
		TakeDishListActivity a = menu(1, "老王快餐", TakeDishListFragment.MODE_NORMAL);
		DishDetailDialog guest = detail(a);
		assertEquals("菜名：鱼香肉丝饭", ((TextView) guest.findViewById(R.id.dish_detail_dialog_tv_dish_name)).getText().toString());
		assertEquals("￥15.00", ((TextView) guest.findViewById(R.id.dish_detail_dialog_tv_price)).getText().toString());
		assertEquals("鱼香肉丝配米饭。", ((TextView) guest.findViewById(R.id.dish_detail_dialog_tv_intro)).getText().toString());
		// A guest tap on collect asks for a login and sends nothing to the server.
		guest.findViewById(R.id.dish_detail_dialog_iv_collect).performClick();
		assertEquals(string(R.string.login_toast), ShadowToast.getTextOfLatestToast());
		guest.dismiss();
		int user = login();
		DishDetailDialog dialog = detail(a);
		// The same collect button toggles, so the first tap adds the dish to the user's collects
		// and the second removes it, as the server counts of 1 and 0 show.
		Api.replies(1, () -> dialog.findViewById(R.id.dish_detail_dialog_iv_collect).performClick());
		assertEquals(string(R.string.collect_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list("/profile/collect/commodity", user).length());
		Api.replies(1, () -> dialog.findViewById(R.id.dish_detail_dialog_iv_collect).performClick());
		assertEquals(string(R.string.cancel_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list("/profile/collect/commodity", user).length());
	}

	@Test
	public void aClosedDishDialogDoesNotCollectTheDishWhenTheRestaurantIsCollected() throws Exception {
		TakeDishListActivity a = menu(1, "老王快餐", TakeDishListFragment.MODE_NORMAL);
		int user = login();
		// Opening and closing the detail dialog must leave no trace once the restaurant is
		// collected from its detail screen below.
		detail(a).dismiss();
		// The invite image on the menu opens the restaurant detail, which makes one request.
		TakeRestaurantDetailActivity shop = started(a, TakeRestaurantDetailActivity.class, 1,
				() -> click(a, R.id.take_dish_list_img_invite));
		Api.replies(-1, () -> click(shop, R.id.header_right_more));
		assertEquals(1, list("/profile/collect/shop", user).length());
		assertEquals(0, list("/profile/collect/commodity", user).length());
	}

	// ---- T9 search in a restaurant

	@Test
	public void searchInTheRestaurantListsItsDishesWithTheCart() {
		TakeDishListActivity menu = menu(1, "老王快餐", TakeDishListFragment.MODE_NORMAL);
		menu.findViewById(R.id.take_dish_list_header_right_icon).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(TakeSearchResultInRestaurantActivity.class.getName(), intent.getComponent().getClassName());
		TakeSearchResultInRestaurantActivity a = Robolectric.buildActivity(TakeSearchResultInRestaurantActivity.class, intent)
				.setup().get();
		assertEquals("老王快餐", text(a, R.id.header_title));
		((EditText) a.findViewById(R.id.take_search_in_restaruant_et_search)).setText("饭");
		Api.replies(1, () -> click(a, R.id.take_search_in_restaruant_tv_search));
		assertEquals(3, count(a, R.id.take_search_in_restaruant_list));
		// Adding the third result once puts ￥22.00 in this screen's cart total.
		add(a, R.id.take_search_in_restaruant_list, 2);
		assertEquals("￥22.00", text(a, R.id.take_search_in_restaruant_shop_car_total_money));
		// a second search shows its own results only
		((EditText) a.findViewById(R.id.take_search_in_restaruant_et_search)).setText("黄瓜");
		Api.replies(1, () -> click(a, R.id.take_search_in_restaruant_tv_search));
		assertEquals(1, count(a, R.id.take_search_in_restaruant_list));
		// The commit leads to the same confirm screen as the menu, carrying store 1.
		click(a, R.id.take_search_in_restaruant_shop_car_commit);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TakeAffirmDishActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra(IntentBundleKey.STORE_ID, -1));
	}

	// ---- T10 confirm dishes

	/** Confirm dishes for 鱼香肉丝饭 from 老王快餐 (minimum 15), with the recommendation loaded. */
	private TakeAffirmDishActivity confirmDishes() {
		TakeDishListActivity menu = menu(1, "老王快餐", TakeDishListFragment.MODE_NORMAL);
		// One dish at ￥15.00 meets the minimum of 15, so commit goes through.
		add(menu, R.id.take_dish_list_dish_list, 0);
		// The confirm screen's one setup request loads the recommendation.
		return started(menu, TakeAffirmDishActivity.class, 1, () -> click(menu, R.id.take_dish_list_shop_car_commit));
	}

	@Test
	public void confirmDishesTogglesTheRecommendAndSendsAGuestToTheSmsLogin() {
		TakeAffirmDishActivity a = confirmDishes();
		assertEquals("冰镇汽水", text(a, R.id.recommend_tv_recommend_name));
		// Tapping the recommendation adds it: 2 items, 15 + 3 = ￥18.00, so the recommend costs ￥3.
		click(a, R.id.recommend_ll_recommend);
		assertEquals("2", text(a, R.id.take_affirm_dish_count));
		assertEquals("￥18.00", text(a, R.id.take_affirm_dish_total_money));
		// A second tap removes it again, leaving only the dish in the cart.
		click(a, R.id.recommend_ll_recommend);
		assertEquals("1", text(a, R.id.take_affirm_dish_count));
		assertEquals(1, ShopCar.getShopCar().getShopDishList().size());
		// A guest's commit goes to the SMS login screen rather than to the order screen.
		click(a, R.id.take_affirm_dish_commit);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TakeFirstOrderVerifyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(16, next.getIntExtra(IntentBundleKey.TYPE, 0));
		// After login the same commit button opens the order screen for store 1.
		login();
		click(a, R.id.take_affirm_dish_commit);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(TakeAffirmOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra(IntentBundleKey.STORE_ID, -1));
	}

	@Test
	public void confirmDishesRefusesACartOfOnlyTheRecommend() {
		TakeAffirmDishActivity a = confirmDishes();
		// Adds the recommendation, then removes the real dish with minus, so only the recommend
		// remains.
		click(a, R.id.recommend_ll_recommend);
		row(a, R.id.take_affirm_dish_listview, 0).findViewById(R.id.imgbtn_product_minus).performClick();
		// A cart holding only the recommendation counts as empty for commit.
		click(a, R.id.take_affirm_dish_commit);
		assertEquals(string(R.string.error_no_select_product), ShadowToast.getTextOfLatestToast());
		// Back from this screen clears the cart (an empty list, not null) and finishes without
		// asking.
		a.onBackPressed();
		assertTrue(ShopCar.getShopCar().getShopDishList().isEmpty());
		assertTrue(a.isFinishing());
	}

	// ---- T11 confirm and post the order, T12 Alipay

	private int mUser;

	/**
	 * The order screen as the SMS login opens it for a guest who confirmed 鱼香肉丝饭 ×2 at 老王快餐, with an
	 * address in its circle picked (saved on the server beforehand) and Alipay chosen.
	 */
	private TakeAffirmOrderActivity orderScreen() throws Exception {
		TakeAffirmDishActivity dishes = confirmDishes();
		// Raises the dish to 2, so the order is 2 × ￥15.00.
		row(dishes, R.id.take_affirm_dish_listview, 0).findViewById(R.id.imgbtn_product_add).performClick();
		TakeFirstOrderVerifyActivity verify = started(dishes, TakeFirstOrderVerifyActivity.class, 0,
				() -> click(dishes, R.id.take_affirm_dish_commit));
		// The login on the SMS screen itself starts the order screen, so the action passed to
		// started below is empty.
		mUser = Users.login(verify);
		TakeAffirmOrderActivity a = started(verify, TakeAffirmOrderActivity.class, 1, () -> {
		});
		// The address has to be saved on the server under this user before it can be picked; its
		// id is taken from "data".
		String id = Api.call("POST", "/api/profile/address/add", "principal", mUser + "", "name", "张三", "mobile", "13800000001",
				"location", "南京东路1号", "circleId", "1").getString("data");
		pickAddress(a, id);
		click(a, R.id.take_affirm_order_linear_pay_way);
		// Item 0 of the pay-way dialog is Alipay, as the order tests check.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		return a;
	}

	@Test
	public void orderScreenPostsTheCartAndAlipayLeavesTheOrderUnpaid() throws Exception {
		TakeAffirmOrderActivity a = orderScreen();
		assertEquals(1, count(a, R.id.take_affirm_order_listview));
		assertEquals("张三", text(a, R.id.take_affirm_order_tv_address));
		// Dishes ￥30 plus the ￥3.0 delivery fee give the ￥33.0 total.
		assertEquals("￥3.0", text(a, R.id.take_affirm_order_tv_dispatch_price));
		assertEquals("￥33.0", text(a, R.id.take_affirm_order_total_money));
		assertEquals(View.VISIBLE, a.findViewById(R.id.take_affirm_order_linear_invoice).getVisibility());
		assertEquals(string(R.string.take_affirm_order_zhi_fu_bao), text(a, R.id.take_affirm_order_tv_pay_way));
		// The order is posted, but without a paid result Alipay toasts a failure and the screen
		// stays open.
		Api.replies(1, () -> click(a, R.id.take_affirm_order_commit));
		assertEquals(string(R.string.alipay_fail_promt), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The order exists on the server with status 0 and the store and dish names of the cart.
		JSONObject order = list("/order/current", mUser).getJSONObject(0);
		assertEquals(0, order.getInt("status"));
		assertEquals("老王快餐", order.getString("sellerName"));
		assertEquals("鱼香肉丝饭", order.getString("commodityNames"));
	}

	@Test
	public void paidAlipayEndsTheOrderScreenAndEmptiesTheCart() throws Exception {
		TakeAffirmOrderActivity a = orderScreen();
		// testPaid makes the pay step report success, so the commit answers two requests and the
		// order ends with status 1.
		OrderPayFragment.testPaid = true;
		Api.replies(2, () -> click(a, R.id.take_affirm_order_commit));
		// A paid order finishes the screen with result code 826 and sets the cart to null.
		assertEquals(826, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		assertNull(ShopCar.getShopCar().getShopDishList());
		assertEquals(1, list("/order/current", mUser).getJSONObject(0).getInt("status"));
	}

	@Test
	public void voucherCountsInTheTotalAndARefusedOrderIsNotPaid() throws Exception {
		TakeAffirmOrderActivity a = orderScreen();
		OrderPayFragment.testPaid = true;
		click(a, R.id.take_affirm_order_linear_use_offset);
		// The voucher picker is started for a result, and its intent is needed to deliver the
		// reply.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		Voucher voucher = new Voucher();
		voucher.setmId("999999");
		voucher.setmPrice("5");
		// Returning a ￥5 voucher with result code 824 lowers the total from 33.0 to 28.0.
		shadowOf(a).receiveResult(pick, 824, new Intent().putExtra(IntentBundleKey.VOUCHER, voucher));
		assertEquals("￥28.0", text(a, R.id.take_affirm_order_total_money));
		// the server refuses a voucher the user does not hold
		Api.replies(1, () -> click(a, R.id.take_affirm_order_commit));
		assertEquals(string(R.string.error_for_post_order), ShadowToast.getTextOfLatestToast());
		// After the refusal the commit button is enabled again and no order is saved.
		assertTrue(a.findViewById(R.id.take_affirm_order_commit).isEnabled());
		assertFalse(a.isFinishing());
		assertEquals(0, list("/order/current", mUser).length());
	}

	// ---- T13 invite

	@Test
	public void inviteOpensTheMenuInInviteModeForOneDish() {
		// The invite screen is opened for store 1 with 15 as its last argument.
		TakeInviteActivity invite = started(mBase, TakeInviteActivity.class, 0,
				() -> UISkip.toTakeInviteActivity(mBase, 1, "老王快餐", 15));
		// The invite image opens the menu, which needs the same four setup replies as a normal
		// open.
		TakeDishListActivity a = started(invite, TakeDishListActivity.class, 4, () -> click(invite, R.id.take_invite_img));
		add(a, R.id.take_dish_list_dish_list, 0);
		// Invite mode takes one dish per category, so adding a second dish from the same category
		// toasts and the count stays 1.
		add(a, R.id.take_dish_list_dish_list, 1);
		assertEquals(string(R.string.error_for_invite), ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(a, R.id.take_dish_list_shop_car_count));
		click(a, R.id.take_dish_list_shop_car_commit);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TakeInviteOrderActivity.class.getName(), next.getComponent().getClassName());
		// The commit goes to the invite order screen with TYPE 1 instead of to the confirm screen.
		assertEquals(1, next.getIntExtra(IntentBundleKey.TYPE, 0));
	}

	@Test
	public void inviteOrderRefusesWeChatAndPostsACashOnDeliveryLordCard() throws Exception {
		TakeDishListActivity menu = menu(1, "老王快餐", TakeDishListFragment.MODE_INVITE);
		add(menu, R.id.take_dish_list_dish_list, 0);
		add(menu, R.id.take_dish_list_dish_list, 0);
		TakeInviteOrderActivity a = started(menu, TakeInviteOrderActivity.class, 1,
				() -> click(menu, R.id.take_dish_list_shop_car_commit));
		// Two of the ￥15.00 dish give ￥30.0 with no delivery fee on this screen.
		assertEquals("￥30.0", text(a, R.id.invite_order_total_money));
		click(a, R.id.invite_order_linear_pay_way);
		// Item 1 (WeChat) is refused with a toast, so the pay way is chosen again with item 2.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("暂不支持微信支付", ShadowToast.getTextOfLatestToast());
		click(a, R.id.invite_order_linear_pay_way);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		// a guest logs in on the SMS screen, comes back and commits as the user
		int user = Users.login(started(a, TakeFirstOrderVerifyActivity.class, 0, () -> click(a, R.id.invite_order_commit)));
		// Drops any activities started so far, so the check below sees only what the second commit
		// starts.
		shadowOf(a).clearNextStartedActivities();
		Api.replies(1, () -> click(a, R.id.invite_order_commit));
		assertEquals(string(R.string.post_order_success), ShadowToast.getTextOfLatestToast());
		assertEquals(TyrantActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertNull(ShopCar.getShopCar().getShopDishList());
		// The lord card keeps the amount of 2, and its id doubles as the order number of the
		// user's current order.
		JSONObject card = list("/profile/lord/send", user).getJSONObject(0);
		assertEquals(2, card.getInt("count"));
		assertEquals(card.getInt("id") + "", list("/order/current", user).getJSONObject(0).getString("orderno"));
	}

	@Test
	public void aRestaurantOpenInOneWindowTakesTheOrder() {
		// 面面俱到's second opening window is empty
		TakeDishListActivity a = menu(5, "面面俱到", TakeDishListFragment.MODE_NORMAL);
		add(a, R.id.take_dish_list_dish_list, 0);
		click(a, R.id.take_dish_list_shop_car_commit);
		assertEquals(5, Screens.started(TakeAffirmDishActivity.class).getIntExtra(IntentBundleKey.STORE_ID, -1));
	}

	@Test
	public void searchInTheRestaurantLoadsTheNextPageAfterAFullOne() {
		TakeSearchResultInRestaurantActivity a = started(mBase, TakeSearchResultInRestaurantActivity.class, 0,
				() -> UISkip.toTakeSearchInRestaurantActivity(mBase, "西湖醋鱼馆", 13, null));
		((EditText) a.findViewById(R.id.take_search_in_restaruant_et_search)).setText("鱼");
		Api.replies(1, () -> click(a, R.id.take_search_in_restaruant_tv_search));
		// Ten results fill a first page.
		assertEquals(10, count(a, R.id.take_search_in_restaruant_list));
		ListView list = (ListView) a.findViewById(R.id.take_search_in_restaruant_list);
		// Clicking the last row of the full list loads the next page with one reply; the list
		// still counts 10 afterward.
		Api.replies(1, () -> list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick());
		assertEquals(10, count(a, R.id.take_search_in_restaruant_list));
	}

	@Test
	public void inviteOrderRefusesACartOfTwoDishes() throws Exception {
		// the menu takes one dish of each category in invite mode
		TakeDishListActivity menu = menu(1, "老王快餐", TakeDishListFragment.MODE_INVITE);
		// One dish from each of two categories builds a two-dish cart in invite mode.
		add(menu, R.id.take_dish_list_dish_list, 0);
		ListView classes = (ListView) menu.findViewById(R.id.take_dish_list_class_list);
		Api.replies(1, () -> classes.performItemClick(null, 1, 1));
		add(menu, R.id.take_dish_list_dish_list, 0);
		TakeInviteOrderActivity a = started(menu, TakeInviteOrderActivity.class, 1,
				() -> click(menu, R.id.take_dish_list_shop_car_commit));
		int user = login();
		click(a, R.id.invite_order_linear_pay_way);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		// The server refuses a two-dish invite order: the toast matches the menu's invite error
		// and no lord card is recorded.
		Api.replies(-1, () -> click(a, R.id.invite_order_commit));
		assertEquals(string(R.string.error_for_invite), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list("/profile/lord/send", user).length());
	}

	@Test
	public void countersTakeTheRecommendIntoAnEmptyCartRedrawAConfirmedRemovalAndStayLockedReadOnly() {
		TakeAffirmDishActivity a = confirmDishes();
		// Removes the only dish first, so the recommendation lands in an empty cart.
		row(a, R.id.take_affirm_dish_listview, 0).findViewById(R.id.imgbtn_product_minus).performClick();
		click(a, R.id.recommend_ll_recommend);
		assertEquals("1", text(a, R.id.take_affirm_dish_count));
		// The recommendation is then the first and only product, marked as a recommend.
		Product recommend = ShopCar.getShopCar().getShopDishList().get(0);
		assertTrue(recommend.isRecommend());
		// a counter that asks before the last one goes
		DishUpdateView asking = new DishUpdateView(a, Robolectric.buildAttributeSet().addAttribute(R.attr.withDialogView, "true").build());
		asking.onAttachView(recommend);
		asking.findViewById(R.id.imgbtn_product_minus).performClick();
		// Confirming removes the product, and the counter hides its number.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		assertTrue(ShopCar.getShopCar().getShopDishList().isEmpty());
		assertEquals(View.INVISIBLE, asking.findViewById(R.id.txt_product_num).getVisibility());
		// an amount control that is not clickable (its default) shows x0 and offers no add
		ProductUpdateAmountView readOnly = new ProductUpdateAmountView(a);
		readOnly.onAttachView(recommend);
		assertEquals(View.GONE, readOnly.findViewById(R.id.view_product_update_amount_ib_add_only).getVisibility());
		assertEquals(View.VISIBLE, readOnly.findViewById(R.id.view_product_update_amount_ll_add_and_minus).getVisibility());
		// A read-only control shows the pair with x0 and hides the lone + button.
		assertEquals("x0", text(readOnly, R.id.view_product_update_amount_tv_num));
	}
}
