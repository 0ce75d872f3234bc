/*
 * Hosts a new LocationFragment through BaseActivity's host; the screen adds nothing else.
 */
package com.obvevex.busylife.model.order.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.order.fragment.LocationFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 配送员位置：LocationFragment，ORDER_ID 为 Serializable 的 Order
 */
public class LocationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new LocationFragment());
	}
}
