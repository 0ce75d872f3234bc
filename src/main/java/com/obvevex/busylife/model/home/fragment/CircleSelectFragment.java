/*
 * Lets the user pick a business circle for a city, using the device position to suggest the nearby
 * one. onCreate starts a Baidu location client whose listener writes the latest fix into
 * mBDLocation, mLatitude and mLongitude; requestData and runnable read that shared state and poll
 * every second through mCircleHandler until the fix has nonzero latitude and longitude, then query
 * the circle list for the city and position. The success listener splits the result into the near
 * circle (mCircle, shown in the top row) and the rest (the list). Choosing a list item, tapping
 * the top row, or a MAP_SUCCESS result from MapActivity each set CIRCLE_SUCCESS on the host
 * activity and finish it.
 */
package com.obvevex.busylife.model.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvevex.busylife.model.home.activities.CircleSelectActivity;
import com.obvevex.busylife.model.home.activities.MapActivity;
import com.obvevex.busylife.model.home.adapter.CircleAdapter;
import com.obvevex.busylife.model.home.bean.Circle;
import com.obvevex.busylife.model.home.parser.CircleParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

public class CircleSelectFragment extends CommonFragment implements
		View.OnClickListener {

	private CircleSelectActivity mActivity;
	private ListView mListView;
	private RelativeLayout mLocation;
	private ArrayList<Circle> mList = new ArrayList<Circle>();
	private CircleAdapter mAdapter;
	private TextView mTvNear;
	private TextView mTvAll;
	private String mCityId;
	private Circle mCircle;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a CircleSelectActivity or this cast throws; onAttach runs before
		// onCreate, so mActivity is ready when onCreate reads the intent.
		mActivity = (CircleSelectActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The city id from the launching intent is used both as the cityId query parameter and as
		// the extra passed on to MapActivity.
		mCityId = mActivity.getIntent().getStringExtra(IntentBundleKey.CITY_ID);
		// 声明LocationClient类
		mLocationClient = new LocationClient(getActivity());
		// Options are applied before start() so the client begins scanning with the high-accuracy,
		// 5000 ms settings.
		initLocationOption();
		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
		// The request task starts without waiting for a fix; requestData itself checks the
		// location and defers via the polling runnable when none has arrived.
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_circle_select,
				container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending runnable stops the one-second polling loop from posting further
		// request attempts after the fragment is gone.
		mCircleHandler.removeCallbacks(runnable);
		if (mList != null) {
			mList.clear();
			mList = null;
		}
		// 停止定位
		if (mLocationClient != null) {
			// Stopping the client ends the periodic location callbacks into this fragment.
			mLocationClient.stop();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onInitView(view);
	}

	private void onInitView(View view) {
		setTitleText(R.string.select_circle_title);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setRightText(R.string.map, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MapActivity.class);
				intent.putExtra(IntentBundleKey.CITY_ID, mCityId);
				startActivityForResult(intent, Constant.MAP_INTENT);
			}
		});
		mListView = (ListView) view.findViewById(R.id.circle_list);
		mLocation = (RelativeLayout) view.findViewById(R.id.circle_location);
		mTvNear = (TextView) view.findViewById(R.id.circle_near);
		// Default text for the case where no near circle is found; the success listener overwrites
		// it only when one is matched.
		mTvNear.setText("当前位置未开通商圈，请选择下列商圈");
		mTvAll = (TextView) view.findViewById(R.id.circle_all);

		// The adapter starts with the same list instance as mList; because the success listener
		// later replaces mList with a new list, the adapter only sees new data through updateList
		// in the MSG_LIST handler.
		mAdapter = new CircleAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);
		mLocation.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter, so it is the circle as shown; its id is saved
				// to preferences before the circle is returned to the caller in the result intent.
				Circle circle = (Circle) parent.getAdapter().getItem(position);
				SharePreferenceUtils.getInstance(mActivity).saveCircleId(
						circle.getmId());
				Intent intent = new Intent();
				intent.putExtra(IntentBundleKey.CIRCLE, circle);
				mActivity.setResult(Constant.CIRCLE_SUCCESS, intent);
				mActivity.finish();
			}
		});
	}

	@Override
	public void requestData() {
		// A latitude or longitude of exactly 0 is treated as no fix yet, the same test runnable
		// uses.
		if (mBDLocation != null && mBDLocation.getLatitude() != 0
				&& mBDLocation.getLongitude() != 0) {
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			// The query carries cityId plus the latitude and longitude strings written by the
			// location listener.
			url.setmBaseUrl("http://203.0.113.10/api/system/circles");
			url.setmGetParamPrefix("cityId").setmGetParamValues(
					mCityId);
			url.setmGetParamPrefix("latitude").setmGetParamValues(
					mLatitude);
			url.setmGetParamPrefix("longitude")
					.setmGetParamValues(mLongitude);
			param.setmHttpURL(url);
			param.setmParserClassName(CircleParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		} else {
			// 尚未定位成功，稍后重试
			mCircleHandler.postDelayed(runnable, 1000);
		}
	}

	/** 定位选项 */
	private void initLocationOption() {
		LocationClientOption locationOption = new LocationClientOption();
		locationOption
				.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		locationOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// Because scanning repeats every 5000 ms, the listener keeps replacing mBDLocation while
		// the fragment lives.
		locationOption.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		locationOption.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		locationOption.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(locationOption);
	}

	private final int MSG_LIST = 257;

	/**
	 * Created without an explicit Looper, so it runs on the thread that constructs the fragment,
	 * the main thread; MSG_LIST pushes the current mList into the adapter.
	 */
	public Handler mCircleHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LIST:
				mAdapter.updateList(mList);
				break;
			default:
				break;
			}
		};
	};

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() != null && !isDetached()) {
					// The message is queued before mList is replaced below, but the handler runs
					// only after this callback returns, so updateList receives the new list with
					// the near circle already removed.
					mCircleHandler.removeMessages(MSG_LIST);
					mCircleHandler.sendEmptyMessage(MSG_LIST);
					mLoadHandler.removeMessages(2307);
					mLoadHandler.sendEmptyMessage(2307);
					AppLog.Logd(object.toString());
					mList.clear();
					// The parser named in requestData is relied on to deliver an ArrayList of
					// Circle; the cast is unchecked.
					mList = (ArrayList<Circle>) object;
					Circle circle = new Circle();
					circle.setNear(true);
					// indexOf matches entries against a fresh Circle with setNear(true), so the
					// result depends on Circle's equals; e.g. with 5 circles returned and one
					// match, mCircle gets it, the list shows 4 and the count text says 4.
					if (mList.indexOf(circle) != -1) {
						circle = mList.get(mList.indexOf(circle));
						mCircle = circle;
						mTvNear.setText("定位到当前商圈：" + circle.getmName());
						mList.remove(circle);
					}
					mTvAll.setText(getString(R.string.select_circle_text1,
							mList.size()));
					// Recolors the count text with login_btn, passing the range from index 2 to
					// the text's length.
					mTvAll.setText(Utility.setText(mActivity, mTvAll.getText()
							.toString(), R.color.login_btn, 2, mTvAll.getText()
							.length()));
				}
			}
		};
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(mBDLocation!=null&&mBDLocation.getLatitude()!=0&&mBDLocation.getLongitude()!=0){
				startReqTask(CircleSelectFragment.this);
			}else{
				mCircleHandler.postDelayed(runnable, 1000);
			}
		}
	};
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The failure is logged even when the fragment is detached; the UI is touched only
				// while attached.
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (getActivity() != null && !isDetached()) {
					mLoadHandler.removeMessages(2307);
					mLoadHandler.sendEmptyMessage(2307);
				}
			}
		};
	}

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private BDLocation mBDLocation;
	private String mLatitude;
	private String mLongitude;

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			mBDLocation = location;
			if (location != null) {
				// Doubles become query strings by concatenation, e.g. 31.2 becomes "31.2".
				mLatitude = location.getLatitude() + "";
				mLongitude = location.getLongitude() + "";
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_location:
			// Tapping the location row does nothing until the success listener has found a near
			// circle.
			if (mCircle != null) {
				SharePreferenceUtils.getInstance(mActivity).saveCircleId(
						mCircle.getmId());
				Intent intent = new Intent();
				intent.putExtra(IntentBundleKey.CIRCLE, mCircle);
				mActivity.setResult(Constant.CIRCLE_SUCCESS, intent);
				mActivity.finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted; MapActivity's result data is forwarded unchanged as this
		// activity's circle result.
		if(resultCode==Constant.MAP_SUCCESS){
			mActivity.setResult(Constant.CIRCLE_SUCCESS, data);
			mActivity.finish();
		}
	}

}
