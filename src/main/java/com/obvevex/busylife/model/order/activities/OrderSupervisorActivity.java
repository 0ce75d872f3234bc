package com.obvevex.busylife.model.order.activities;

import android.os.Bundle;

import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 帮监管详情
 */
public class OrderSupervisorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
