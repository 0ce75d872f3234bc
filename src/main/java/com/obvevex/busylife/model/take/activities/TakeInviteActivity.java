/*
 * Shows the invite picture under a back header. Tapping the picture opens the dish list in invite
 * mode for the store named by the intent.
 */
package com.obvevex.busylife.model.take.activities;

import android.os.Bundle;
import android.view.View;

import com.obvevex.busylife.model.take.fragment.TakeDishListFragment;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 请客：请客图片，点击进入请客模式的餐厅菜单
 */
public class TakeInviteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_invite);
		// A missing STORE_ID becomes -1 and is passed on unchanged. Both extras are read once here
		// and captured as finals for the click listener.
		final int storeId = getIntent().getIntExtra(IntentBundleKey.STORE_ID, -1);
		final String storeName = getIntent().getStringExtra(IntentBundleKey.STORE_NAME);
		setBackHeader(R.string.take_invite);
		findViewById(R.id.take_invite_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UISkip.toTakeDishListActivity(TakeInviteActivity.this, storeId, storeName,
						TakeDishListFragment.MODE_INVITE);
			}
		});
	}
}
