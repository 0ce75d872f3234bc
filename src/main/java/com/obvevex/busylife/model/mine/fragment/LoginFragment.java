/*
 * Runs login, registration and password reset in one screen. The pages are children of mPages
 * shown one at a time by showPage, which also sets mPage; the register and forget pages use index
 * mPage - 1 into the paired field arrays, 0 for register and 1 for forget. One requestData builds
 * the login, code or submit request from mReqFlag, and one success listener dispatches on the
 * reply type: User, SmsCode or ResultInfo. Submitting needs a token from an earlier code request
 * in mSmsCode; a successful submit copies the phone into the login form and returns to the login
 * page.
 */
package com.obvevex.busylife.model.mine.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bean.SmsCode;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.model.mine.parser.LoginParser;
import com.obvevex.busylife.model.take.parser.SmsCodeParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.JsonKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

/**
 * 登录页：登录、注册两个标签，忘记密码页在同一容器里。注册与找回密码都先取短信验证码（token），再提交新密码。
 */
public class LoginFragment extends CommonFragment implements View.OnClickListener {

	/**
	 * Page numbers double as child indexes of mPages, so the layout's children must be in the
	 * order login, register, forget.
	 */
	private static final int PAGE_LOGIN = 0;
	private static final int PAGE_REGISTER = 1;
	private static final int PAGE_FORGET = 2;

	/**
	 * Chooses what requestData builds; set just before each startReqTask.
	 */
	private static final int FLAG_LOGIN = 0x110;
	private static final int FLAG_CODE = 0x111;
	private static final int FLAG_SUBMIT = 0x112;
	/**
	 * What-code of the countdown tick; only mTimeHandler sends or removes it.
	 */
	private final int MSG_UPDATE_TIME = 0x1F4;

