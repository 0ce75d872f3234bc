package com.obvevex.busylife.model.home.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.home.fragment.CitySelectFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * Hosts CitySelectFragment; started for result 811, answers 812 with the circle chosen after the city.
 */
public class CitySelectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new CitySelectFragment());
	}
}
