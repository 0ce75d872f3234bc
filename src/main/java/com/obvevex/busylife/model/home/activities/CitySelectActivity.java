package com.obvevex.busylife.model.home.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.home.fragment.CitySelectFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * Hosts CitySelectFragment; started for result 811, answers 812 with the circle chosen after the city.
 */
public class CitySelectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new CitySelectFragment()).commit();
		}
	}
}
