/*
 * Shows the home screen: a rolling banner pager, four service tiles and a header for picking the
 * city and the circle. On view creation a location client starts; its listener turns the first fix
 * that names a city into a home-data request built from city, latitude and longitude. The success
 * callback saves the returned city and circle id in preferences, stores the result in
 * Constant.HOME, and either opens a not-found dialog or fills the header and pager. City or circle
 * picks come back through onActivityResult and repeat the request with the chosen circle's
 * coordinates. isReqing is shared by these paths so that onResume does not show the no-circle
 * dialog while a lookup is still under way.
 */
package com.obvevex.busylife.model.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.obvevex.busylife.dialog.HomeNotFindAlert;
import com.obvevex.busylife.model.home.activities.HomeActivity;
import com.obvevex.busylife.model.home.bean.Banner;
import com.obvevex.busylife.model.home.bean.Circle;
import com.obvevex.busylife.model.home.bean.City;
import com.obvevex.busylife.model.home.bean.Home;
import com.obvevex.busylife.model.home.parser.HomeParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.RollViewPager;
import com.obvevex.busylife.util.view.RollViewPager.OnPagerClickCallback;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends CommonFragment {
	// The context
	private HomeActivity mActivity;
	private ImageView mIvLocate;
	private ImageView mIvSearch;
	private ImageView mIvCate;// 菜系
	private ImageView mIvFresh;// 水果超市
	private ImageView mIvDryClean;// 护理干洗
	private ImageView mIvSmallStore; // 小店服务
	private TextView mTvHeaderTitle;

	// Pager data
	private RollViewPager mViewPager;
	private LinearLayout mDotLinear;
	private RelativeLayout pagerRelative;
	/**
	 * dots, mImageUrls and mPagerDatas are kept index-aligned by startRollPager, so a pager
	 * position also indexes the Banner it shows.
	 */
	private ArrayList<View> dots = new ArrayList<View>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private ArrayList<String> mTitles = new ArrayList<String>();
	public ArrayList<String> mImageUrls = new ArrayList<String>();
	private String[] titles;
	private ArrayList<Banner> mPagerDatas = new ArrayList<Banner>();

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private BDLocation mBDLocation;
	private String mLatitude;// 纬度
	private String mLongitude;// 经度
	private String mCityName;// 城市名

	/**
	 * Stays 0 until a response arrives, so a tile click before then passes 0.
	 */
	private int circleId = 0;
	/**
	 * True from the start of location or a request until a response, an error or a failed fix;
	 * onResume reads it.
	 */
	private boolean isReqing = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means the fragment can only attach to a HomeActivity; any other host throws
		// ClassCastException here.
		this.mActivity = (HomeActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client is built on the host's parent activity, not the host itself, and must exist
		// before onViewCreated registers the listener.
		mLocationClient = new LocationClient(getActivity().getParent());
		initLocationOption();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onDestroyView() {
		if (mLocationClient != null) {
			// Stops the location client and removes the listener so that a later view can register
			// it again without a duplicate.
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
		initHeader(view);
		onInitView(view);

		// registered with each view, as onDestroyView unregisters it
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
		// 开始定位的时候
		isReqing = true;
		startReqTask(this);
	}

	@Override
	public void requestData() {

	}

	/**
	 * 设置LocationClientOption
	 */
	private void initLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		// Scans repeat every 5000 ms, but the listener stops the client after its first callback.
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setTimeOut(20000);
		option.setNeedDeviceDirect(false);// 返回的定位结果不包含手机机头的方向
		mLocationClient.setLocOption(option);
	}

	private void initHeader(View view) {
		mIvLocate = (ImageView) view.findViewById(R.id.home_header_left_img);
		mIvLocate.setOnClickListener(getClickListener());

		mTvHeaderTitle = (TextView) view.findViewById(R.id.home_header_title);
		mTvHeaderTitle.setOnClickListener(getClickListener());

		mIvSearch = (ImageView) view.findViewById(R.id.home_header_right_img);
		mIvSearch.setOnClickListener(getClickListener());
	}

	private void onInitView(View view) {
		initPager(view);

		mIvCate = (ImageView) view.findViewById(R.id.home_cate);
		LinearLayout.LayoutParams cateParams = (LinearLayout.LayoutParams) mIvCate.getLayoutParams();
		// Each tile is a quarter of the screen width high; for example, 1080 * 16 / 64 = 270 px.
		cateParams.height = Constant.SCREEN_WIDTH * 16 / 64;
		mIvCate.setLayoutParams(cateParams);
		mIvCate.setOnClickListener(getClickListener());

		mIvFresh = (ImageView) view.findViewById(R.id.home_fresh);
		LinearLayout.LayoutParams fruitParams = (LinearLayout.LayoutParams) mIvFresh.getLayoutParams();
		fruitParams.height = Constant.SCREEN_WIDTH * 16 / 64;
		mIvFresh.setLayoutParams(fruitParams);
		mIvFresh.setOnClickListener(getClickListener());

		mIvDryClean = (ImageView) view.findViewById(R.id.home_dry_clean);
		LinearLayout.LayoutParams dryParams = (LinearLayout.LayoutParams) mIvDryClean.getLayoutParams();
		dryParams.height = Constant.SCREEN_WIDTH * 16 / 64;
		mIvDryClean.setLayoutParams(dryParams);
		mIvDryClean.setOnClickListener(getClickListener());

		mIvSmallStore = (ImageView) view.findViewById(R.id.home_small_store);
		LinearLayout.LayoutParams storeParams = (LinearLayout.LayoutParams) mIvSmallStore.getLayoutParams();
		storeParams.height = Constant.SCREEN_WIDTH * 16 / 64;
		mIvSmallStore.setLayoutParams(storeParams);
		mIvSmallStore.setOnClickListener(getClickListener());
		// This tile is found by its tag, not its id, and its click falls through to the switch's
		// default branch.
		view.findViewWithTag("soft_store").setOnClickListener(getClickListener());
	}

	private void initPager(View view) {
		pagerRelative = (RelativeLayout) view.findViewById(R.id.roll_pager_relative);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pagerRelative.getLayoutParams();
		// Keeps the banner at a 640:260 ratio; with integer division, a width of 1080 gives 438
		// px.
		params.height = Constant.SCREEN_WIDTH * 260 / 640;
		pagerRelative.setLayoutParams(params);

		mViewPager = (RollViewPager) view.findViewById(R.id.roll_pager_viewpager);
		mViewPager.setPagerCallback(new OnPagerClickCallback() {
			@Override
			public void onPagerClick(int position) {
				// position indexes mPagerDatas, which is in the same order as the URLs given to
				// the pager.
				UISkip.toBannerInfoActivity(mActivity, mPagerDatas.get(position));
			}
		});
		mDotLinear = (LinearLayout) view.findViewById(R.id.roll_pager_dot_linear);
	}

	private void startRollPager() {
		// Everything is cleared first, so a second response replaces the dots and URLs instead of
		// adding to them.
		dots.clear();
		imageViews.clear();
		mTitles.clear();
		mImageUrls.clear();
		mDotLinear.removeAllViews();

		// With no banners the method returns after clearing, so the pager area stays visible but
		// has no dots or URLs.
		if (mPagerDatas == null || mPagerDatas.size() == 0) {
			pagerRelative.setVisibility(View.VISIBLE);
			return;
		}
		for (int i = 0; i < mPagerDatas.size(); i++) {
			mImageUrls.add(mPagerDatas.get(i).getmImageUrl());

			ImageView dot = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = 2;
			params.rightMargin = 2;
			dot.setLayoutParams(params);

			// The first dot starts focused because the pager is reset to its first item below.
			if (i != 0) {
				dot.setBackgroundResource(R.drawable.dot_normal);
			} else {
				dot.setBackgroundResource(R.drawable.dot_focus);
			}
			mDotLinear.addView(dot);
			dots.add(dot);
		}

		mViewPager.setUriList(mImageUrls);
		mViewPager.setDot(dots, R.drawable.dot_focus, R.drawable.dot_normal);

		// Refreshes the adapter if one exists, then clears the pager's pending roll, resets it to
		// the first item and starts rolling over the new list.
		if (mViewPager.getAdapter() != null) {
			mViewPager.getAdapter().notifyDataSetChanged();
		}
		mViewPager.removeCallback();
		mViewPager.resetCurrentItem();
		mViewPager.setHasSetAdapter(false);
		mViewPager.startRoll();
	}

	private OnClickListener getClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.home_header_left_img:
					UISkip.toCitySelectActivity(HomeFragment.this);
					break;
				case R.id.home_header_title:
					// Opening circle selection needs a saved city id; before one is saved, the
					// click does nothing.
					if (SharePreferenceUtils.getInstance(mActivity).getCity() != null) {
						UISkip.toCircleSelectActivity(HomeFragment.this, SharePreferenceUtils.getInstance(mActivity).getCity().getmId());
					}
					break;
				case R.id.home_header_right_img:// 搜索
					UISkip.toTakeSearchActivity(mActivity);
					break;
				case R.id.home_cate:
					// Passes the circle id from the latest home response.
					UISkip.toTakeHomeActivity(mActivity,circleId);
					break;
				case R.id.home_fresh:
					UISkip.toFreshHomeActivity(mActivity);
					break;
				case R.id.home_dry_clean:
					UISkip.toNurseHomeActivity(mActivity);
					break;
				case R.id.home_small_store:
					UISkip.toTeaProductListActivity(mActivity);
					break;
				default:
					// the small shops' tile has no id of its own
					if ("soft_store".equals(v.getTag()))
						UISkip.toSoftStoreHomeActivity(mActivity);
					break;
				}
			}
		};
	}

	public void requestHomeData() {
		// Also set here because onActivityResult calls this method without going through location.
		isReqing = true;
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.1/api/system");
		// add params
		url.setmGetParamPrefix("city").setmGetParamValues(mCityName);;
		url.setmGetParamPrefix("latitude").setmGetParamValues(mLatitude);;
		url.setmGetParamPrefix("longitude").setmGetParamValues(mLongitude);;
		param.setmHttpURL(url);
		// set data parser
		param.setmParserClassName(HomeParser.class.getName());
		// request
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	/**
	 * Create request success callback
	 */
	private Listener<Object> createMyReqSuccessListener() {
		return new Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Callbacks that arrive after the fragment has left its activity are dropped.
				if (HomeFragment.this.getActivity() == null || HomeFragment.this.isDetached()) {
					return;
				}
				isReqing = false;
				// Removing before sending leaves at most one pending 2307 message.
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				if (object instanceof Home) {
					Home home = (Home) object;
					if (home != null) {
						// The city and circle id are saved before they are checked, so a city id
						// of 0 is still stored as "0" before noCity() runs.
						Constant.HOME = home;
						City city = new City();
						city.setmId(new StringBuilder().append(home.getmCityId()).toString());
						city.setmName(home.getmCityName());
						SharePreferenceUtils.getInstance(mActivity).saveCity(city);
						circleId = home.getmCircleId();
						SharePreferenceUtils.getInstance(getActivity()).saveCircleId(new StringBuilder().append(circleId).toString());

						// 没有找到城市
						if (home.getmCityId() <= 0) {
							noCity();
							return;
						}

						// 没有找到圈子
						if (circleId <= 0) {
							noFindCircle();
							return;
						}

						mTvHeaderTitle.setText(home.getmCircleName());
						mPagerDatas.clear();
						// The banner list is replaced as a whole, not merged.
						mPagerDatas.addAll(home.getmArrayList());
						startRollPager();
					}
				}
			}
		};
	}

	protected void noCity() {
		HomeNotFindAlert hDialog = new HomeNotFindAlert(getActivity(), HomeNotFindAlert.FLAG_NO_CITY, this);
		// The no-city dialog cannot be dismissed by cancelling, unlike the no-circle dialog below.
		hDialog.setCancelable(false);
		hDialog.setContent(R.string.error_no_city);
		hDialog.show();
	}

	protected void noFindCircle() {
		HomeNotFindAlert hDialog = new HomeNotFindAlert(getActivity(), HomeNotFindAlert.FLAG_NO_CIRCLE, this);
		hDialog.setCancelable(true);
		hDialog.setContent(R.string.error_no_circle);
		hDialog.show();
	}

	/**
	 * Create request error callback
	 */
	private ErrorListener createMyReqErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (HomeFragment.this.getActivity() == null || HomeFragment.this.isDetached()) {
					return;
				}
				isReqing = false;
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Removing before sending leaves at most one pending 2306 message.
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a city or circle pick is handled; that result must carry a Circle extra, whose name
		// becomes the header title and whose coordinates replace the located ones.
		if (resultCode == Constant.CITY_SUCCESS || resultCode == Constant.CIRCLE_SUCCESS) {
			Circle circle = (Circle) data.getSerializableExtra(IntentBundleKey.CIRCLE);
			mTvHeaderTitle.setText(circle.getmName());
			mLatitude = circle.getmLat();
			mLongitude = circle.getmLon();

			// The city name is read from preferences, so a city must already have been saved
			// there.
			mCityName = SharePreferenceUtils.getInstance(getActivity()).getCity().getmName();
			startReqTask(this);
			requestHomeData();
		}
	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stored even when the location is null.
			mBDLocation = location;
			if (null == location) {
				SmartToast.makeText(getActivity(), R.string.error_for_get_location, Toast.LENGTH_SHORT).show();
				isReqing = false;
				return;
			}
			// The coordinates are turned into strings because the request takes them as string
			// parameters.
			mLatitude = new StringBuilder().append(location.getLatitude()).toString();
			mLongitude = new StringBuilder().append(location.getLongitude()).toString();
			mCityName = location.getCity();
			AppLog.Logd("HomeFragment", "mCityName::" + mCityName);
			// A fix that names a city sends the request and stops scanning; one without a city
			// also stops scanning, then reports the failure and clears isReqing.
			if (!TextUtils.isEmpty(mCityName)) {
				requestHomeData();
				mLocationClient.stop();
			} else {
				mLocationClient.stop();
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				SmartToast.makeText(getActivity(), R.string.error_for_get_location, Toast.LENGTH_SHORT).show();
				isReqing = false;
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// When no request is running, a missing saved circle id or a missing Constant.HOME shows
		// the cancelable no-circle dialog each time the fragment resumes.
		if (!isReqing && (TextUtils.isEmpty(SharePreferenceUtils.getInstance(getActivity()).getCircleId()) || Constant.HOME == null)) {
			noFindCircle();
		}
	}
}
