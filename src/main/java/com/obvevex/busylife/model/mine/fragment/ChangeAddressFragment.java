/*
 * Lets the user add a new delivery address, edit an existing one, or mark an existing one as the
 * default. When the host activity's intent carries an AddressManage extra, the form is prefilled
 * and edit mode is used; otherwise add mode starts with the saved city. A Baidu LocationClient
 * started in onCreate keeps updating mLatitude and mLongitude. The save button validates the form,
 * then change() polls once a second through mChangeHandler until both coordinates exist before
 * requestData() posts the form. The parsed response is stored in mInfo and handed to
 * mChangeHandler, which finishes the activity with CHANGE_ADD_SUCCESS when the code is 0.
 */
package com.obvevex.busylife.model.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.model.home.bean.Circle;
import com.obvevex.busylife.model.mine.activities.ChangeAddressActivity;
import com.obvevex.busylife.model.mine.bean.AddressManage;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

public class ChangeAddressFragment extends CommonFragment implements View.OnClickListener {

    private ChangeAddressActivity mActivity;
    private SharePreferenceUtils mPreferenceUtils;
    /**
     * Address being edited, read from the activity intent in onCreate; null means add mode, and
     * this one check decides the title, the visible buttons, the endpoint and which ids are sent.
     */
    private AddressManage mAddressManage = null;
    private TextView mCity;
    private ResultInfo mInfo;
    private TextView mTvCircle;
    private TextView mChange;
    private Button mButton;
    private EditText mDetail;
    private EditText mName;
    private EditText mPhone;
    /**
     * Message code handled by mChangeHandler after a successful save response; any pending copy is
     * removed before sending, so at most one result message waits in the queue.
     */
    private final int MSG_DATA = 0x101;
    /**
     * Coordinates from the latest location fix, kept as strings; they stay null until the first
     * non-null fix arrives, and the retry runnable waits for both.
     */
    private String mLatitude;
    private String mLongitude;
    /**
     * Circle chosen in the circle selection screen; when set, its id replaces the edited address's
     * own circle id in requestData.
     */
    private Circle mCircle;
    public LocationClient mLocationClient = null;
    private BDLocation mBDLocation;
    public BDLocationListener myListener = new MyLocationListener();
    private Button mSetDefaultButton;

