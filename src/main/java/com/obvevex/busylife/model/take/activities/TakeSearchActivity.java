package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.busylife.model.take.fragment.TakeDishSearchHistoryFragment;
import com.obvevex.busylife.model.take.fragment.TakeRestaurantSearchHistoryFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 外卖搜索：商家、菜品两个标签页，各带搜索历史
 */
public class TakeSearchActivity extends BaseActivity {

	private LinearLayout mTabContainer;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_take_search);
		View header = findViewById(R.id.take_search_header);
		((TextView) header.findViewById(R.id.header_title)).setText(R.string.take_search_hint);
		ImageView back = (ImageView) header.findViewById(R.id.header_left_icon);
		back.setImageResource(R.drawable.header_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.take_search_viewpager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					return new TakeRestaurantSearchHistoryFragment();
				}
				return new TakeDishSearchHistoryFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		mTabContainer = (LinearLayout) findViewById(R.id.take_search_tab_container);
		int[] tabs = { R.layout.tab_search_restaruant, R.layout.tab_search_dish };
		for (int i = 0; i < tabs.length; i++) {
			final int position = i;
			View tab = getLayoutInflater().inflate(tabs[i], mTabContainer, false);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabContainer.addView(tab);
		}
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabContainer.getChildCount(); i++) {
			((TextView) mTabContainer.getChildAt(i).findViewById(R.id.text)).setTextColor(getResources()
					.getColor(i == position ? R.color.TextColor_RED : R.color.TextColorBLACK));
		}
	}
}
