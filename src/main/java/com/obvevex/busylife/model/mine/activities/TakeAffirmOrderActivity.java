/*
 * Adds nothing to BaseActivity beyond creating a fresh fragment in each onCreate and passing it to
 * host once the base setup has finished.
 */
package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.mine.fragment.TakeAffirmOrderFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 使用霸王餐下单：TakeAffirmOrderFragment，ORDER_ID 为领到的霸王餐id，成功时结果 826
 */
public class TakeAffirmOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new TakeAffirmOrderFragment());
	}
}
