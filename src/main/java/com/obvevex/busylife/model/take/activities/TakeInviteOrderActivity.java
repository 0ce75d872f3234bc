/*
 * Activity that, after the base onCreate, only passes a new TakeInviteOrderFragment to
 * BaseActivity.host and adds nothing of its own.
 */
package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.take.fragment.TakeInviteOrderFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 请客下单
 */
public class TakeInviteOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new TakeInviteOrderFragment());
	}
}