	private int mReqFlag = FLAG_LOGIN;
	private int mPage = PAGE_LOGIN;
	/**
	 * Seconds left on the code countdown; getCode sets 60 and each tick lowers it by one.
	 */
	private int mTotalTime;
	private ViewGroup mPages;
	private View mLoginTab;
	private View mRegisterTab;
	private EditText mLoginPhone;
	private EditText mLoginPass;
	// index 0 register page, 1 forget page
	private EditText[] mPhone = new EditText[2];
	private EditText[] mCode = new EditText[2];
	private EditText[] mPass = new EditText[2];
	private TextView[] mCodeText = new TextView[2];
	/**
	 * Reply to the last code request; its token is required by submit and cleared after a
	 * successful one. Shared by both pages, so a code fetched on the register page is still held
	 * after switching to forget.
	 */
	private SmsCode mSmsCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine_login, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		ViewGroup tabs = (ViewGroup) view.findViewById(R.id.login_tab_container);
		// Tabs are inflated here and only login and register get one; the forget page is reached
		// only through login_forget.
		mLoginTab = LayoutInflater.from(getActivity()).inflate(R.layout.tab_minelogin_login, tabs, false);
		mRegisterTab = LayoutInflater.from(getActivity()).inflate(R.layout.tab_minelogin_register, tabs, false);
		tabs.addView(mLoginTab);
		tabs.addView(mRegisterTab);
		mPages = (ViewGroup) view.findViewById(R.id.login_viewpager);
		mLoginPhone = (EditText) view.findViewById(R.id.login_phone);
		mLoginPass = (EditText) view.findViewById(R.id.login_pass);
		mPhone[0] = (EditText) view.findViewById(R.id.register_phone);
		mCode[0] = (EditText) view.findViewById(R.id.register_code);
		mPass[0] = (EditText) view.findViewById(R.id.register_pass);
		mCodeText[0] = (TextView) view.findViewById(R.id.register_code_text);
		mPhone[1] = (EditText) view.findViewById(R.id.forget_phone);
		mCode[1] = (EditText) view.findViewById(R.id.forget_code);
		mPass[1] = (EditText) view.findViewById(R.id.forget_pass);
		mCodeText[1] = (TextView) view.findViewById(R.id.forget_code_text);
		// All six buttons share onClick, which tells them apart by view id.
		int[] clicks = { R.id.login_btn, R.id.login_forget, R.id.register_code_text, R.id.register_btn,
				R.id.forget_code_text, R.id.forget_btn };
		for (int id : clicks) {
			view.findViewById(id).setOnClickListener(this);
		}
		mLoginTab.setOnClickListener(this);
		mRegisterTab.setOnClickListener(this);
		showPage(PAGE_LOGIN);
	}

	private void showPage(int page) {
		mPage = page;
		// Shows only the child at the page index; e.g. page 2 hides children 0 and 1.
		for (int i = 0; i < mPages.getChildCount(); i++) {
			mPages.getChildAt(i).setVisibility(i == page ? View.VISIBLE : View.GONE);
		}
		// On the forget page neither tab is selected.
		mLoginTab.setSelected(page == PAGE_LOGIN);
		mRegisterTab.setSelected(page == PAGE_REGISTER);
		setTitleText(page == PAGE_FORGET ? R.string.find_text : page == PAGE_REGISTER ? R.string.register_text
				: R.string.login_text);
	}

	@Override
	public void onClick(View v) {
		if (v == mLoginTab) {
			showPage(PAGE_LOGIN);
		} else if (v == mRegisterTab) {
			showPage(PAGE_REGISTER);
		} else if (v.getId() == R.id.login_forget) {
			showPage(PAGE_FORGET);
		} else if (v.getId() == R.id.login_btn) {
			// Login checks the phone format, then a non-empty password, before any request.
			if (!Utility.isPhone(mLoginPhone.getText().toString().trim())) {
				showSmartToast(R.string.phone_error, Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(mLoginPass.getText().toString().trim())) {
				showSmartToast(R.string.error_no_input_password, Toast.LENGTH_SHORT);
			} else {
				mReqFlag = FLAG_LOGIN;
				startReqTask(this);
			}
		} else if (v.getId() == R.id.register_code_text || v.getId() == R.id.forget_code_text) {
			getCode();
		} else {
			// register_btn or forget_btn
			int i = mPage - 1;
			// Checks run in order, token, then code, then password; the first failure toasts and
			// stops.
			if (mSmsCode == null || TextUtils.isEmpty(mSmsCode.getmToken())) {
				showSmartToast(R.string.error_no_get_sms_code, Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(mCode[i].getText().toString().trim())) {
				showSmartToast(R.string.error_no_input_sms_code, Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(mPass[i].getText().toString().trim())) {
				showSmartToast(R.string.error_no_input_password, Toast.LENGTH_SHORT);
			} else {
				mReqFlag = FLAG_SUBMIT;
				startReqTask(this);
			}
		}
	}

	private void getCode() {
		if (!Utility.isPhone(mPhone[mPage - 1].getText().toString().trim())) {
			showSmartToast(R.string.phone_error, Toast.LENGTH_SHORT);
			return;
		}
		// A disabled view takes no clicks, so a second tap cannot send another code request until
		// the countdown re-enables it.
		mCodeText[mPage - 1].setEnabled(false);
		// The countdown starts before the reply arrives; the first tick runs at once, so 60 shows
		// as 59 seconds right away.
		mTotalTime = 60;
		// Removing queued ticks first keeps two countdowns from running together.
		mTimeHandler.removeMessages(MSG_UPDATE_TIME);
		mTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
		mReqFlag = FLAG_CODE;
		startReqTask(this);
	}

	private Handler mTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each tick lowers the count and updates both code buttons; only disabled ones show
			// the count, so an idle button on the other page keeps its label.
			mTotalTime--;
			for (TextView text : mCodeText) {
				if (mTotalTime > 0 && !text.isEnabled()) {
					text.setText(mTotalTime + " 秒");
				} else if (mTotalTime <= 0) {
					text.setText(R.string.find_code_text);
					text.setEnabled(true);
				}
			}
			if (mTotalTime > 0) {
				sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Stops pending ticks so none touch the views after they are gone.
		mTimeHandler.removeMessages(MSG_UPDATE_TIME);
		super.onDestroyView();
	}

	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		RequestParam param = new RequestParam();
		switch (mReqFlag) {
		case FLAG_LOGIN:
			url.setmBaseUrl(Constant.BASE_URL + Constant.LOGIN_URL);
			url.setmGetParamPrefix(JsonKey.UserKey.MOBILE).setmGetParamValues(mLoginPhone.getText().toString().trim());
			url.setmGetParamPrefix(JsonKey.UserKey.PASS).setmGetParamValues(mLoginPass.getText().toString().trim());
			// The push registration id from JPushInterface is sent with the login.
			url.setmGetParamPrefix(JsonKey.UserKey.PUSH).setmGetParamValues(JPushInterface.getRegistrationID(getActivity()));
			param.setPostRequestMethod();
			param.setmParserClassName(LoginParser.class.getName());
			break;
		case FLAG_CODE:
			url.setmBaseUrl(Constant.BASE_URL + Constant.CODE_URL);
			// The code request uses the phone field of the current page.
			url.setmGetParamPrefix(JsonKey.UserKey.MOBILE).setmGetParamValues(mPhone[mPage - 1].getText().toString().trim());
			param.setmParserClassName(SmsCodeParser.class.getName());
			break;
		default:
			int i = mPage - 1;
			// Submit goes to the register or forget URL by page, carrying phone, typed code, the
			// token from the code reply and the new password.
			url.setmBaseUrl(Constant.BASE_URL + (mPage == PAGE_REGISTER ? Constant.REGISTER_URL : Constant.FORGET_URL));
			url.setmGetParamPrefix(JsonKey.UserKey.MOBILE).setmGetParamValues(mPhone[i].getText().toString().trim());
			url.setmGetParamPrefix(JsonKey.UserKey.SMS).setmGetParamValues(mCode[i].getText().toString().trim());
			url.setmGetParamPrefix(JsonKey.UserKey.TOKEN).setmGetParamValues(mSmsCode.getmToken());
			url.setmGetParamPrefix(JsonKey.UserKey.PASS).setmGetParamValues(mPass[i].getText().toString().trim());
			param.setPostRequestMethod();
			param.setmParserClassName(CommonParser.class.getName());
			break;
		}
		param.setmHttpURL(url);
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Late replies after the fragment leaves its activity are dropped.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Message 2307 goes to the base load handler, removed first so only one is queued.
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				if (object instanceof User) {
					User user = (User) object;
					// LoginParser leaves the id 0 when the reply carries no user
					if (user.getId() == 0) {
						showSmartToast(R.string.login_error, Toast.LENGTH_SHORT);
					} else {
						SharePreferenceUtils.getInstance(getActivity()).saveUser(user);
						showSmartToast(R.string.login_success, Toast.LENGTH_SHORT);
						// LOGIN_SUCCESS tells the caller the login finished before this screen
						// closes.
						getActivity().setResult(Constant.LOGIN_SUCCESS);
						getActivity().finish();
					}
				} else if (object instanceof SmsCode) {
					mSmsCode = (SmsCode) object;
					// An empty token ends the countdown at once: mTotalTime 0 becomes -1 in the
					// tick, which restores and re-enables the buttons and posts no further tick.
					if (TextUtils.isEmpty(mSmsCode.getmToken())) {
						mTotalTime = 0;
						mTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
						showSmartToast(R.string.error_get_sms_code, Toast.LENGTH_SHORT);
					}
				} else if (object instanceof ResultInfo) {
					ResultInfo info = (ResultInfo) object;
					// A non-zero code shows the server message and leaves the page as it is for
					// another try.
					if (info.getmCode() != 0) {
						showSmartToast(info.getmMessage(), Toast.LENGTH_SHORT);
						return;
					}
					showSmartToast(mPage == PAGE_REGISTER ? R.string.register_success : R.string.find_success,
							Toast.LENGTH_SHORT);
					// Prefills login with the phone just used and clears the password; dropping
					// mSmsCode means a new submit needs a fresh code.
					mLoginPhone.setText(mPhone[mPage - 1].getText().toString().trim());
					mLoginPass.setText("");
					mSmsCode = null;
					showPage(PAGE_LOGIN);
				}
			}
		};
	}
}
