/*
 * Static screen that shows the intro layout under a back header titled supervisor_info_intro; it
 * sends no requests and keeps no state.
 */
package com.obvevex.busylife.model.order.activities;

import android.os.Bundle;

import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 帮监管目的说明
 */
public class SupervisorOrderIntroActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_supervisor_order_intro);
		setBackHeader(R.string.supervisor_info_intro);
	}
}
