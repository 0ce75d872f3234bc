package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.take.fragment.TakeInviteOrderFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 请客下单
 */
public class TakeInviteOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new TakeInviteOrderFragment()).commit();
		}
	}
}
