package com.obvevex.busylife;

import static com.obvevex.busylife.OrderTabTest.api;
import static com.obvevex.busylife.OrderTabTest.confirmDialog;
import static com.obvevex.busylife.OrderTabTest.data;
import static com.obvevex.busylife.OrderTabTest.main;
import static com.obvevex.busylife.OrderTabTest.next;
import static com.obvevex.busylife.OrderTabTest.nextIntent;
import static com.obvevex.busylife.OrderTabTest.row;
import static com.obvevex.busylife.OrderTabTest.start;
import static com.obvevex.busylife.OrderTabTest.string;
import static com.obvevex.busylife.OrderTabTest.text;
import static com.obvevex.busylife.OrderTabTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.mine.activities.AddressManageActivity;
import com.obvevex.busylife.model.mine.activities.CollectActivity;
import com.obvevex.busylife.model.mine.activities.MyScoreActivity;
import com.obvevex.busylife.model.mine.activities.ScoreMallActivity;
import com.obvevex.busylife.model.mine.activities.ScoreNoteActivity;
import com.obvevex.busylife.model.mine.activities.TakeAffirmOrderActivity;
import com.obvevex.busylife.model.mine.activities.TyrantActivity;
import com.obvevex.busylife.model.mine.adapter.TyrantHaveAdapter;
import com.obvevex.busylife.model.mine.adapter.TyrantSendAdapter;
import com.obvevex.busylife.model.mine.bean.AddressManage;
import com.obvevex.busylife.model.mine.parser.AddressManageParser;
import com.obvevex.busylife.model.take.activities.TakeDishListActivity;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.util.fragment.OrderPayFragment;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylifeclient.R;
import com.umeng.socialize.controller.UMServiceFactory;

