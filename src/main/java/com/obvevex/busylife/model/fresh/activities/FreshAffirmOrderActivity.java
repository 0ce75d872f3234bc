/*
 * Hosts the fresh order-confirm fragment and passes each activity result straight to it.
 */
package com.obvevex.busylife.model.fresh.activities;

import android.content.Intent;
import android.os.Bundle;

import com.obvevex.busylife.model.fresh.fragment.FreshAffirmOrderFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * Hosts FreshAffirmOrderFragment.
 */
public class FreshAffirmOrderActivity extends BaseActivity {

	private FreshAffirmOrderFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = host(new FreshAffirmOrderFragment());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the low 16 bits of requestCode reach the fragment: 0x10011 arrives as 17, and 17
		// passes unchanged.
		mFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
	}
}
