/*
 * Builds the Mine tab: onResume reads the saved User from SharePreferenceUtils and shows either
 * the login entry or the user row with a display name, and onClick routes each entry. The order
 * entry switches MainActivity's tab for anyone. Every other entry checks the saved user again and
 * sends a guest to login. Nothing is fetched from the network, so requestData is empty.
 */
package com.obvevex.busylife.model.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvevex.busylife.MainActivity;
import com.obvevex.busylife.TabSwitchListener;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.model.mine.activities.AddressManageActivity;
import com.obvevex.busylife.model.mine.activities.CollectActivity;
import com.obvevex.busylife.model.mine.activities.MyScoreActivity;
import com.obvevex.busylife.model.mine.activities.UserDataActivity;
import com.obvevex.busylife.model.mine.activities.VoucherActivity;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

/**
 * 我的：游客显示登录入口，登录后显示用户名（进入个人资料），以及各个子页面入口。
 */
public class MineFragment extends CommonFragment implements View.OnClickListener {

	private View mLogin;
	private View mUser;
	private TextView mName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.mine_title);
		mLogin = view.findViewById(R.id.mine_login);
		mUser = view.findViewById(R.id.mine_user);
		mName = (TextView) view.findViewById(R.id.mine_name);
		// Each listed id must exist in fragment_mine, since the findViewById result is used
		// without a null check. mine_btn has no branch of its own in onClick, so it does nothing
		// for a logged-in user and opens login for a guest.
		int[] clicks = { R.id.mine_btn, R.id.mine_user, R.id.mine_order, R.id.mine_address, R.id.mine_voucher,
				R.id.mine_collect, R.id.mine_score, R.id.mine_tyrant };
		for (int id : clicks) {
			view.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so coming back from login, or from logging out in the profile
		// screen, shows the right row without a reload.
		User user = SharePreferenceUtils.getInstance(getActivity()).getUser();
		mLogin.setVisibility(user == null ? View.VISIBLE : View.GONE);
		mUser.setVisibility(user == null ? View.GONE : View.VISIBLE);
		if (user != null) {
			// An empty or null username falls back to the phone number as the shown name.
			mName.setText(TextUtils.isEmpty(user.getUsername()) ? user.getPhone() : user.getUsername());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mine_order) {
			// This is checked before the login test, so a guest can still reach the order tab,
			// which shows its own login prompt.
			TabSwitchListener.getTabSwitchLisManager().switchTab(MainActivity.TAB_ORDER);
		} else if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
			// the other entries are the user's own pages
			UISkip.toLoginActivity(getActivity());
		} else if (v.getId() == R.id.mine_user) {
			startActivity(new Intent(getActivity(), UserDataActivity.class));
		} else if (v.getId() == R.id.mine_address) {
			startActivity(new Intent(getActivity(), AddressManageActivity.class));
		} else if (v.getId() == R.id.mine_voucher) {
			startActivity(new Intent(getActivity(), VoucherActivity.class));
		} else if (v.getId() == R.id.mine_collect) {
			startActivity(new Intent(getActivity(), CollectActivity.class));
		} else if (v.getId() == R.id.mine_score) {
			startActivity(new Intent(getActivity(), MyScoreActivity.class));
		} else if (v.getId() == R.id.mine_tyrant) {
			UISkip.toTyrantActivity(getActivity());
		}
	}

	@Override
	public void requestData() {
	}
}
