/*
 * Keeps the hosted fragment and passes it both activity results and the back key.
 */
package com.obvevex.busylife.model.tea.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obvevex.busylife.model.tea.fragment.TeaAffirmProductFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * Hosts TeaAffirmProductFragment.
 */
public class TeaAffirmProductActivity extends BaseActivity {

	private TeaAffirmProductFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = host(new TeaAffirmProductFragment());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The mask keeps only the low 16 bits, so 0x10005 becomes 5. super is not called.
		mFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The default back handling is never called; removeRecommend alone decides what back does.
		mFragment.removeRecommend();
	}
}
