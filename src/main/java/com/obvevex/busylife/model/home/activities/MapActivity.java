package com.obvevex.busylife.model.home.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.home.fragment.MapFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * Hosts MapFragment; started for result 827 with the extra cityId, answers 828 with the circle at the map's centre.
 */
public class MapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new MapFragment());
	}
}
