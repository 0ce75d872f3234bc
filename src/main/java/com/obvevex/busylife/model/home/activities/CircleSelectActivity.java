package com.obvevex.busylife.model.home.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.home.fragment.CircleSelectFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * Hosts CircleSelectFragment; started for result 813 with the extra cityId, answers 814 with the circle.
 */
public class CircleSelectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new CircleSelectFragment());
	}
}
