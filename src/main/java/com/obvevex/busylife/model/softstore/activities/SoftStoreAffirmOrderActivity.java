/*
 * Activity that, after the base onCreate, only passes a new SoftStoreAffirmOrderFragment to
 * BaseActivity.host and adds nothing of its own.
 */
package com.obvevex.busylife.model.softstore.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.softstore.fragment.SoftStoreAffirmOrderFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 软装：确认订单
 */
public class SoftStoreAffirmOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new SoftStoreAffirmOrderFragment());
	}
}
