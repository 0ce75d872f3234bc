/*
 * Checks the mine tab's list screens against the local server. Tests also call the server directly
 * through Api.api and Api.call, both to set up data (collects, bought and claimed lord cards, an
 * exchange) and to read back what the screens changed. mUser comes from user(1). Tests that need a
 * second account make another user(1) and choose whose lists the screens load by saving that user
 * with Users.prefs().saveUser before opening a screen. useCard() and the card-order tests share
 * mTyrant and mUse, so that the order's result can be handed back to the card list that started
 * it.
 */
package com.obvevex.busylife;

import static com.obvevex.busylife.support.Screens.*;
import static com.obvevex.busylife.support.Users.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.model.mine.activities.CollectActivity;
import com.obvevex.busylife.model.mine.activities.MyScoreActivity;
import com.obvevex.busylife.model.mine.activities.ScoreMallActivity;
import com.obvevex.busylife.model.mine.activities.ScoreNoteActivity;
import com.obvevex.busylife.model.mine.activities.TakeAffirmOrderActivity;
import com.obvevex.busylife.model.mine.activities.TyrantActivity;
import com.obvevex.busylife.model.take.activities.TakeDishListActivity;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.support.Screens;
import com.obvevex.busylife.support.Users;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.fragment.OrderPayFragment;
import com.obvevex.busylifeclient.R;
import com.umeng.socialize.controller.UMServiceFactory;

