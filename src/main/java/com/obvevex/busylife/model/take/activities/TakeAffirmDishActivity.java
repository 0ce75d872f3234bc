package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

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
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new TakeAffirmDishFragment()).commit();
		}
	}

	/**
	 * Back drops the recommended dish from the cart, as the header's back icon does.
	 */
	@Override
	public void onBackPressed() {
		((TakeAffirmDishFragment) getSupportFragmentManager().findFragmentById(R.id.container)).removeRecommend();
	}
}
