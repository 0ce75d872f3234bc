package com.obvevex.busylife.model.order.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.order.fragment.FreshRateFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 评价订单：FreshRateFragment，ORDER_ID 为订单号
 */
public class FreshRateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new FreshRateFragment()).commit();
		}
	}
}
