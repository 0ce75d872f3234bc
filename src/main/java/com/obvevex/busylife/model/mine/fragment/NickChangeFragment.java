/*
 * Edits the logged-in user's nickname. onViewCreated fills the field from the saved User, onClick
 * clears or validates the field and starts the request, and requestData sends the trimmed name
 * with the user id. On a zero code the returned nick is written into the same User object and
 * saved back through SharePreferenceUtils before the activity closes; any other outcome only shows
 * a failure toast. mUser is loaded once in onViewCreated and is shared by the request and the
 * success callback.
 */
package com.obvevex.busylife.model.mine.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.model.mine.bean.Nick;
import com.obvevex.busylife.model.mine.parser.NickChangeParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.net.URLString;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

/**
 * 修改昵称
 */
public class NickChangeFragment extends CommonFragment implements View.OnClickListener {

	private EditText mEtNick;
	private User mUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nick_change, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.nick_change);
		mUser = SharePreferenceUtils.getInstance(getActivity()).getUser();
		mEtNick = (EditText) view.findViewById(R.id.nick_change_et);
		// If the saved username is null, TextView's setText shows an empty field.
		mEtNick.setText(mUser.getUsername());
		view.findViewById(R.id.nick_change_et_clear).setOnClickListener(this);
		view.findViewById(R.id.nick_change_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nick_change_et_clear) {
			mEtNick.setText("");
		} else if (TextUtils.isEmpty(mEtNick.getText().toString().trim())) {
			showSmartToast(R.string.nick_hint, Toast.LENGTH_SHORT);
		} else {
			// The request itself is built in requestData below.
			startReqTask(this);
		}
	}

	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl(URLString.BusyLifeBaseUrl + URLString.NICK_CHANGE);
		// The name is trimmed again here so that the value sent matches the one onClick checked;
		// for example, "  Tom " is sent as "Tom".
		url.setmGetParamPrefix(URLString.NICK_CHANGE_NAME).setmGetParamValues(mEtNick.getText().toString().trim());
		url.setmGetParamPrefix(URLString.USER_ID).setmGetParamValues(mUser.getId() + "");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		// This request is a POST, unlike the voucher and order lists, which leave the request
		// method unset.
		param.setPostRequestMethod();
		param.setmParserClassName(NickChangeParser.class.getName());
		RequestManager.getRequestData(getActivity(), new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The reply can arrive after the user has left the screen. With no activity, the
				// toast and finish calls below would fail, so the callback stops here.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Any pending 2307 message on the base class's mLoadHandler is removed before one
				// is sent, so only one is queued; the error path does the same with 2306.
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				Nick nick = (Nick) object;
				if (nick != null && nick.getmCode() == 0) {
					// The server's returned nick is stored, not the typed text. Saving the shared
					// User lets MineFragment and UserDataFragment read the new name on their next
					// onResume.
					mUser.setUsername(nick.getmNick());
					SharePreferenceUtils.getInstance(getActivity()).saveUser(mUser);
					showSmartToast(R.string.nick_change_success, Toast.LENGTH_SHORT);
					getActivity().finish();
				} else {
					showSmartToast(R.string.nick_change_fail, Toast.LENGTH_SHORT);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				showSmartToast(R.string.nick_change_fail, Toast.LENGTH_SHORT);
			}
		}, param);
	}
}
