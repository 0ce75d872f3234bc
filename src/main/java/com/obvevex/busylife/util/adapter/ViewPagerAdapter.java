/*
 * Pages a fixed array of prebuilt views, adding each to the pager when needed and removing it when
 * released.
 */
package com.obvevex.busylife.util.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager over views made beforehand: page i is pages[i].
 */
public class ViewPagerAdapter extends PagerAdapter {

	private View[] mPages;

	public ViewPagerAdapter(View[] pages) {
		mPages = pages;
	}

	@Override
	public int getCount() {
		return mPages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mPages[position]);
		return mPages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
