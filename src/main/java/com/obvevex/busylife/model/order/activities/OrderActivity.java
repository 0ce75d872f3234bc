package com.obvevex.busylife.model.order.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.util.activities.BaseHomeActivity;
import com.obvevex.busylifeclient.R;

/**
 * Content of MainActivity's order tab.
 */
public class OrderActivity extends BaseHomeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
	}
}
