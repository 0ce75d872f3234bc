/*
 * Robolectric tests of the cate screen. Each test calls Api.server() first. The screen is then
 * opened either as MainActivity's fourth tab, once the saved circle id is "1", or directly as
 * CateActivity with a saved circle. shown waits with Api.until until the XListView has rows or the
 * no-data text is visible. The helpers count rows without the XListView's header and footer, and
 * they build row views at adapter index row + 1 because the pull header comes first.
 */
package com.obvevex.busylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.busylife.model.cate.activities.CateActivity;
import com.obvevex.busylife.model.cate.fragment.CateFragment;
import com.obvevex.busylife.model.take.activities.TakeDishListActivity;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.support.Users;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.view.XListView;
import com.obvevex.busylifeclient.R;

/** The cate tab: restaurants of the chosen circle, their filters and paging (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class CateTest {

	private Activity mCate;
	private XListView mList;

	/** The cate tab as MainActivity shows it, once the home tab has found the circle. */
	private void openTab() {
		Api.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab opens only after circle "1" is saved, so the cate list loads for that circle.
		Api.until(() -> "1".equals(Users.prefs().getCircleId()));
		main.getTabHost().setCurrentTab(3);
		shown(main.getLocalActivityManager().getActivity(MainActivity.TAB_CATE));
	}

	/** Waits for the first page of the cate screen. */
	private void shown(Activity cate) {
		mCate = cate;
		mList = cate.findViewById(R.id.take_home_xlistview);
		Api.until(() -> rows() > 0 || noData().getVisibility() == View.VISIBLE);
	}

	private int rows() {
		// The adapter count includes the pull header and the load-more footer, so 12 adapter
		// entries with one of each give 10 restaurants.
		return mList.getAdapter().getCount() - mList.getHeaderViewsCount() - mList.getFooterViewsCount();
	}

	private TextView noData() {
		return mCate.findViewById(R.id.take_home_tv_no_data);
	}

	/** Opens a filter tab and picks its entry at position; waits until the new list has rows rows. */
	private void filter(int tab, int position, int rows) {
		mCate.findViewById(tab).performClick();
		ListView panel = mCate.findViewById(R.id.take_home_listview);
		// Idling lets the opened panel get its items before populateItems lays out children for
		// getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(panel).populateItems();
		panel.performItemClick(panel.getChildAt(position), position, position);
		// the store list is told at once of the rows it dropped (or its next layout throws)
		assertEquals(mList.getAdapter().getCount(), mList.getCount());
		// For an expected 0, the no-data text must also be visible, so an empty list still waiting
		// for its reply does not pass.
		Api.until(() -> rows() == rows && (rows > 0 || noData().getVisibility() == View.VISIBLE));
	}

	private View row(int row) {
		// Adapter index row + 1 skips the pull header.
		return mList.getAdapter().getView(row + 1, null, mList);
	}

	private String name(int row) {
		return ((TextView) row(row).findViewById(R.id.take_home_store_item_name)).getText().toString();
	}

	@Test
	public void cateTabListsTheCircleRestaurantsAndOpensOne() {
		openTab();
		assertEquals(10, rows());
		assertTrue(mCate instanceof CateActivity);
		// 48 dp converted at the screen density; at density 1.5 that is 72 px.
		assertEquals(Math.round(48 * mCate.getResources().getDisplayMetrics().density),
				mCate.findViewById(R.id.take_home_header_layout).getHeight());
		// 川味小馆 is rated in moons: its row shows the moon bar alone
		int moons = 0;
		while (!name(moons).equals("川味小馆")) {
			moons++;
		}
		assertEquals(View.GONE, row(moons).findViewById(R.id.take_home_store_item_rating_star).getVisibility());
		assertEquals(View.VISIBLE, row(moons).findViewById(R.id.take_home_store_item_rating_moon).getVisibility());
		// the row of the star-rated first shop, drawn again for 川味小馆, keeps no star bar
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.take_home_store_item_rating_star).getVisibility());
		// Passing row 0's view as convertView checks that reusing a star-rated row for a
		// moon-rated shop hides the star bar.
		View recycled = mList.getAdapter().getView(moons + 1, row(0), mList);
		assertEquals(View.GONE, recycled.findViewById(R.id.take_home_store_item_rating_star).getVisibility());
		// List position 1 is the first restaurant, because position 0 is the header.
		mList.performItemClick(mList.getChildAt(1), 1, 1);
		Intent dishes = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TakeDishListActivity.class.getName(), dishes.getComponent().getClassName());
		assertEquals(name(0), dishes.getStringExtra(IntentBundleKey.STORE_NAME));
		assertEquals(17, dishes.getIntExtra(IntentBundleKey.MODE, 0));
	}

	@Test
	public void loadMoreAddsTheLastPageThenStops() {
		openTab();
		fragment().onLoadMore();
		// The first page holds 10 rows and the second adds 1, giving 11. The next onLoadMore finds
		// no further page and only shows the no-more-data toast.
		Api.until(() -> rows() == 11);
		fragment().onLoadMore();
		assertEquals(mCate.getString(R.string.xlistview_no_more_data), ShadowToast.getTextOfLatestToast());
		assertEquals(11, rows());
	}

	@Test
	public void categoryAndPromotionFiltersReloadFromTheFirstPage() {
		openTab();
		filter(R.id.take_home_class, 1, 5);
		assertEquals("快餐简餐", ((TextView) mCate.findViewById(R.id.take_home_class_tv)).getText().toString());
		// Picking entry 0 of the category tab brings back all 10 rows, and entry 1 of the
		// promotion tab then gives 4.
		filter(R.id.take_home_class, 0, 10);
		filter(R.id.take_home_privilege, 1, 4);
	}

	@Test
	public void anEmptyCategoryShowsNoData() {
		Api.server();
		Users.prefs().saveCircleId("2");
		shown(Robolectric.buildActivity(CateActivity.class).setup().get());
		// Circle "2" has a single restaurant.
		assertEquals(1, rows());
		filter(R.id.take_home_class, 2, 0);
		assertEquals(mCate.getString(R.string.error_no_data), noData().getText().toString());
	}

	@Test
	public void aFailedLoadOffersARetryThatReloads() {
		Api.server();
		Users.prefs().saveCircleId("1");
		// Nothing is expected to answer at port 1 of the loopback address, so the first load fails
		// and the no-data text shows loading_fail.
		System.setProperty("busylife.server", "http://127.0.0.1:1");
		shown(Robolectric.buildActivity(CateActivity.class).setup().get());
		assertEquals(mCate.getString(R.string.loading_fail), noData().getText().toString());
		Api.server();
		// The no-data text also acts as the retry button: tapping it reloads, and after the 10
		// rows arrive it is hidden while the activity stays open.
		noData().performClick();
		Api.until(() -> rows() == 10);
		assertEquals(View.GONE, noData().getVisibility());
		assertFalse(mCate.isFinishing());
	}

	private CateFragment fragment() {
		return (CateFragment) ((CateActivity) mCate).getSupportFragmentManager().findFragmentById(R.id.container);
	}
}
