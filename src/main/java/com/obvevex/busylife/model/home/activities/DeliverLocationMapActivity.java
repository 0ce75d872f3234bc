package com.obvevex.busylife.model.home.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.home.fragment.DeliverLocationMapFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 配送员在地图上的位置：DeliverLocationMapFragment，ORDER_ID 为 Serializable 的 Order
 */
public class DeliverLocationMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new DeliverLocationMapFragment()).commit();
		}
	}
}
