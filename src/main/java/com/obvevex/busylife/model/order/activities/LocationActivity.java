package com.obvevex.busylife.model.order.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.order.fragment.LocationFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 配送员位置：LocationFragment，ORDER_ID 为 Serializable 的 Order
 */
public class LocationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new LocationFragment()).commit();
		}
	}
}