/** Mine lists (issue 13): collects, score, score mall, score notes, lord cards sent, received and used. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

	private User mUser;

	@Before
	public void setUp() throws Exception {
		Api.server();
		Screens.reset();
		mUser = user(1);
	}

	@After
	public void tearDown() {
		Screens.reset();
	}

	// ---- helpers

	/** Taps a row of the mine tab and opens the screen it starts. */
	static <T extends Activity> T fromMine(int row, Class<T> cls) {
		// Builds the main activity, selects the mine tab, taps the row, and then opens the given
		// screen class.
		MainActivity main = open(MainActivity.class, new Intent());
		main.getTabHost().setCurrentTabByTag(MainActivity.TAB_MINE);
		main.getLocalActivityManager().getActivity(MainActivity.TAB_MINE).findViewById(row).performClick();
		return open(cls);
	}

	/** Confirms the dialog shown last (the app's alert dialogs and the collect dialog). */
	static void confirm(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}

	static int score(User u) throws Exception {
		// Reads the user's score from the server, with the principal parameter set to the user's
		// id.
		return Api.api("/profile/score", "principal", u.getId() + "").getInt("data");
	}

	/** A lord card bought by "buyer" for two friends (老王快餐's 鱼香肉丝饭); answers its id. */
	static int buyCard(User buyer) throws Exception {
		// A count of 2 buys portions for two friends. The orderno field of the reply is the card
		// id that the share link and claim() use.
		return Api.api("/profile/lord/buy", "principal", buyer.getId() + "", "lordJson",
				"{\"system\":1,\"commodityId\":\"1\",\"count\":2}").getJSONObject("data").getInt("orderno");
	}

	/** A friend claims one portion on the card's shared page. */
	static void claim(int card, User friend) throws Exception {
		// Posts the friend's mobile to the card's shared page, which takes one portion.
		Api.call("POST", "/lord/" + card, "mobile", friend.getPhone());
	}

	// ---- L1 collects

	@Test
	public void collectsListShopsAndDishesOpenTheMenuAndACancelRemovesOne() throws Exception {
		// Shop 2 and dish 3 are collected on the server before the screen loads its lists.
		Api.api("/food/restaurant/collect", "principal", mUser.getId() + "", "id", "2");
		Api.api("/food/commodity/collect", "principal", mUser.getId() + "", "id", "3");
		CollectActivity c = fromMine(R.id.mine_collect, CollectActivity.class);
		ListView shops = c.findViewById(R.id.cater_list);
		ListView dishes = c.findViewById(R.id.dish_list);
		Api.until(() -> count(shops) == 1 && count(dishes) == 1);
		View shop = row(shops, 0);
		assertEquals("川味小馆", text(shop, R.id.icater_name));
		int star = Api.api("/profile/collect/shop", "principal", mUser.getId() + "").getJSONArray("data").getJSONObject(0).getInt("star");
		// The row draws one star image for every 20 points of the shop's star value, using integer
		// division, so a value of 90 gives four images.
		assertEquals(star / 20, ((ViewGroup) shop.findViewById(R.id.icater_star)).getChildCount());
		assertNotNull(((ImageView) ((ViewGroup) shop.findViewById(R.id.icater_star)).getChildAt(0)).getDrawable());
		assertEquals("红烧排骨饭", text(row(dishes, 0), R.id.idish_name));

		shops.performItemClick(shop, 0, 0);
		// The shop row opens that shop's menu with store id 2; the dish row opens the menu of the
		// dish's shop, id 1.
		assertEquals(2, started(TakeDishListActivity.class).getIntExtra(IntentBundleKey.STORE_ID, 0));
		dishes.performItemClick(row(dishes, 0), 0, 0);
		assertEquals(1, started(TakeDishListActivity.class).getIntExtra(IntentBundleKey.STORE_ID, 0));

		// The long-press listener is called directly; it asks in a dialog before it cancels the
		// collect.
		shops.getOnItemLongClickListener().onItemLongClick(shops, shop, 0, 0);
		confirm(R.id.cancel_collect_dialog_tv_confirm);
		Api.until(() -> count(shops) == 0);
		// With no shops left the empty hint shows, and the dish list keeps its one row.
		assertEquals(View.VISIBLE, c.findViewById(R.id.cater_text).getVisibility());
		assertEquals(0, Api.api("/profile/collect/shop", "principal", mUser.getId() + "").getJSONArray("data").length());
		assertEquals(1, data(dishes).getCount());
	}

	// ---- L2 score

	@Test
	public void scoreShowsTheUsersScoreAndOpensTheMallAndNotesWithIt() {
		MyScoreActivity s = fromMine(R.id.mine_score, MyScoreActivity.class);
		Api.until(() -> text(s.getWindow().getDecorView(), R.id.myscore_score).equals("100"));
		s.findViewById(R.id.score_mall).performClick();
		// The mall is started for a result with SCORE_INTENT, and the score is passed on as the
		// string "100".
		IntentForResult mall = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(Constant.SCORE_INTENT, mall.requestCode);
		assertEquals(ScoreMallActivity.class.getName(), mall.intent.getComponent().getClassName());
		assertEquals("100", mall.intent.getStringExtra(IntentBundleKey.SCORE));
		s.findViewById(R.id.score_note).performClick();
		assertEquals("100", started(ScoreNoteActivity.class).getStringExtra(IntentBundleKey.SCORE));
	}

	// ---- L3 score mall

	private ScoreMallActivity mall() {
		ScoreMallActivity m = open(ScoreMallActivity.class, new Intent().putExtra(IntentBundleKey.SCORE, "100"));
		// The mall is ready once its reply fills the list with two items.
		Api.until(() -> count(m.findViewById(R.id.score_list)) == 2);
		return m;
	}

	/** Taps + on the mall's item i. */
	private static void add(ScoreMallActivity m, int i) {
		row(m.findViewById(R.id.score_list), i).findViewById(R.id.imgbtn_product_add).performClick();
	}

	@Test
	public void scoreMallExchangesTheChosenItemsForVouchers() throws Exception {
		ScoreMallActivity m = mall();
		assertEquals(string(R.string.score_text, "100"), text(m.getWindow().getDecorView(), R.id.score_able));
		assertEquals("5元抵用券", text(row(m.findViewById(R.id.score_list), 0), R.id.iscore_name));
		int vouchers = Api.api("/profile/cash", "principal", mUser.getId() + "").getJSONArray("data").length();
		add(m, 0);
		// One item of the first kind needs 100 points, the whole score on hand.
		assertEquals(string(R.string.score_text3, 100), text(m.getWindow().getDecorView(), R.id.score_need));
		m.findViewById(R.id.score_btn).performClick();
		confirm(R.id.right_button);
		Api.until(() -> m.isFinishing());
		assertEquals(string(R.string.exchange_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Constant.SCORE_SUCCESS, shadowOf(m).getResultCode());
		// 100 minus 100 leaves 0, and the server now lists one voucher more than before.
		assertEquals(0, score(mUser));
		assertEquals(vouchers + 1, Api.api("/profile/cash", "principal", mUser.getId() + "").getJSONArray("data").length());
	}

	@Test
	public void scoreMallRefusesMoreThanTheAvailableScore() throws Exception {
		ScoreMallActivity m = mall();
		// Item 1 needs more than the 100 points available, so the server refuses it and the score
		// stays at 100.
		add(m, 1);
		m.findViewById(R.id.score_btn).performClick();
		confirm(R.id.right_button);
		Api.until(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(m.isFinishing());
		assertEquals(100, score(mUser));
	}

	// ---- L4 score notes

	@Test
	public void scoreNotesListTheRecordsNewestFirst() throws Exception {
		// One exchange adds a record on top of the registration reward, so the list has two rows
		// with the exchange first.
		Api.api("/profile/scoremall/exchange", "principal", mUser.getId() + "", "cardJson", "[{\"id\":\"1\",\"num\":1}]");
		ScoreNoteActivity n = open(ScoreNoteActivity.class, new Intent().putExtra(IntentBundleKey.SCORE, "0"));
		ListView list = n.findViewById(R.id.note_list);
		Api.until(() -> count(list) == 2);
		assertEquals("积分兑换抵用券", text(row(list, 0), R.id.inote_desc));
		assertEquals("-100", text(row(list, 0), R.id.inote_score));
		assertEquals("新用户注册奖励", text(row(list, 1), R.id.inote_desc));
		assertEquals(View.GONE, n.findViewById(R.id.note_hint).getVisibility());
	}

	// ---- L5 lord cards

	@Test
	public void lordCardsShowTheSentAndReceivedCardsTheirLinkAndDetail() throws Exception {
		User friend = user(1);
		int card = buyCard(mUser);
		// The friend claims one of the two portions, so the buyer's row shows 1/2.
		claim(card, friend);
		Users.prefs().saveUser(mUser);
		TyrantActivity t = fromMine(R.id.mine_tyrant, TyrantActivity.class);
		ViewGroup pager = t.findViewById(R.id.collect_viewpager);
		ListView sent = pager.getChildAt(0).findViewById(R.id.order_list);
		Api.until(() -> count(sent) == 1);
		View row = row(sent, 0);
		assertEquals("鱼香肉丝饭", text(row, R.id.isend_pro_name));
		assertEquals(string(R.string.tyrant_get, "1/2"), text(row, R.id.isend_show));

		row.findViewById(R.id.isend_link).performClick();
		// The link tap adds an entry to UMServiceFactory.SHARED, and the last entry must end with
		// this card's path.
		assertTrue(UMServiceFactory.SHARED.get(UMServiceFactory.SHARED.size() - 1).endsWith("/lord/" + card));
		row.findViewById(R.id.isend_show).performClick();
		ListView show = ShadowDialog.getLatestDialog().findViewById(R.id.show_list);
		assertEquals(3, show.getAdapter().getCount());

		// With the friend saved, the received page (pager child 1) shows the card with its use
		// button.
		Users.prefs().saveUser(friend);
		TyrantActivity f = fromMine(R.id.mine_tyrant, TyrantActivity.class);
		ListView have = ((ViewGroup) f.findViewById(R.id.collect_viewpager)).getChildAt(1).findViewById(R.id.order_list);
		Api.until(() -> count(have) == 1);
		assertEquals("鱼香肉丝饭", text(row(have, 0), R.id.ihave_pro_name));
		assertEquals(View.VISIBLE, row(have, 0).findViewById(R.id.ihave_use).getVisibility());
	}

	@Test
	public void deletingACardAsksAndRemovesItFromItsList() throws Exception {
		User friend = user(1);
		claim(buyCard(mUser), friend);
		TyrantActivity t = open(TyrantActivity.class, new Intent());
		ListView have = ((ViewGroup) t.findViewById(R.id.collect_viewpager)).getChildAt(1).findViewById(R.id.order_list);
		Api.until(() -> count(have) == 1);
		row(have, 0).findViewById(R.id.ihave_delete).performClick();
		confirm(R.id.right_button);
		Api.until(() -> count(have) == 0);
		// The friend's received list is empty afterwards, while the buyer's sent list still holds
		// the card.
		assertEquals(0, Api.api("/profile/lord/receive", "principal", friend.getId() + "").getJSONArray("data").length());
		assertEquals(1, Api.api("/profile/lord/send", "principal", mUser.getId() + "").getJSONArray("data").length());
	}

	// ---- L6 use a received card

	/** The friend's "use" on the received card: the order screen for 825, an address picked and Alipay chosen. */
	private TyrantActivity mTyrant;
	private IntentForResult mUse;

	private TakeAffirmOrderActivity useCard() throws Exception {
		// The roles swap: the earlier mUser becomes the friend who uses the card, and a new buyer
		// takes the mUser field.
		User friend = mUser;
		mUser = user(1);
		claim(buyCard(mUser), friend);
		Users.prefs().saveUser(friend);
		TyrantActivity t = mTyrant = open(TyrantActivity.class, new Intent());
		ListView have = ((ViewGroup) t.findViewById(R.id.collect_viewpager)).getChildAt(1).findViewById(R.id.order_list);
		Api.until(() -> count(have) == 1);
		row(have, 0).findViewById(R.id.ihave_use).performClick();
		IntentForResult use = mUse = shadowOf(t).getNextStartedActivityForResult();
		// The use button starts the order screen for a result with TYRANT_ORDER_INTENT; the test
		// builds that screen from the same Intent.
		assertEquals(Constant.TYRANT_ORDER_INTENT, use.requestCode);
		TakeAffirmOrderActivity a = open(TakeAffirmOrderActivity.class, use.intent);
		ListView list = a.findViewById(R.id.take_affirm_order_listview);
		Api.until(() -> count(list) == 1);
		assertEquals("鱼香肉丝饭", text(row(list, 0), R.id.take_affirm_order_item_name));
		// The supervisor check box is not shown for a card order.
		assertFalse(a.findViewById(R.id.take_affirm_order_cb_supervisor).isShown());
		JSONArray addresses = Api.api("/profile/address", "principal", friend.getId() + "").getJSONArray("data");
		pickAddress(a, addresses.getJSONObject(0).getString("id"));
		// Picking the friend's first address sets the dispatch price, shown as ￥3.0.
		Api.until(() -> text(a.getWindow().getDecorView(), R.id.take_affirm_order_tv_dispatch_price).equals("￥3.0"));
		a.findViewById(R.id.take_affirm_order_linear_pay_way).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		return a;
	}

	@Test
	public void aPaidCardOrderReturns826AndTheCardShowsAsUsed() throws Exception {
		TakeAffirmOrderActivity a = useCard();
		// testPaid makes the pay fragment treat the payment as done, so committing finishes the
		// order screen.
		OrderPayFragment.testPaid = true;
		a.findViewById(R.id.take_affirm_order_commit).performClick();
		Api.until(() -> a.isFinishing());
		assertEquals(Constant.TYRANT_ORDER_SUCCESS, shadowOf(a).getResultCode());
		JSONObject order = Api.api("/order/current", "principal", Users.prefs().getUser().getId() + "",
				"start", "0", "size", "10").getJSONArray("data").getJSONObject(0);
		// The order's total fee matches the ￥3.0 dispatch price shown before the commit.
		assertEquals("3.00", order.getString("totalFee"));
		ListView have = ((ViewGroup) mTyrant.findViewById(R.id.collect_viewpager)).getChildAt(1).findViewById(R.id.order_list);
		// Handing the success code to the card list makes it mark the card's row as used.
		shadowOf(mTyrant).receiveResult(mUse.intent, Constant.TYRANT_ORDER_SUCCESS, null);
		Api.until(() -> row(have, 0).findViewById(R.id.ihave_used).getVisibility() == View.VISIBLE);
	}

	@Test
	public void anUnpaidCardOrderStaysOnTheOrderScreen() throws Exception {
		TakeAffirmOrderActivity a = useCard();
		a.findViewById(R.id.take_affirm_order_commit).performClick();
		// Without testPaid set, committing shows the payment-failed toast and the order screen
		// stays open.
		Api.until(() -> string(R.string.alipay_fail_promt).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}
}
