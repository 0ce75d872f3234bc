package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.mine.fragment.MineFragment;
import com.obvevex.busylife.util.activities.BaseHomeActivity;
import com.obvevex.busylifeclient.R;

/**
 * Content of MainActivity's mine tab.
 */
public class MineActivity extends BaseHomeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new MineFragment()).commit();
		}
	}
}
