/*
 * Activity that, after the base onCreate, only passes a new TakeRestaurantSearchResultFragment to
 * BaseActivity.host and adds nothing of its own.
 */
package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.take.fragment.TakeRestaurantSearchResultFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 外卖商家搜索结果
 */
public class TakeRestaurantSearchResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new TakeRestaurantSearchResultFragment());
	}
}
