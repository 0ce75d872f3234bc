/*
 * Drives the take-out browsing screens under Robolectric against the replacement API server. It
 * covers the restaurant list with paging and its class and offer filters, search with its stored
 * keyword history, restaurant and dish results, restaurant detail with collecting, and the
 * reviews. Most tests open their screen through the local open(), which saves circle 1 in the user
 * prefs and then lets a UISkip call build the intent that Screens.open starts. Server data arrives
 * later, so each check of it waits with Api.until; the history checks instead idle the main looper
 * before reading the list.
 */
package com.obvevex.busylife;

import static com.obvevex.busylife.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvevex.busylife.bean.Filtrate;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.litepal.RestaurantSearchHistory;
import com.obvevex.busylife.model.mine.activities.LoginActivity;
import com.obvevex.busylife.model.mine.activities.RateListActivity;
import com.obvevex.busylife.model.mine.adapter.RateAdapter;
import com.obvevex.busylife.model.mine.bean.Rate;
import com.obvevex.busylife.model.take.activities.TakeDishListActivity;
import com.obvevex.busylife.model.take.activities.TakeDishSearchResultActivity;
import com.obvevex.busylife.model.take.activities.TakeHomeActivity;
import com.obvevex.busylife.model.take.activities.TakeRestaurantDetailActivity;
import com.obvevex.busylife.model.take.activities.TakeRestaurantSearchResultActivity;
import com.obvevex.busylife.model.take.activities.TakeSearchActivity;
import com.obvevex.busylife.model.take.fragment.TakeRestaurantSearchResultFragment;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.support.Screens;
import com.obvevex.busylife.support.Users;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylifeclient.R;

