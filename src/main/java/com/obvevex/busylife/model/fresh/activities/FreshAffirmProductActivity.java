/*
 * Hosts the fresh product-confirm fragment and hands it activity results and back presses.
 */
package com.obvevex.busylife.model.fresh.activities;

import android.content.Intent;
import android.os.Bundle;

import com.obvevex.busylife.model.fresh.fragment.FreshAffirmProductFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * Hosts FreshAffirmProductFragment.
 */
public class FreshAffirmProductActivity extends BaseActivity {

	private FreshAffirmProductFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = host(new FreshAffirmProductFragment());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the low 16 bits of requestCode are passed on; for example, 0x10005 arrives as 5.
		mFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish the activity by itself; it only calls
		// removeRecommend.
		mFragment.removeRecommend();
	}
}
