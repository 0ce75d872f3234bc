package com.obvevex.busylife.model.order.activities;

import android.os.Bundle;

import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
