package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.mine.fragment.VoucherFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 抵用券：hosts VoucherFragment; started for result 823 with VOUCHER=823 (and VOUCHER_ENABLE_VALUE) it answers 824 with the picked voucher.
 */
public class VoucherActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new VoucherFragment());
	}
}
