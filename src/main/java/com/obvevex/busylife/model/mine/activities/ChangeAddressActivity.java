/*
 * Creates a ChangeAddressFragment once the base activity is set up. It reads no extras and sets no
 * result itself.
 */
package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.mine.fragment.ChangeAddressFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 新增/修改收货地址：hosts ChangeAddressFragment (extra CHANGEADD_ID = the AddressManage to edit), answers 820.
 */
public class ChangeAddressActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new ChangeAddressFragment());
	}
}
