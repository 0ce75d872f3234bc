package com.obvevex.busylife.util.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The guide pager that FlowIndicator follows. No screen of the app shows the guide, so it holds only what
 * FlowIndicator names: the view type and the listener it is told through when the shown page changes.
 */
public class ViewFlow extends FrameLayout {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
	}
}
