package com.obvevex.busylife.model.fresh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.fresh.fragment.FreshHomeFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * Hosts FreshHomeFragment.
 */
public class FreshHomeActivity extends BaseActivity {

	private FreshHomeFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		mFragment = (FreshHomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (mFragment == null) {
			mFragment = new FreshHomeFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
	}
}
