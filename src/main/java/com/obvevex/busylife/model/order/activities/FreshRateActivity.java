/*
 * Hosts a new FreshRateFragment through BaseActivity's host; the screen adds nothing else.
 */
package com.obvevex.busylife.model.order.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.order.fragment.FreshRateFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 评价订单：FreshRateFragment，ORDER_ID 为订单号
 */
public class FreshRateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new FreshRateFragment());
	}
}
