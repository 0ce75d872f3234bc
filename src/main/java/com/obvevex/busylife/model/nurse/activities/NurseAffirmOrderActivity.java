/*
 * Screen that only hosts a new NurseAffirmOrderFragment, passed to BaseActivity's host, for
 * confirming a dry-cleaning order.
 */
package com.obvevex.busylife.model.nurse.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.nurse.fragment.NurseAffirmOrderFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 干洗护理：确认订单
 */
public class NurseAffirmOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new NurseAffirmOrderFragment());
	}
}
