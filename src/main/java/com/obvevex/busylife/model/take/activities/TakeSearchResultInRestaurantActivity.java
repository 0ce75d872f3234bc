/*
 * Activity that, after the base onCreate, only passes a new TakeSearchResultInRestaurantFragment
 * to BaseActivity.host and adds nothing of its own.
 */
package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.take.fragment.TakeSearchResultInRestaurantFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 餐厅内搜索
 */
public class TakeSearchResultInRestaurantActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new TakeSearchResultInRestaurantFragment());
	}
}
