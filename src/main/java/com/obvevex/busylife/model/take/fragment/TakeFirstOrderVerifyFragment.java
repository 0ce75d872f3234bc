/*
 * Lets a user verify a phone number with an SMS code and log in before going on with an order. The
 * get-code click checks the number, starts a 60-second countdown on the button and requests a code
 * whose token is kept in mSmsCode. The confirm click needs that token and a typed code, then sends
 * a login request. requestData chooses its request from mReqFlag, which each click sets just
 * before calling it, and both requests share one success listener that tells the replies apart by
 * their type. A successful login saves the user, closes earlier confirmation screens for the page
 * type read from the launching intent, opens the matching order-confirm screen and finishes the
 * host activity.
 */
package com.obvevex.busylife.model.take.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.SmsCode;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.model.fresh.activities.FreshAffirmOrderActivity;
import com.obvevex.busylife.model.fresh.activities.FreshAffirmProductActivity;
import com.obvevex.busylife.model.nurse.activities.NurseAffirmOrderActivity;
import com.obvevex.busylife.model.nurse.activities.NurseAffirmProductActivity;
import com.obvevex.busylife.model.take.activities.TakeAffirmDishActivity;
import com.obvevex.busylife.model.take.activities.TakeAffirmOrderActivity;
import com.obvevex.busylife.model.take.parser.SmsCodeParser;
import com.obvevex.busylife.model.take.parser.TakeFirstOrderVerifyParser;
import com.obvevex.busylife.model.tea.activity.TeaAffirmOrderActivity;
import com.obvevex.busylife.model.tea.activity.TeaAffirmProductActivity;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.AppManager;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

/**
 * 
 * @Description:点餐随机验证页面
 *  
 */
public class TakeFirstOrderVerifyFragment extends CommonFragment{

	/**
	 * Request selectors for requestData; FLAG_NORMAL means no request is pending.
	 */
	private static final int FLAG_CODE=0x110;
	private static final int FLAG_VERIFY=0x111;
	private static final int FLAG_NORMAL = 0x112;

	/**16：点餐 17:鲜果坊 18：做家务 20：软件 19 美味茶*/
	public static final int TYPE_TAKE= 0x10;
	/**
	 * Values of the intent TYPE extra that skip() switches on; any other value, including the
	 * default -1, makes skip() open no screen.
	 */
	public static final int TYPE_FRESH= 0x11;
	public static final int TYPE_NURSE= 0x12;
	public static final int TYPE_TEA= 0x13;
	public static final int TYPE_SOFT= 0x14;

	/**
	 * Countdown state shared by getCode, the success listener and timeHandle; timeHandle
	 * decrements it before testing it, so it is the count after the next tick.
	 */
	private int secondsLeft;
	private final int MSG_UPDATE_TIME=0x1F4;

	/**
	 * Set by a click handler just before requestData and reset inside it, so a later call made
	 * without setting a new flag sends nothing.
	 */
	private int mReqFlag=FLAG_NORMAL;

	private EditText mEtUserPhone;
	private EditText mEtVerifyCode;
	private TextView mTvGetVerifyCode;
	private TextView mTvAffirm;
	private TextView mTvLogin;

	/**
	 * Captured when a code is requested and reused unchanged by the login request, even if the
	 * field is edited afterwards.
	 */
	private String phoneNum;
	private String smsCode;
	private String passWord;
	private String pushKey;
	private int storeId;
	/**
	 * Non-null with a token only after a code reply carried one; the confirm click refuses to log
	 * in until then.
	 */
	private SmsCode mSmsCode;

	private int categoryId;
	private int type=-1;

