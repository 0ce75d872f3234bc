package com.obvevex.busylife.model.home.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.home.fragment.CircleSelectFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * Hosts CircleSelectFragment; started for result 813 with the extra cityId, answers 814 with the circle.
 */
public class CircleSelectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new CircleSelectFragment()).commit();
		}
	}
}
