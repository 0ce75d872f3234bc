package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.mine.fragment.AddressManageFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 收货地址管理：hosts AddressManageFragment; started for result 817 with ADDRESS_EXTRA=817 it answers 818 with the picked address.
 */
public class AddressManageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new AddressManageFragment());
	}
}