/** Take-out browsing: restaurant list, search with history, results, restaurant detail and collect, reviews (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class TakeBrowseTest {

	@Before
	public void setUp() {
		// Every test gets the server and a reset Screens; tearDown resets Screens again after the
		// test.
		Api.server();
		Screens.reset();
	}

	@After
	public void tearDown() {
		Screens.reset();
	}

	/** Starts the screen that a UISkip call opens, from the intent that call builds. */
	private static <T extends Activity> T open(Class<T> type, Consumer<Activity> skip) {
		// A plain host activity that only serves as the context the UISkip call starts from.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// the circle HomeFragment saves when it finds the user's business circle
		Users.prefs().saveCircleId("1");
		// The circle is saved before the skip, so the screen's first request already goes out for
		// circle 1.
		skip.accept(from);
		return Screens.open(type);
	}

	/** Taps a row of an XListView (one header row) after the list drew it. */
	private static void tapRow(ListView list, int i) {
		// Position i + 1 steps over the header row while the id stays the data index i, and the
		// drawn row is passed instead of null.
		list.performItemClick(row(list, i), i + 1, i);
	}

	/** Opens a filter panel once the filter's entries are there (the categories come with their own reply). */
	private static ListView openFilter(Activity home, int tab, int entries) {
		ListView panel = home.findViewById(R.id.take_home_listview);
		// Each try opens the panel; if its entries are not all there yet, it taps again to close
		// it, so the next try reopens it against newer data. The panel stays open once the count
		// matches, and the assertion fails at once if a tap leaves it hidden.
		Api.until(() -> {
			home.findViewById(tab).performClick();
			assertEquals(View.VISIBLE, panel.getVisibility());
			if (panel.getAdapter().getCount() == entries) {
				return true;
			}
			home.findViewById(tab).performClick();
			return false;
		});
		return panel;
	}

	@Test
	public void restaurantListPagesFiltersAndOpensTheDishList() {
		TakeHomeActivity home = open(TakeHomeActivity.class, a -> UISkip.toTakeHomeActivity(a, 1));
		ListView list = home.findViewById(R.id.take_home_xlistview);
		// The first page holds ten restaurants.
		Api.until(() -> count(list) == 10);
		assertEquals("销量最好", text(home, R.id.take_home_sort_tv));
		// the footer loads the next page
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// The second page adds one, eleven in all.
		Api.until(() -> count(list) == 11);
		List<Store> stores = items(list);
		// Each neighbouring pair is checked, so the 销量最好 order also holds across the page
		// boundary.
		for (int i = 1; i < stores.size(); i++) {
			assertTrue(stores.get(i - 1).getmSold() >= stores.get(i).getmSold());
		}

		// Four class entries, with 全部分类 first.
		ListView panel = openFilter(home, R.id.take_home_class, 4);
		assertEquals("全部分类", ((Filtrate) panel.getAdapter().getItem(0)).getmName());
		// Position 2 is 川湘菜, which keeps three restaurants.
		panel.performItemClick(null, 2, 2);
		// the list is told at once of the rows the new filter dropped (or its next layout throws)
		assertEquals(list.getAdapter().getCount(), list.getCount());
		Api.until(() -> count(list) == 3);
		assertEquals("川湘菜", text(home, R.id.take_home_class_tv));
		assertEquals(View.GONE, panel.getVisibility());
		for (Store s : Screens.<Store> items(list)) {
			assertEquals("川湘菜", s.getmClass());
		}

		tapRow(list, 0);
		Intent dishes = started(TakeDishListActivity.class);
		// An open restaurant opens its dish list with its id and mode 17.
		assertEquals(((Store) data(list).getItem(0)).getmId(), dishes.getIntExtra(IntentBundleKey.STORE_ID, -1));
		assertEquals(17, dishes.getIntExtra(IntentBundleKey.MODE, 0));
	}

	@Test
	public void offerFilterKeepsVoucherShopsAndTheSameChoiceOnlyClosesThePanel() {
		TakeHomeActivity home = open(TakeHomeActivity.class, a -> UISkip.toTakeHomeActivity(a, 1));
		ListView list = home.findViewById(R.id.take_home_xlistview);
		Api.until(() -> count(list) == 10);
		// The offer panel has two entries; entry 1 keeps the shops whose isOffset is true, four of
		// them.
		ListView panel = openFilter(home, R.id.take_home_privilege, 2);
		panel.performItemClick(null, 1, 1);
		Api.until(() -> count(list) == 4);
		for (Store s : Screens.<Store> items(list)) {
			assertTrue(s.isOffset());
		}
		// Picking the same entry again only hides the panel: right after the tap the list still
		// holds the same four rows.
		openFilter(home, R.id.take_home_privilege, 2).performItemClick(null, 1, 1);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(4, data(list).getCount());
	}

	@Test
	public void aClosedRestaurantIsGreyedAndOpensInClosedMode() {
		TakeHomeActivity home = open(TakeHomeActivity.class, a -> UISkip.toTakeHomeActivity(a, 1));
		ListView list = home.findViewById(R.id.take_home_xlistview);
		Api.until(() -> count(list) == 10);
		List<Store> stores = items(list);
		int closed = 0;
		// 打烊小馆 is found by name, since its place follows the sales order; if it were missing, the
		// loop would run off the end and get() would throw.
		while (!"打烊小馆".equals(stores.get(closed).getmName())) {
			closed++;
		}
		// A fresh row from the data adapter shows the closed marker.
		View row = data(list).getView(closed, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.take_home_store_item_iv_close).getVisibility());
		// 面面俱到 opens in one window (its second is empty) and is not greyed
		assertEquals(View.GONE, row(list, indexOf(stores, "面面俱到")).findViewById(R.id.take_home_store_item_iv_close)
				.getVisibility());
		tapRow(list, closed);
		Intent dishes = started(TakeDishListActivity.class);
		// The closed restaurant is store 4 and opens with mode 18 instead of 17.
		assertEquals(4, dishes.getIntExtra(IntentBundleKey.STORE_ID, -1));
		assertEquals(18, dishes.getIntExtra(IntentBundleKey.MODE, 0));
	}

	@Test
	public void searchSavesTheKeywordAndOpensRestaurantOrDishResults() {
		TakeSearchActivity search = open(TakeSearchActivity.class, UISkip::toTakeSearchActivity);
		View go = search.findViewById(R.id.restaruant_search_history_iv_search);
		go.performClick();
		// An empty box toasts and starts nothing.
		assertEquals(search.getString(R.string.error_for_no_words_search), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.restaruant_search_history_et)).setText(" 面 ");
		go.performClick();
		// The keyword is trimmed before it is passed on: " 面 " becomes "面".
		assertEquals("面", started(TakeRestaurantSearchResultActivity.class)
				.getStringExtra(IntentBundleKey.SEARCH_KEY_WORDS));
		// Idles the main looper before the history list is read, so it shows the new keyword.
		shadowOf(Looper.getMainLooper()).idle();
		ListView history = search.findViewById(R.id.restaruant_search_history_list);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals("面", ((RestaurantSearchHistory) history.getAdapter().getItem(0)).getName());

		((ViewGroup) search.findViewById(R.id.take_search_tab_container)).getChildAt(1).performClick();
		// The second tab moves the pager to the dish search page, which has its own box and
		// button.
		assertEquals(1, ((ViewPager) search.findViewById(R.id.take_search_viewpager)).getCurrentItem());
		((EditText) search.findViewById(R.id.dish_search_history_et)).setText("饭");
		search.findViewById(R.id.dish_search_history_iv_search).performClick();
		assertEquals("饭", started(TakeDishSearchResultActivity.class)
				.getStringExtra(IntentBundleKey.SEARCH_KEY_WORDS));
	}

	@Test
	public void historyKeepsTheTenNewestKeywordsOnceEachUntilDeleted() {
		TakeSearchActivity search = open(TakeSearchActivity.class, UISkip::toTakeSearchActivity);
		EditText et = search.findViewById(R.id.restaruant_search_history_et);
		// Twelve searches with k3 twice. The eleventh distinct keyword, k10, pushes out the
		// oldest, k0. The second k3 moves to the top rather than appearing twice, leaving ten
		// entries, newest first.
		for (String k : new String[] { "k0", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10", "k3" }) {
			et.setText(k);
			search.findViewById(R.id.restaruant_search_history_iv_search).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		ListView history = search.findViewById(R.id.restaruant_search_history_list);
		List<String> names = new ArrayList<String>();
		for (RestaurantSearchHistory h : Screens.<RestaurantSearchHistory> items(history)) {
			names.add(h.getName());
		}
		assertEquals(List.of("k3", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k2", "k1"), names);

		// Clears the twelve intents started above, so started() sees the one the history tap
		// starts.
		shadowOf(search).clearNextStartedActivities();
		// Position 9 is the last entry, k1; this list has no header offset.
		history.performItemClick(null, 9, 9);
		assertEquals("k1", started(TakeRestaurantSearchResultActivity.class)
				.getStringExtra(IntentBundleKey.SEARCH_KEY_WORDS));
		shadowOf(Looper.getMainLooper()).idle();
		// Searching k1 again moves it to the top while the count stays ten.
		assertEquals("k1", ((RestaurantSearchHistory) history.getAdapter().getItem(0)).getName());
		assertEquals(10, history.getAdapter().getCount());

		search.findViewById(R.id.restaruant_search_history_tv_delete_all).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Delete-all empties the LitePal table as well as the list, and hides both the list and
		// the button.
		assertEquals(0, DataSupport.findAll(RestaurantSearchHistory.class).size());
		assertEquals(View.GONE, history.getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.restaruant_search_history_tv_delete_all).getVisibility());
	}

	@Test
	public void restaurantResultsSortByRatingThenSales() {
		TakeRestaurantSearchResultActivity result = open(TakeRestaurantSearchResultActivity.class,
				a -> UISkip.toTakeSearchRestaurantResultActivity(a, "面"));
		ListView list = result.findViewById(R.id.take_restaurant_search_result_xlistview);
		Api.until(() -> count(list) == 3);
		List<Store> stores = items(list);
		// The default order is by rating, descending.
		assertTrue(stores.get(0).getmRating() >= stores.get(1).getmRating()
				&& stores.get(1).getmRating() >= stores.get(2).getmRating());
		result.findViewById(R.id.take_restaurant_search_result_sort_sales).performClick();
		// Still three rows after the sales tap, so the wait checks the sold order, not the size.
		Api.until(() -> {
			List<Store> l = items(list);
			return l.size() == 3 && l.get(0).getmSold() >= l.get(1).getmSold() && l.get(1).getmSold() >= l.get(2).getmSold();
		});
		assertEquals(View.GONE, result.findViewById(R.id.take_restaurant_search_result_tv_no_data).getVisibility());
		// The selected sort's underline view is taller than the other one.
		assertTrue(result.findViewById(R.id.take_restaurant_search_result_view_sales).getLayoutParams().height
				> result.findViewById(R.id.take_restaurant_search_result_view_eva).getLayoutParams().height);
	}

	@Test
	public void aSearchWithoutMatchesSaysSo() {
		TakeRestaurantSearchResultActivity result = open(TakeRestaurantSearchResultActivity.class,
				a -> UISkip.toTakeSearchRestaurantResultActivity(a, "没有这家店"));
		TextView none = result.findViewById(R.id.take_restaurant_search_result_tv_no_data);
		// A keyword no shop matches leaves the list empty and shows the no-data text.
		Api.until(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(result.getString(R.string.error_no_data_for_result), none.getText().toString());
	}

	@Test
	public void dishResultsSortAndOpenTheDishesRestaurantOnItsCategory() {
		TakeDishSearchResultActivity result = open(TakeDishSearchResultActivity.class,
				a -> UISkip.toTakeSearchDishResultActivity(a, "面"));
		ListView list = result.findViewById(R.id.take_dish_search_result_xlistview);
		Api.until(() -> count(list) == 2);
		List<Product> dishes = items(list);
		// The default order is by sold count; the price tab sorts by price ascending.
		assertTrue(dishes.get(0).getmSold() >= dishes.get(1).getmSold());
		result.findViewById(R.id.take_dish_search_result_sort_price).performClick();
		Api.until(() -> {
			List<Product> l = items(list);
			return l.size() == 2 && l.get(0).getmPrice() < l.get(1).getmPrice();
		});

		tapRow(list, 0);
		// The first dish after the price sort. Its store id is a String on the bean, so it is
		// parsed before being compared with the int extra; its category id goes along too, so the
		// dish list opens on that category.
		Product dish = (Product) data(list).getItem(0);
		Intent dishList = started(TakeDishListActivity.class);
		assertEquals(Integer.parseInt(dish.getmStoreId()), dishList.getIntExtra(IntentBundleKey.STORE_ID, -1));
		assertEquals(dish.getmCategoryId(), dishList.getIntExtra(IntentBundleKey.CATEGORY_ID, 0));
		assertEquals(17, dishList.getIntExtra(IntentBundleKey.MODE, 0));
	}

	private static int heart(Activity detail) {
		// Tells collected from not collected by the resource the header icon's drawable was
		// created from.
		return shadowOf(((ImageView) detail.findViewById(R.id.header_right_more)).getDrawable()).getCreatedFromResId();
	}

	private static TakeRestaurantDetailActivity detail(int id) {
		TakeRestaurantDetailActivity d = open(TakeRestaurantDetailActivity.class,
				a -> UISkip.toTakeRestaurantDetailActivity(a, id));
		// The header's right icon turning visible is what this helper waits on before the detail
		// is used.
		Api.until(() -> d.findViewById(R.id.header_right_more).getVisibility() == View.VISIBLE);
		return d;
	}

	@Test
	public void restaurantDetailShowsTheShopAndCollectsForAUserAcrossVisits() {
		// Logs in through the login screen and waits until the prefs hold the user, so later
		// detail requests go out as that user.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800138000");
		((EditText) login.findViewById(R.id.login_pass)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		Api.until(() -> Users.prefs().getUser() != null);

		TakeRestaurantDetailActivity d = detail(2);
		assertEquals("川味小馆", text(d, R.id.header_title));
		// Shows two opening windows, joined exactly by the "\b,\b" separator.
		assertEquals(d.getString(R.string.take_restaruant_detail_open_time) + "00:00-24:00\b,\b00:00-24:00",
				text(d, R.id.take_restaurant_detail_tv_open_time));
		assertEquals("正宗川菜，麻辣鲜香。", text(d, R.id.take_restaurant_detail_tv_desc));
		assertEquals(View.VISIBLE, d.findViewById(R.id.take_restaurant_detail_rating_moon).getVisibility());
		assertTrue(((ListView) d.findViewById(R.id.take_restaurant_detail_listview)).getAdapter().getCount() > 0);

		int before = heart(d);
		// The expected icon after a tap is the opposite of the current one, so the test holds
		// whether or not the shop starts collected for this user.
		int after = before == R.drawable.icon_collect_normal ? R.drawable.icon_collect_focus : R.drawable.icon_collect_normal;
		d.findViewById(R.id.header_right_more).performClick();
		Api.until(() -> heart(d) == after);
		// Closing and reopening the detail shows the server kept the collect for the user.
		close(d);
		TakeRestaurantDetailActivity again = detail(2);
		assertEquals(after, heart(again));
		again.findViewById(R.id.header_right_more).performClick();
		// A second tap returns the icon to its starting state.
		Api.until(() -> heart(again) == before);
	}

	@Test
	public void aGuestIsAskedToLogInBeforeCollecting() {
		TakeRestaurantDetailActivity d = detail(3);
		assertEquals(R.drawable.icon_collect_normal, heart(d));
		d.findViewById(R.id.header_right_more).performClick();
		// A guest gets the login toast and the icon stays icon_collect_normal.
		assertEquals(d.getString(R.string.login_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_collect_normal, heart(d));
	}

	@Test
	public void theCommentsHeaderOpensTheReviewsWithTheirCounts() {
		TakeRestaurantDetailActivity d = detail(1);
		d.findViewById(R.id.take_restaurant_detail_ll_eva).performClick();
		Intent intent = started(RateListActivity.class);
		// The restaurant id is passed as a String extra.
		assertEquals("1", intent.getStringExtra(IntentBundleKey.ID));
		// The review screen is built directly from the intent the detail started.
		RateListActivity rates = Robolectric.buildActivity(RateListActivity.class, intent).setup().get();
		ViewGroup tabs = rates.findViewById(R.id.rate_tab_container);
		ViewPager pager = rates.findViewById(R.id.rate_viewpager);
		// The tabs gain their "(n)" counts only when the counts arrive.
		Api.until(() -> ((TextView) tabs.getChildAt(0)).getText().toString().contains("("));
		String[] counts = new String[4];
		for (int i = 0; i < 4; i++) {
			String tab = ((TextView) tabs.getChildAt(i)).getText().toString();
			// Takes the text between "(" and the last character: a tab reading "x(12)" gives "12".
			counts[i] = tab.substring(tab.indexOf('(') + 1, tab.length() - 1);
		}
		// The first tab's count equals the sum of the other three.
		assertEquals(Integer.parseInt(counts[0]),
				Integer.parseInt(counts[1]) + Integer.parseInt(counts[2]) + Integer.parseInt(counts[3]));
		// The first pager page lists all reviews, as many as the first count.
		ListView all = (ListView) pager.getChildAt(0).findViewById(R.id.rate_list);
		assertEquals(Integer.parseInt(counts[0]), data(all).getCount());

		tabs.getChildAt(3).performClick();
		assertEquals(3, pager.getCurrentItem());
		// The fourth tab's list is found among the pager's children as one that is not the all
		// list and has the fourth count; it must include 送得有点慢。.
		Api.until(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.rate_list);
				if (l != all && count(l) == Integer.parseInt(counts[3])) {
					return Screens.<Rate> items(l).stream().anyMatch(r -> "送得有点慢。".equals(r.getmContent()));
				}
			}
			return false;
		});
	}

	private static int indexOf(List<Store> stores, String name) {
		int i = 0;
		// A linear search by name; get() throws if the name is absent.
		while (!name.equals(stores.get(i).getmName())) {
			i++;
		}
		return i;
	}

	@Test
	public void restaurantResultRowsShowTheirOwnStateAndAnEmptyRefreshEmptiesTheList() {
		TakeRestaurantSearchResultActivity result = open(TakeRestaurantSearchResultActivity.class,
				a -> UISkip.toTakeSearchRestaurantResultActivity(a, "面"));
		ListView list = result.findViewById(R.id.take_restaurant_search_result_xlistview);
		Api.until(() -> count(list) == 3);
		List<Store> stores = items(list);
		// 面面俱到 opens in one window (its second is empty) and is not greyed
		assertEquals(View.GONE, row(list, indexOf(stores, "面面俱到")).findViewById(R.id.take_home_store_item_iv_close)
				.getVisibility());
		// 面包工坊 has no rating yet: the row drawn for 川味小馆 (moons), drawn again for it, shows no bar
		View recycled = data(list).getView(indexOf(stores, "面包工坊"), row(list, indexOf(stores, "川味小馆")), list);
		assertEquals(View.GONE, recycled.findViewById(R.id.take_home_store_item_rating_moon).getVisibility());

		// the user has moved to a circle without such shops and pulls to refresh
		Users.prefs().saveCircleId("2");
		((TakeRestaurantSearchResultFragment) result.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
		TextView none = result.findViewById(R.id.take_restaurant_search_result_tv_no_data);
		// Circle 2 has no matching shops, so the refresh shows no-data and empties the list, and
		// the ListView's own count follows the adapter's.
		Api.until(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(0, count(list));
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	@Test
	public void aReusedReviewRowDropsThePicturesStillLoadingForTheReviewBefore() {
		// A URL unique to this run on the replacement server, so the loader finds no cached
		// picture and the loads for the first review are still pending when the row is reused.
		String img = "http://127.0.0.1:" + Api.server().getPort() + "/img/r" + System.nanoTime();
		Rate three = new Rate();
		three.setmImages(new ArrayList<String>(List.of(img + "a.png", img + "b.png", img + "c.png")));
		Rate one = new Rate();
		one.setmImages(new ArrayList<String>(List.of(img + "d.png")));
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		RateAdapter adapter = new RateAdapter(a, new ArrayList<Rate>(List.of(three, one)));
		View row = adapter.getView(0, null, null);
		// The first review has three pictures and the second one, so drawing the second into the
		// first's row must hand back the same view.
		assertTrue(row == adapter.getView(1, row, null));
		ImageView second = row.findViewById(R.id.irate_img2);
		// Waits until the loader tracks no URI for the first two image views; the second view,
		// which the new review does not use, must then have no drawable, so the first review's
		// late load never landed in it.
		Api.until(() -> ImageLoader.getInstance().getLoadingUriForView(second) == null
				&& ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.irate_img1)) == null);
		assertNull(second.getDrawable());
	}
}
