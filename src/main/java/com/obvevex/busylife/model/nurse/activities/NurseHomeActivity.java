package com.obvevex.busylife.model.nurse.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.nurse.fragment.NurseHomeFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 干洗护理首页：分类列表
 */
public class NurseHomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new NurseHomeFragment()).commit();
		}
	}
}
