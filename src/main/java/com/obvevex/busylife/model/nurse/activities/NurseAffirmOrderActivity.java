package com.obvevex.busylife.model.nurse.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.nurse.fragment.NurseAffirmOrderFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 干洗护理：确认订单
 */
public class NurseAffirmOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new NurseAffirmOrderFragment()).commit();
		}
	}
}
