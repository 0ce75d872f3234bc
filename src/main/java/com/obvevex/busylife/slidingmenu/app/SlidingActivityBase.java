package com.obvevex.busylife.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.obvevex.busylife.slidingmenu.SlidingMenu;

/**
 * SlidingActivity base
 * 
 */
public interface SlidingActivityBase {
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	public SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice
	 * versa.
	 */
	public void toggle();

	public void showAbove();

	public void showBehind();
}
