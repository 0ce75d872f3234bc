package com.obvevex.busylife.model.cate.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.cate.fragment.CateFragment;
import com.obvevex.busylife.util.activities.BaseHomeActivity;
import com.obvevex.busylifeclient.R;

/**
 * The cate tab: hosts CateFragment, the restaurant list; back twice leaves the app.
 */
public class CateActivity extends BaseHomeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new CateFragment()).commit();
		}
	}
}
