package com.obvevex.busylife.slidingmenu;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The sliding menu view that SlidingActivityBase hands out; no screen of the app implements SlidingActivityBase, so
 * it holds nothing of its own.
 */
public class SlidingMenu extends RelativeLayout {

	public SlidingMenu(Context context) {
		super(context);
	}
}
