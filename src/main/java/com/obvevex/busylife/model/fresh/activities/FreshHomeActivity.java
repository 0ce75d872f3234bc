/*
 * Hosts the fresh home fragment; mFragment is set in onCreate and used for every later activity
 * result.
 */
package com.obvevex.busylife.model.fresh.activities;

import android.content.Intent;
import android.os.Bundle;

import com.obvevex.busylife.model.fresh.fragment.FreshHomeFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * Hosts FreshHomeFragment.
 */
public class FreshHomeActivity extends BaseActivity {

	private FreshHomeFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = host(new FreshHomeFragment());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The fragment gets requestCode with its high bits dropped; for example, 0x20003 arrives
		// as 3.
		mFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
	}
}
