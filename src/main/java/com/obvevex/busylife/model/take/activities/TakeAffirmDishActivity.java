package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.take.fragment.TakeAffirmDishFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 确认菜品
 */
public class TakeAffirmDishActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new TakeAffirmDishFragment());
	}

	/**
	 * Back drops the recommended dish from the cart, as the header's back icon does.
	 */
	@Override
	public void onBackPressed() {
		((TakeAffirmDishFragment) getSupportFragmentManager().findFragmentById(R.id.container)).removeRecommend();
	}
}
