/*
 * Activity that, after the base onCreate, only passes a new TakeRestaurantDetailFragment to
 * BaseActivity.host and adds nothing of its own.
 */
package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.take.fragment.TakeRestaurantDetailFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 餐厅主页
 */
public class TakeRestaurantDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new TakeRestaurantDetailFragment());
	}
}
