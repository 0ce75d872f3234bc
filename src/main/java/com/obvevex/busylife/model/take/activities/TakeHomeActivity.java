/*
 * Activity that, after the base onCreate, only passes a new TakeHomeFragment to BaseActivity.host
 * and adds nothing of its own.
 */
package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.take.fragment.TakeHomeFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 外卖首页：商家列表
 */
public class TakeHomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new TakeHomeFragment());
	}
}
