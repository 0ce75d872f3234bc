/*
 * Shows one order as two pages, order state and order detail, swiped in a ViewPager under a row of
 * tab views. Both the tabs and the pages are sized from TABS, and tab index i opens page i.
 * selectTab keeps the red highlight on the current page whether the change came from a tap or a
 * swipe.
 */
package com.obvevex.busylife.model.order.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvevex.busylife.model.order.fragment.OrderDetailFragment;
import com.obvevex.busylife.model.order.fragment.OrderStateFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 我的订单: the state page (OrderStateFragment) and the detail page (OrderDetailFragment) of the
 * order ORDER_ID (its number).
 */
public class MyOrderActivity extends BaseActivity {

	/**
	 * Both the tab row and the adapter's page count come from this array; getItem gives
	 * OrderDetailFragment for every position past 0.
	 */
	private static final int[] TABS = { R.layout.tab_order_state, R.layout.tab_order_detail };
	private LinearLayout mTabContainer;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_order);
		setBackHeader(R.string.order_detail_title);
		((ImageView) findViewById(R.id.header_right_more)).setImageResource(R.drawable.icon_point_location);
		// the map text stands left of the deliverer icon
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.header_rignt_text).getLayoutParams();
		// Passing 0 turns ALIGN_PARENT_RIGHT off, so the LEFT_OF rule below can place the text
		// beside the icon.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		params.addRule(RelativeLayout.LEFT_OF, R.id.header_right_more);
		mTabContainer = (LinearLayout) findViewById(R.id.order_tab_container);
		for (int i = 0; i < TABS.length; i++) {
			// A final copy of the index lets each click listener keep its own page. mViewPager is
			// assigned below but is only read when a tab is clicked.
			final int page = i;
			View tab = getLayoutInflater().inflate(TABS[i], mTabContainer, false);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(page);
				}
			});
			mTabContainer.addView(tab);
		}
		mViewPager = (ViewPager) findViewById(R.id.order_viewpager);
		// FragmentPagerAdapter calls getItem only for positions without a stored fragment, so each
		// page is normally created once.
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return TABS.length;
			}

			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new OrderStateFragment() : new OrderDetailFragment();
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// onPageSelected does not fire for the starting page, so the first tab is colored here.
		selectTab(0);
	}

	private void selectTab(int page) {
		// Each tab's root view is cast to TextView, so every TABS layout must inflate to a
		// TextView.
		for (int i = 0; i < mTabContainer.getChildCount(); i++) {
			((TextView) mTabContainer.getChildAt(i)).setTextColor(getResources().getColor(
					i == page ? R.color.TextColor_RED : R.color.TextColorBLACK));
		}
	}
}