    /**
     * Receives the periodic fixes from mLocationClient. A null fix shows an error toast and leaves
     * the previous coordinates untouched, so an earlier good fix is still used.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            mBDLocation = location;
            if (location == null) {
                SmartToast.makeText(getActivity(), R.string.error_for_get_location, Toast.LENGTH_SHORT).show();
            } else {
                // String concatenation gives the double's decimal text, so a latitude of 31.2
                // becomes "31.2" and is sent as is.
                mLatitude = location.getLatitude() + "";
                mLongitude = location.getLongitude() + "";
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a ChangeAddressActivity; onCreate, the result handlers
        // and the default-address request all use mActivity.
        mActivity = (ChangeAddressActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceUtils = SharePreferenceUtils.getInstance(mActivity);
        // Read in onCreate, which runs before onViewCreated, so onInitView can already decide
        // between prefilling and add mode.
        mAddressManage = (AddressManage) mActivity.getIntent().getSerializableExtra(IntentBundleKey.CHANGEADD_ID);

        // Location updates start when the fragment is created, so a fix may already be available
        // by the time the user presses save; the listener is registered before start().
        mLocationClient = new LocationClient(getActivity());
        initLocationOption();
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
    }

    private void initLocationOption() {
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with bd09ll latitude/longitude coordinates, a new fix every 5000 ms
        // and a 20000 ms timeout; no street address or direction is requested because only the
        // coordinates are sent.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(false);
        option.setTimeOut(20000);
        option.setNeedDeviceDirect(false);
        mLocationClient.setLocOption(option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_address, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending poll so the runnable cannot call requestData after the fragment is
        // destroyed.
        mChangeHandler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroyView() {
        // Location updates stop together with the view, even though they began in onCreate; the
        // runnable also stops the client once it has sent the request.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView(view);
    }

    private void onInitView(View view) {
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        mName = (EditText) view.findViewById(R.id.change_address_name);
        mPhone = (EditText) view.findViewById(R.id.change_address_phone);
        mCity = (TextView) view.findViewById(R.id.change_address_city);
        mTvCircle = (TextView) view.findViewById(R.id.change_address_circle);
        mChange = (TextView) view.findViewById(R.id.change_address_change);
        mDetail = (EditText) view.findViewById(R.id.change_address_address);
        mButton = (Button) view.findViewById(R.id.change_address_btn);
        mSetDefaultButton = (Button) view.findViewById(R.id.change_address_defult_btn);
        // The default button acts on an address that already has an id, so it is hidden in add
        // mode.
        if (mAddressManage != null) {
            mSetDefaultButton.setVisibility(View.VISIBLE);
            mSetDefaultButton.setOnClickListener(this);
        } else {
            mSetDefaultButton.setVisibility(View.GONE);
        }
        mButton.setOnClickListener(this);
        mChange.setOnClickListener(this);
        if (mAddressManage != null) {
            setTitleText(R.string.address_change_title);
            mName.setText(mAddressManage.getmName());
            mPhone.setText(mAddressManage.getmPhone());
            mCity.setText(mAddressManage.getmCity());
            mTvCircle.setText(mAddressManage.getmCircle());
            mDetail.setText(mAddressManage.getmDetail());
        } else {
            setTitleText(R.string.address_add);
            mTvCircle.setText(R.string.address_change_circle_hint);
            // In add mode the city comes from the saved preference city and is not editable here;
            // the circle label shows a hint until a circle is picked.
            mCity.setText(mPreferenceUtils.getCity().getmName());
        }
    }

    @Override
    public void requestData() {
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        User user = mPreferenceUtils.getUser();
        // The principal parameter is added only for a stored user with a nonzero id.
        if (user != null && user.getId() != 0) {
            url.setmGetParamPrefix("principal").setmGetParamValues(user.getId() + "");
        }
        // Add and edit send the same parameter set; edit mode switches the endpoint and also sends
        // addressId.
        if (mAddressManage == null) {
            url.setmBaseUrl("http://203.0.113.1/api/profile/address/add");
        } else {
            url.setmBaseUrl("http://203.0.113.1/api/profile/address/edit");
            url.setmGetParamPrefix("addressId").setmGetParamValues(mAddressManage.getmId());
        }
        url.setmGetParamPrefix("name").setmGetParamValues(mName.getText().toString());
        // Edit mode keeps the address's own city; add mode uses the saved city, matching what
        // onInitView put in mCity.
        url.setmGetParamPrefix("cityId").setmGetParamValues(mAddressManage != null ? mAddressManage.getmCityId() : mPreferenceUtils.getCity().getmId());
        // onClick refuses to save when both mCircle and mAddressManage are null, so one of them
        // supplies this id, and a newly picked circle takes precedence over the stored one.
        url.setmGetParamPrefix("circleId").setmGetParamValues(mCircle != null ? mCircle.getmId() : mAddressManage.getmCircleId());
        url.setmGetParamPrefix("mobile").setmGetParamValues(mPhone.getText().toString());
        url.setmGetParamPrefix("location").setmGetParamValues(mDetail.getText().toString());
        // The runnable only calls this method once both coordinate strings are non-empty.
        url.setmGetParamPrefix("latitude").setmGetParamValues(mLatitude);
        url.setmGetParamPrefix("longitude").setmGetParamValues(mLongitude);

        param.setmHttpURL(url);
        param.setPostRequestMethod();
        param.setmParserClassName(CommonParser.class.getName());

        RequestManager.getRequestData(mActivity, createMyReqSuccessListener(), createMyReqErrorListener(), param);
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                // The response can arrive after the user has left the screen, so it is dropped
                // when the fragment has no activity or is detached.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                AppLog.Logd(object.toString());
                mInfo = (ResultInfo) object;
                if (!isDetached()) {
                    // Message 2307 goes to the base class's mLoadHandler, with any pending copy
                    // removed first so it is delivered once; the result is then passed to
                    // mChangeHandler, which reads mInfo.
                    mLoadHandler.removeMessages(2307);
                    mLoadHandler.sendEmptyMessage(2307);
                    mChangeHandler.removeMessages(MSG_DATA);
                    mChangeHandler.sendEmptyMessage(MSG_DATA);
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                AppLog.Loge(" data failed to load" + error.getMessage());
                // A failed save only sends the 2307 message to mLoadHandler; no toast is shown and
                // the form keeps what was entered.
                if (!isDetached()) {
                    mLoadHandler.removeMessages(2307);
                    mLoadHandler.sendEmptyMessage(2307);
                }

            }
        };
    }

    /**
     * Handles MSG_DATA on the thread that created the fragment, reading the mInfo that the success
     * listener stored just before sending the message.
     */
    public Handler mChangeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA:
                    // Code 0 means success: a toast matching add or edit mode is shown and the
                    // activity finishes with CHANGE_ADD_SUCCESS; any other code shows the server's
                    // message and keeps the form open.
                    if (mInfo.getmCode() == 0) {
                        if (mAddressManage == null) {
                            showSmartToast(R.string.address_success, Toast.LENGTH_SHORT);
                        } else {
                            showSmartToast(R.string.addchange_success, Toast.LENGTH_SHORT);
                        }
                        mActivity.setResult(Constant.CHANGE_ADD_SUCCESS);
                        mActivity.finish();
                    } else {
                        showSmartToast(mInfo.getmMessage(), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_address_change:
                if (mAddressManage != null) {
                    // Opens the circle picker for the address's city in edit mode or the saved
                    // city in add mode; the choice comes back through onActivityResult.
                    UISkip.toCircleSelectActivity(this, mAddressManage.getmCityId());
                } else {
                    UISkip.toCircleSelectActivity(this, mPreferenceUtils.getCity().getmId());
                }
                break;
            case R.id.change_address_btn:
                String phone = mPhone.getText().toString();
                // Checks run in this order and stop at the first failure: a circle must be known,
                // then name, phone and detail must be non-empty, then the phone must pass
                // Utility.isPhone, and a failure there also clears the phone field.
                if (mCircle == null && mAddressManage == null) {
                    SmartToast.makeText(getActivity(), R.string.circle_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mDetail.length() == 0 || mName.length() == 0 || mPhone.length() == 0) {
                    showSmartToast(R.string.input_error, Toast.LENGTH_SHORT);
                    return;
                }
                if (!Utility.isPhone(phone)) {
                    showSmartToast(R.string.phone_error, Toast.LENGTH_SHORT);
                    mPhone.setText("");
                    return;
                }
                change();
                break;
            case R.id.change_address_defult_btn:
                if (mAddressManage != null) {
                    setDefault();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the default-address request at once, without the location wait or the loading state
     * used by save, and takes the principal id from the stored user.
     */
    private void setDefault() {
        SmartToast.makeText_2(mActivity, "更改默认地址中...", Toast.LENGTH_SHORT).show();
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        url.setmBaseUrl("http://203.0.113.1/api/profile/address/default");
        url.setmGetParamPrefix("addressId").setmGetParamValues(mAddressManage.getmId());
        url.setmGetParamPrefix("principal").setmGetParamValues(mPreferenceUtils.getUser().getId() + "");
        param.setmHttpURL(url);
        param.setPostRequestMethod();
        param.setmParserClassName(CommonParser.class.getName());
        RequestManager.getRequestData(mActivity, createReqSuccessListener(), createReqErrorListener(), param);
    }

    /**
     * Handles the default-address response directly instead of through mChangeHandler; code 0
     * finishes the activity with CHANGE_ADD_SUCCESS, the same result a saved edit returns.
     */
    private Response.Listener<Object> createReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                AppLog.Logd(object.toString());
                mInfo = (ResultInfo) object;
                if (getActivity() == null || isDetached()) {
                    return;
                }
                if (mInfo.getmCode() == 0) {
                    SmartToast.makeText_2(mActivity, "更改成功", Toast.LENGTH_SHORT).show();
                    mActivity.setResult(Constant.CHANGE_ADD_SUCCESS);
                    mActivity.finish();
                } else {
                    showSmartToast(mInfo.getmMessage(), Toast.LENGTH_SHORT);
                }
            }
        };
    }

    private Response.ErrorListener createReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                AppLog.Loge(" data failed to load" + error.getMessage());
                SmartToast.makeText_2(mActivity, "设置默认地址失败", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Starts the loading state and schedules the first coordinate check one second later instead
     * of sending right away.
     */
    private void change() {
        mChangeHandler.postDelayed(runnable, 1000);
        startLoading(this);
    }

    // Retries every second until a location fix is available, then sends the request.
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (TextUtils.isEmpty(mLatitude) || TextUtils.isEmpty(mLongitude)) {
                mChangeHandler.postDelayed(runnable, 1000);
            } else {
                requestData();
                // After the request is sent, no more fixes are needed, so location updates stop
                // here.
                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a CIRCLE_SUCCESS result is read for a Circle extra; other result codes leave the
        // previous circle choice and label as they were.
        if (resultCode == Constant.CIRCLE_SUCCESS) {
            mCircle = (Circle) data.getSerializableExtra(IntentBundleKey.CIRCLE);
            mTvCircle.setText(mCircle.getmName());
        }
    }
}
