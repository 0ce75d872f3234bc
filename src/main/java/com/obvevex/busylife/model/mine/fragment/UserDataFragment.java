/*
 * Shows the profile menu. onResume writes the saved nickname into the nickname row, and onClick
 * opens the nickname or password screen, or logs out. Logging out clears the saved user and
 * finishes the activity, so the screen underneath reads the now-empty user when it resumes.
 */
package com.obvevex.busylife.model.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvevex.busylife.model.mine.activities.ChangePassActivity;
import com.obvevex.busylife.model.mine.activities.NickChangeActivity;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

/**
 * 个人资料：昵称、修改密码、退出登录。
 */
public class UserDataFragment extends CommonFragment implements View.OnClickListener {

	private TextView mNick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_data, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.user_data);
		mNick = (TextView) view.findViewById(R.id.user_data_tv_nick);
		mNick.setOnClickListener(this);
		view.findViewById(R.id.user_data_tv_change_pass).setOnClickListener(this);
		view.findViewById(R.id.user_data_exit).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The name is read on each resume so that a name saved by the nickname screen appears on
		// return; a null name shows just the label and the spacing.
		String nick = SharePreferenceUtils.getInstance(getActivity()).getUser().getUsername();
		mNick.setText(getString(R.string.user_data_nick) + "    " + (nick == null ? "" : nick));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_data_tv_nick:
			startActivity(new Intent(getActivity(), NickChangeActivity.class));
			break;
		case R.id.user_data_tv_change_pass:
			startActivity(new Intent(getActivity(), ChangePassActivity.class));
			break;
		case R.id.user_data_exit:
			// Clearing comes before finish so that whichever screen resumes next already sees no
			// user.
			SharePreferenceUtils.getInstance(getActivity()).clearUser();
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void requestData() {
	}
}
