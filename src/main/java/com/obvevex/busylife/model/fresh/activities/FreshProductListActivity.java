package com.obvevex.busylife.model.fresh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.fresh.fragment.FreshProductListFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * Hosts FreshProductListFragment.
 */
public class FreshProductListActivity extends BaseActivity {

	private FreshProductListFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		mFragment = (FreshProductListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (mFragment == null) {
			mFragment = new FreshProductListFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		mFragment.onBackPressed();
	}
}
