/*
 * Hosts TeaAffirmOrderFragment, keeps the instance that host returns, and forwards activity
 * results to it.
 */
package com.obvevex.busylife.model.tea.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obvevex.busylife.model.tea.fragment.TeaAffirmOrderFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * Hosts TeaAffirmOrderFragment.
 */
public class TeaAffirmOrderActivity extends BaseActivity {

	private TeaAffirmOrderFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = host(new TeaAffirmOrderFragment());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The mask keeps only the low 16 bits, so 0x10005 reaches the fragment as 5.
		// super.onActivityResult is not called.
		mFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
	}
}
