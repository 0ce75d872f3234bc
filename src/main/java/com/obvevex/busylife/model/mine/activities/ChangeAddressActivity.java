package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvevex.busylife.model.mine.fragment.ChangeAddressFragment;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 新增/修改收货地址：hosts ChangeAddressFragment (extra CHANGEADD_ID = the AddressManage to edit), answers 820.
 */
public class ChangeAddressActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new ChangeAddressFragment()).commit();
		}
	}
}
