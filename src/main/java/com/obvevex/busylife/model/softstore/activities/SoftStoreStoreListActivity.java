package com.obvevex.busylife.model.softstore.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.softstore.fragment.SoftStoreStoreListFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 软装：分类下的商家列表
 */
public class SoftStoreStoreListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new SoftStoreStoreListFragment()).commit();
		}
	}
}
