package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.take.fragment.TakeDishListFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 餐厅菜单与购物车
 */
public class TakeDishListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new TakeDishListFragment());
	}

	/**
	 * Back asks before emptying a full cart, as the header's back icon does.
	 */
	@Override
	public void onBackPressed() {
		((TakeDishListFragment) getSupportFragmentManager().findFragmentById(R.id.container)).finishActivity();
	}
}
