/*
 * Creates a DeliverLocationMapFragment once the base activity is set up. It reads no extras and
 * keeps no state of its own.
 */
package com.obvevex.busylife.model.home.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.home.fragment.DeliverLocationMapFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 配送员在地图上的位置：DeliverLocationMapFragment，ORDER_ID 为 Serializable 的 Order
 */
public class DeliverLocationMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new DeliverLocationMapFragment());
	}
}