/** The mine page's lists (issue 13): collects, score, score mall and notes, lord cards. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

	private User mUser;

	@After
	public void tearDown() {
		new OrderTabTest().tearDown();
		ShopCar.getShopCar().emptyScores();
	}

	/** Taps an entry of the mine tab and starts the screen it opens. */
	private static <T extends Activity> T fromMine(int entry, Class<T> cls) {
		MainActivity main = main();
		main.switchTab(MainActivity.TAB_MINE);
		main.getLocalActivityManager().getActivity(MainActivity.TAB_MINE).findViewById(entry).performClick();
		return next(cls);
	}

	private static View page(Activity a) {
		return a.findViewById(R.id.collect_viewpager);
	}

	// ---- L1 collects

	/** Collected restaurants and dishes; a tap opens the menu, a confirmed long press cancels (L1). */
	@Test
	public void collectsListRestaurantsAndDishesAndCancelOne() throws Exception {
		mUser = user();
		api("/food/restaurant/collect", "principal", mUser.getId() + "", "id", "1");
		api("/food/commodity/collect", "principal", mUser.getId() + "", "id", "1");
		CollectActivity a = fromMine(R.id.mine_collect, CollectActivity.class);
		Api.until(() -> data(page(a), R.id.cater_list).getCount() == 1 && data(page(a), R.id.dish_list).getCount() == 1);
		View shop = row(page(a), R.id.cater_list, 0);
		assertEquals("老王快餐", text(shop, R.id.icater_name));
		int star = api("/profile/collect/shop", "principal", mUser.getId() + "").getJSONArray("data").getJSONObject(0)
				.getInt("star");
		assertEquals(star / 20, ((LinearLayout) shop.findViewById(R.id.icater_star)).getChildCount());
		assertEquals("鱼香肉丝饭", text(row(page(a), R.id.dish_list, 0), R.id.idish_name));
		ListView shops = (ListView) page(a).findViewById(R.id.cater_list);
		shops.performItemClick(shop, 0, 0);
		assertEquals(1, nextIntent(TakeDishListActivity.class).getIntExtra(IntentBundleKey.STORE_ID, -1));
		ListView dishes = (ListView) page(a).findViewById(R.id.dish_list);
		dishes.getOnItemLongClickListener().onItemLongClick(dishes, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_collect_dialog_tv_confirm).performClick();
		Api.until(() -> data(page(a), R.id.dish_list).getCount() == 0);
		assertEquals(View.VISIBLE, page(a).findViewById(R.id.dish_text).getVisibility());
		assertEquals(1, data(page(a), R.id.cater_list).getCount());
	}

	// ---- L2-L4 score

	private MyScoreActivity score() {
		MyScoreActivity a = fromMine(R.id.mine_score, MyScoreActivity.class);
		Api.until(() -> text(a, R.id.myscore_score).length() > 0);
		return a;
	}

	private ScoreMallActivity mall(MyScoreActivity a) {
		a.findViewById(R.id.score_mall).performClick();
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("100", intent.getStringExtra(IntentBundleKey.SCORE));
		ScoreMallActivity m = start(Robolectric.buildActivity(ScoreMallActivity.class, intent));
		Api.until(() -> data(m.getWindow().getDecorView(), R.id.score_list).getCount() > 0);
		return m;
	}

	/** The item's + button in the mall list. */
	private static void add(ScoreMallActivity m, int item) {
		ListView list = (ListView) m.findViewById(R.id.score_list);
		OrderTabTest.frame();
		list.getChildAt(list.getHeaderViewsCount() + item).findViewById(R.id.imgbtn_product_add).performClick();
	}

	/** The score page shows the score; the mall exchanges it for a voucher and the score page follows (L2, L3). */
	@Test
	public void scoreMallExchangesScoreForAVoucher() throws Exception {
		mUser = user();
		MyScoreActivity a = score();
		assertEquals("100", text(a, R.id.myscore_score));
		ScoreMallActivity m = mall(a);
		assertEquals(string(R.string.score_text, "100"), text(m, R.id.score_able));
		add(m, 0);
		assertEquals(string(R.string.score_text3, 100), text(m, R.id.score_need));
		m.findViewById(R.id.score_btn).performClick();
		confirmDialog();
		Api.until(m::isFinishing);
		assertEquals(Constant.SCORE_SUCCESS, shadowOf(m).getResultCode());
		assertEquals(2, api("/profile/cash", "principal", mUser.getId() + "").getJSONArray("data").length());
		shadowOf(a).receiveResult(new Intent(a, ScoreMallActivity.class), Constant.SCORE_SUCCESS, null);
		Api.until(() -> text(a, R.id.myscore_score).equals("0"));
	}

	/** An exchange above the score is refused with the server's word, and the mall stays (L3 rule). */
	@Test
	public void tooLittleScoreIsRefused() throws Exception {
		mUser = user();
		ScoreMallActivity m = mall(score());
		add(m, 1);
		m.findViewById(R.id.score_btn).performClick();
		confirmDialog();
		Api.until(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!m.isFinishing());
		assertEquals(1, api("/profile/cash", "principal", mUser.getId() + "").getJSONArray("data").length());
	}

	/** Score notes list the records newest first (L4). */
	@Test
	public void scoreNotesListNewestFirst() throws Exception {
		mUser = user();
		JSONObject exchange = api("/profile/scoremall/exchange", "principal", mUser.getId() + "", "cardJson",
				"[{\"id\":1,\"num\":1}]");
		assertEquals(0, exchange.getInt("code"));
		MyScoreActivity a = score();
		a.findViewById(R.id.score_note).performClick();
		ScoreNoteActivity n = next(ScoreNoteActivity.class);
		Api.until(() -> data(n.getWindow().getDecorView(), R.id.note_list).getCount() == 2);
		assertEquals(string(R.string.note_text, "0"), text(n, R.id.note_sore));
		assertEquals("积分兑换抵用券", text(row(n.getWindow().getDecorView(), R.id.note_list, 0), R.id.inote_desc));
		assertEquals("新用户注册奖励", text(row(n.getWindow().getDecorView(), R.id.note_list, 1), R.id.inote_desc));
	}

	// ---- L5, L6 lord cards

	/** A friend claims one portion of a lord card on its shared page (the page's form, as a browser posts it). */
	private static void claim(String link, String mobile) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(link.replace("http://127.0.0.1:" + Api.server().getPort(),
				System.getProperty("busylife.server"))).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("mobile=" + mobile).getBytes("UTF-8"));
		assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("领取成功"));
	}

	private static TyrantActivity tyrant(User u) {
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).saveUser(u);
		return fromMine(R.id.mine_tyrant, TyrantActivity.class);
	}

	/** The sender's card is shown with its portions, its link shared, then deleted; the friend's card offers use (L5). */
	@Test
	public void lordCardsSentAndReceived() throws Exception {
		User sender = user();
		JSONObject bought = api("/profile/lord/buy", "principal", sender.getId() + "", "lordJson",
				"{\"system\":1,\"commodityId\":1,\"count\":2}");
		String link = System.getProperty("busylife.server") + "/lord/" + bought.getJSONObject("data").getInt("orderno");
		User friend = user();
		claim(link, friend.getPhone());

		TyrantActivity have = tyrant(friend);
		((ViewGroup) have.findViewById(R.id.collect_tab_container)).getChildAt(1).performClick();
		Api.until(() -> pageList(have, 1).getCount() == 1);
		View card = pageList(have, 1).getView(0, null, null);
		assertEquals("鱼香肉丝饭", text(card, R.id.ihave_pro_name));
		assertEquals(View.VISIBLE, card.findViewById(R.id.ihave_use).getVisibility());

		for (ActivityController<?> c : OrderTabTest.STARTED) {
			if (c.get() == have) {
				c.pause();
			}
		}
		TyrantActivity sent = tyrant(sender);
		Api.until(() -> pageList(sent, 0).getCount() == 1);
		View mine = pageList(sent, 0).getView(0, null, null);
		assertEquals(string(R.string.tyrant_get, "1/2"), text(mine, R.id.isend_show));
		mine.findViewById(R.id.isend_show).performClick();
		ListView lines = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.show_list);
		assertEquals(link, lines.getAdapter().getItem(2));
		mine.findViewById(R.id.isend_link).performClick();
		assertEquals(link, UMServiceFactory.SHARED.get(UMServiceFactory.SHARED.size() - 1));
		mine.findViewById(R.id.isend_delete).performClick();
		confirmDialog();
		Api.until(() -> pageList(sent, 0).getCount() == 0);
		assertEquals(0, api("/profile/lord/send", "principal", sender.getId() + "").getJSONArray("data").length());
	}

	/** The next screen started for a result, of this class. */
	private static ShadowActivity.IntentForResult forResult(Activity a, Class<?> cls) {
		ShadowActivity.IntentForResult next;
		do {
			next = shadowOf(a).getNextStartedActivityForResult();
		} while (!next.intent.getComponent().getClassName().equals(cls.getName()));
		return next;
	}

	/** A received card orders its dish: with an address and Alipay paid (test-set) it answers 826 and shows used (L6). */
	@Test
	public void aReceivedCardOrdersItsDishAndThenShowsUsed() throws Exception {
		User sender = user();
		JSONObject bought = api("/profile/lord/buy", "principal", sender.getId() + "", "lordJson",
				"{\"system\":1,\"commodityId\":1,\"count\":1}");
		User friend = user();
		claim(System.getProperty("busylife.server") + "/lord/" + bought.getJSONObject("data").getInt("orderno"),
				friend.getPhone());
		TyrantActivity have = tyrant(friend);
		Api.until(() -> pageList(have, 1).getCount() == 1);
		pageList(have, 1).getView(0, null, null).findViewById(R.id.ihave_use).performClick();
		ShadowActivity.IntentForResult use = forResult(have, TakeAffirmOrderActivity.class);
		assertEquals(Constant.TYRANT_ORDER_INTENT, use.requestCode);
		TakeAffirmOrderActivity o = start(Robolectric.buildActivity(TakeAffirmOrderActivity.class, use.intent));
		Api.until(() -> data(o.getWindow().getDecorView(), R.id.take_affirm_order_listview).getCount() == 1);
		o.findViewById(R.id.take_affirm_order_linear_address).performClick();
		@SuppressWarnings("unchecked")
		ArrayList<AddressManage> addresses = (ArrayList<AddressManage>) new AddressManageParser().fromJson(
				api("/profile/address", "principal", friend.getId() + ""));
		shadowOf(o).receiveResult(forResult(o, AddressManageActivity.class).intent, 818,
				new Intent().putExtra(IntentBundleKey.ADDRESS_EXTRA, addresses.get(0)));
		Api.until(() -> text(o, R.id.take_affirm_order_tv_dispatch_price).startsWith("￥"));
		o.findViewById(R.id.take_affirm_order_linear_pay_way).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		OrderPayFragment.testPaid = true;
		try {
			o.findViewById(R.id.take_affirm_order_commit).performClick();
			Api.until(o::isFinishing);
		} finally {
			OrderPayFragment.testPaid = false;
		}
		assertEquals(826, shadowOf(o).getResultCode());
		shadowOf(have).receiveResult(use.intent, 826, null);
		Api.until(() -> pageList(have, 1).getView(0, null, null).findViewById(R.id.ihave_used).getVisibility() == View.VISIBLE);
	}

	/** The list adapter of a lord card page (0 sent, 1 received). */
	private static ListAdapter pageList(TyrantActivity a, int page) {
		OrderTabTest.frame();
		ViewPager pager = (ViewPager) page(a);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.order_list);
			if (page == 0 ? list.getAdapter() instanceof TyrantSendAdapter : list.getAdapter() instanceof TyrantHaveAdapter) {
				return list.getAdapter();
			}
		}
		throw new AssertionError("page " + page);
	}
}