	/***
	 * 读取店铺、页面类型和分类参数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras fall back to -1 for store and type and 0 for category.
		storeId=getActivity().getIntent().getIntExtra(IntentBundleKey.STORE_ID, -1);
		type=getActivity().getIntent().getIntExtra(IntentBundleKey.TYPE,-1);
		categoryId = getActivity().getIntent().getIntExtra(IntentBundleKey.CATEGORY_ID,0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_take_first_order_verify, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
	}

	/**
	 * 
	 * 初始化页面头部，设置图标和标题
	 */
	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.take_first_order_verify);
	}


	//初始化页面控件
	private void initViews(View view){
		mEtUserPhone =(EditText)view.findViewById(R.id.take_first_order_verify_user_phone);
		mEtVerifyCode =(EditText)view.findViewById(R.id.take_first_order_verify_code);
		mTvGetVerifyCode =(TextView)view.findViewById(R.id.take_first_order_verify_get_code);
		mTvGetVerifyCode.setOnClickListener(getClickListener());
		mTvAffirm =(TextView)view.findViewById(R.id.take_first_order_verify_affirm);
		mTvAffirm.setOnClickListener(getClickListener());
		mTvLogin =(TextView)view.findViewById(R.id.take_first_order_verify_login);
		mTvLogin.setOnClickListener(getClickListener());
	}



	/**
	 * 处理点击点餐页面控件点击事件
	 */
	private  OnClickListener getClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.take_first_order_verify_get_code:
					getCode();
					break;
				case R.id.take_first_order_verify_affirm:
					// A login needs both the server token from an earlier code request and a
					// non-empty typed code; each missing piece gets its own toast.
					if(mSmsCode!=null&&!TextUtils.isEmpty(mSmsCode.getmToken())){
						if(TextUtils.isEmpty(mEtVerifyCode.getText().toString().trim())){
							SmartToast.makeText(getActivity(), R.string.error_no_input_sms_code,Toast.LENGTH_SHORT).show();
						}else{
							smsCode=mEtVerifyCode.getText().toString().trim();
							// The flag must be set before requestData, which reads it to choose
							// the login request.
							mReqFlag=FLAG_VERIFY;
							requestData();
							SmartToast.makeText(getActivity(), R.string.take_first_order_verify_loading,Toast.LENGTH_SHORT).show();
						}
					}else{
						SmartToast.makeText(getActivity(), R.string.error_no_get_sms_code,Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.take_first_order_verify_login:
					UISkip.toLoginActivity(getActivity());
					break;
				default:
					break;
				}
			}
		};
	}

	/***
	 * 获得验证码
	 */
	protected void getCode() {
		phoneNum=mEtUserPhone.getText().toString().trim();
		if(TextUtils.isEmpty(phoneNum)){
			SmartToast.makeText(getActivity(), R.string.input_error, Toast.LENGTH_SHORT).show();
		}else if(!Utility.isPhone(phoneNum)){
			SmartToast.makeText(getActivity(), R.string.phone_error, Toast.LENGTH_SHORT).show();
			mEtUserPhone.setText("");
		}else {
			// The button is disabled first and the first tick is sent at once, so 60 becomes 59
			// and "59 秒" shows straight away.
			mTvGetVerifyCode.setEnabled(false);
			secondsLeft=60;
			//  设计为60秒
			timeHandle.sendEmptyMessage(MSG_UPDATE_TIME);
			SmartToast.makeText_2(getActivity(), "短信已发送", Toast.LENGTH_SHORT).show();
			mReqFlag=FLAG_CODE;
			requestData();
		}
	}


	/**
	 * 处理倒计时
	 */
	private Handler timeHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_TIME:
				// Example: from 60, ticks show 59 down to 1 a second apart; the tick that reaches
				// 0 lands in the last branch, which restores the plain label and stops
				// rescheduling.
				secondsLeft--;
				if (secondsLeft > 0) {
					mTvGetVerifyCode.setText(secondsLeft + " 秒");
					timeHandle.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
				} else if(secondsLeft <=-2){
					mTvGetVerifyCode.setText(R.string.take_first_order_verify_get_verfy_code_again);
					mTvGetVerifyCode.setEnabled(true);
				}else{
					mTvGetVerifyCode.setText(R.string.take_first_order_verify_get_verfy_code);
					mTvGetVerifyCode.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}
	};


	@Override
	public void requestData() {
		switch(mReqFlag){
		case FLAG_CODE:
			// The flag is reset before the request is built, so each click sends one request.
			mReqFlag=FLAG_NORMAL;
			HttpURL urlCode=new HttpURL();
			urlCode.setmBaseUrl("https://203.0.113.10/api/auth/smscode");
			urlCode.setmGetParamPrefix("mobile").setmGetParamValues(phoneNum);
			RequestParam paramCode=new RequestParam();
			paramCode.setmHttpURL(urlCode);
			paramCode.setmParserClassName(SmsCodeParser.class.getName());
			RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(),
					createMyReqErrorListener(), paramCode);
			break;
		case FLAG_VERIFY://验证随机吗正确性，成功后登陆操作
			mReqFlag=FLAG_NORMAL;
			HttpURL urlLogin=new HttpURL();
			urlLogin.setmBaseUrl("https://203.0.113.10/api/auth/login");
			urlLogin.setmGetParamPrefix("mobile").setmGetParamValues(phoneNum);
			// The login carries the phone number from getCode, the typed code, the token from the
			// code reply and the device's push registration ID, and is sent as a POST.
			urlLogin.setmGetParamPrefix("smscode").setmGetParamValues(smsCode);
			urlLogin.setmGetParamPrefix("token").setmGetParamValues(mSmsCode.getmToken());
			urlLogin.setmGetParamPrefix("pushKey").setmGetParamValues(JPushInterface.getRegistrationID(getActivity()));
			RequestParam paramLogin=new RequestParam();
			paramLogin.setPostRequestMethod();
			paramLogin.setmHttpURL(urlLogin);
			paramLogin.setmParserClassName(TakeFirstOrderVerifyParser.class.getName());
			RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(),
					createMyReqErrorListener(), paramLogin);
			break;
		case FLAG_NORMAL:
			mReqFlag=FLAG_NORMAL;
			break;
		default:
			break;
		}
	}


	private  Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Replies can arrive after the fragment has left its activity; they are dropped
				// then, since the toasts and screen changes below need the activity.
				if (getActivity()==null||isDetached()) {
					return;
				}
				// Any queued 2307 message is removed before one is posted, so only one is pending
				// on mLoadHandler.
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				if(object instanceof SmsCode){
					SmsCode sc=(SmsCode)object;
					if(sc==null||TextUtils.isEmpty(sc.getmToken())){
						// Setting -2 makes the tick posted next turn the count into -3, showing
						// the retry label and enabling the button at once.
						secondsLeft=-2;
						timeHandle.sendEmptyMessage(MSG_UPDATE_TIME);
						SmartToast.makeText(getActivity(), R.string.error_get_sms_code,Toast.LENGTH_SHORT).show();
					}else{
						mSmsCode=sc;
					}
				}else if(object instanceof User){
					User u=(User)object;
					if(u!=null){
						int code=u.getCode();
						// Codes 424, 409 and -1 each show their own error and keep the user here;
						// any other code counts as success.
						if(code==424){
							SmartToast.makeText(getActivity(), R.string.error_424,Toast.LENGTH_SHORT).show();
						}else if(code ==409){
							SmartToast.makeText(getActivity(), R.string.error_409,Toast.LENGTH_SHORT).show();
						}else if(code == -1){
							SmartToast.makeText(getActivity(), R.string.error_unkonwn,Toast.LENGTH_SHORT).show();
						}else{
							// The user is saved before skip(), and the host activity is finished
							// after it, even when skip() opens nothing.
							SharePreferenceUtils.getInstance(getActivity()).saveUser(u);
							SmartToast.makeText(getActivity(), R.string.take_first_order_verify_success,Toast.LENGTH_SHORT).show();
							skip();
							getActivity().finish();
						}
					}
				}
			}
		};
	}

	protected void skip() {
		// For each known type, the earlier confirmation screens of that flow are closed before a
		// fresh order-confirm screen is opened. The take flow passes the store id and the fresh
		// flow passes the category id from the intent.
		switch (type) {
		case TYPE_TAKE:
			AppManager.getAppManager().finishActivity(TakeAffirmDishActivity.class);
			AppManager.getAppManager().finishActivity(TakeAffirmOrderActivity.class);
			// A second TakeAffirmOrderActivity class from the mine package is closed as well.
			AppManager.getAppManager().finishActivity(com.obvevex.busylife.model.mine.activities.TakeAffirmOrderActivity.class);
			UISkip.toTakeAffirmOrderActivity(getActivity(), storeId);
			break;
		case TYPE_FRESH:
			AppManager.getAppManager().finishActivity(FreshAffirmOrderActivity.class);
			AppManager.getAppManager().finishActivity(FreshAffirmProductActivity.class);
			UISkip.toFreshAffirmOrderActivity(getActivity(),categoryId);
			break;
		case TYPE_NURSE:
			AppManager.getAppManager().finishActivity(NurseAffirmOrderActivity.class);
			AppManager.getAppManager().finishActivity(NurseAffirmProductActivity.class);
			UISkip.toNurseAffirmOrderActivity(getActivity());
			break;
		case TYPE_TEA:
			AppManager.getAppManager().finishActivity(TeaAffirmOrderActivity.class);
			AppManager.getAppManager().finishActivity(TeaAffirmProductActivity.class);
			UISkip.toTeaAffirmOrderActivity(getActivity());
			break;
		// TYPE_SOFT opens no screen, so after login the host activity just finishes.
		case TYPE_SOFT:
			break;

		default:
			break;
		}
	}

	private  Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() ==null ||isDetached()) {
					return;
				}
				// Any request failure ends with the same generic toast; the message is only
				// logged, and a 2306 message replaces any queued one on mLoadHandler.
				AppLog.Loge(" data failed to load"+error.getMessage());
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				SmartToast.makeText(getActivity(), R.string.error_for_request,Toast.LENGTH_SHORT).show();
			}
		};
	}

}
