/*
 * Builds the search screen as two tabs over a view pager. The tab layouts and the pages returned
 * by the adapter are paired by position: restaurants first, then dishes.
 */
package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvevex.busylife.model.take.fragment.TakeDishSearchHistoryFragment;
import com.obvevex.busylife.model.take.fragment.TakeRestaurantSearchHistoryFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 外卖搜索：商家、菜品两个标签页，各带搜索历史
 */
public class TakeSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_take_search);
		setBackHeader(R.string.take_search_hint);
		// Index 0 is the restaurant tab and index 1 the dish tab, the same order that getItem
		// uses.
		int[] tabs = { R.layout.tab_search_restaruant, R.layout.tab_search_dish };
		setTabs(R.id.take_search_tab_container, tabs, R.id.take_search_viewpager, new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Every position other than 0 gets a dish history page, and each call creates a
				// new fragment.
				if (position == 0) {
					return new TakeRestaurantSearchHistoryFragment();
				}
				return new TakeDishSearchHistoryFragment();
			}

			@Override
			public int getCount() {
				// Kept equal to the two tab layouts above.
				return 2;
			}
		});
	}
}
