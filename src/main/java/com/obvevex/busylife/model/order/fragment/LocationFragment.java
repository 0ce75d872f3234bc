/*
 * Shows a distance in metres that the server returns for an order and the device's current
 * position. A Baidu LocationClient reports positions every 5000 ms into mBDLocation and two
 * coordinate strings. requestData sends the query only once a fix with nonzero coordinates exists;
 * otherwise it schedules runnable on mLocationHandler, which rechecks each second and then
 * restarts the request task. The success and error listeners both set the distance text, falling
 * back to 2000 m, and post message 2307 to the inherited mLoadHandler. The client starts in
 * onCreate and stops in onDestroy, where the pending poll is also cancelled.
 */
package com.obvevex.busylife.model.order.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.model.order.activities.LocationActivity;
import com.obvevex.busylife.model.order.bean.Order;
import com.obvevex.busylife.model.order.parser.LocationParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.GifView;
import com.obvevex.busylifeclient.R;

public class LocationFragment extends CommonFragment {

	private LocationActivity mActivity;
	private BDLocation mBDLocation;
	/**
	 * Created in onCreate; onDestroy calls stop on it without a null check, so it relies on
	 * onCreate having run.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Handles no messages; it is used only to post and cancel the delayed polling runnable.
	 */
	public Handler mLocationHandler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
	private Order mOrder;
	private TextView mTextView;
	private GifView mGifView;
	private String mLatitude;
	private String mLongitude;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a LocationActivity, otherwise this cast throws ClassCastException on
		// attach.
		mActivity = (LocationActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry a serialized Order under ORDER_ID, because requestData
		// reads its number.
		mOrder = (Order) mActivity.getIntent().getSerializableExtra(
				IntentBundleKey.ORDER_ID);
		mLocationClient = new LocationClient(getActivity());
		// Options are applied before start, so the client begins with high-accuracy mode, address
		// data, device direction and a 5000 ms scan interval.
		initLocationOption();
		mLocationClient.registerLocationListener(myListener);
		// Location callbacks may arrive before the view exists; they only update fields and touch
		// no views.
		mLocationClient.start();
	}

	private void initLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_location, container,
				false);
	}

	protected void requestLocation() {
		startReqTask(this);
	}

	@Override
	public void onDestroy() {
		mLocationClient.stop();
		// Cancels a pending poll so the runnable cannot restart the request task after the
		// fragment is gone.
		mLocationHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes a fixed key/value pair into the saved state before the superclass saves it, so
		// the bundle is never empty.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onInitView(view);
		// The first request starts as soon as the views exist; the refresh icon set in onInitView
		// repeats the same call.
		startReqTask(this);
	}

	private void onInitView(View view) {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setRightMoreIcon(R.drawable.busy_refresh, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startReqTask(LocationFragment.this);
			}
		});
		setTitleText(R.string.location_title);
		mTextView = (TextView) view.findViewById(R.id.location_distance);
		// Shows 2000 m as the default until a server answer arrives.
		mTextView.setText(getString(R.string.location_text) + 2000 + "m~");

		mGifView = (GifView) view.findViewById(R.id.location_gif);
		mGifView.setMovieResource(R.raw.location);
	}

	@Override
	public void requestData() {
		// A missing fix, or one whose latitude or longitude is exactly 0.0, counts as no fix yet.
		if(mBDLocation != null && mBDLocation.getLatitude() != 0.0 && mBDLocation.getLongitude() != 0.0) {
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.1/api/order/deliver/location");
			url.setmGetParamPrefix("orderno").setmGetParamValues(
					mOrder.getmNo());
			// Coordinates go out as the strings built in MyLocationListener by concatenating the
			// raw doubles, so 30.5 is sent as "30.5".
			url.setmGetParamPrefix("latitude").setmGetParamValues(mLatitude);
			url.setmGetParamPrefix("longitude").setmGetParamValues(mLongitude);
			param.setmHttpURL(url);
			param.setmParserClassName(LocationParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(), param);
		} else {
			// No usable fix yet: poll until the location listener delivers one
			mLocationHandler.postDelayed(runnable, 1000);
		}
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				ResultInfo info = (ResultInfo) object;
				// A response that arrives after the fragment lost its activity or was detached is
				// dropped before any view is touched.
				if(getActivity() == null || isDetached()) {
					return;
				}
				// Code 0 shows mData as the distance; any other code falls back to 2000 m.
				if(info.getmCode() == 0){
					mTextView.setText(getString(R.string.location_text) + info.getmData() + "m~");
				} else{
					mTextView.setText(getString(R.string.location_text) + 2000 + "m~");
				}
				// Removing first keeps at most one 2307 message queued on mLoadHandler.
				mLoadHandler.removeMessages(2307);
				mLoadHandler
						.sendEmptyMessage(2307);
			}
		};
	}
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if(getActivity() == null || isDetached()) {
					return;
				}
				// On a failed request the text falls back to the same 2000 m default.
				mTextView.setText(getString(R.string.location_text) + 2000 + "m~");
				mLoadHandler.removeMessages(2307);
				mLoadHandler
						.sendEmptyMessage(2307);
			}
		};
	}

	Runnable runnable = new Runnable() {
		public void run() {
			// Uses the same fix test as requestData. If the first fix lands 2.5 s after the
			// request was posted, this runs at 1, 2 and 3 s and only the third run proceeds.
			if(mBDLocation != null && mBDLocation.getLatitude() != 0.0 && mBDLocation.getLongitude() != 0.0) {
				requestLocation();
			} else {
				mLocationHandler.postDelayed(this, 1000);
			}
		}

	};
	
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is stored too, which clears any earlier fix, while the coordinate
			// strings keep their previous values.
			mBDLocation = location;
			if(location != null) {
				mLatitude = location.getLatitude() + "";
				mLongitude = location.getLongitude() + "";
			}
		}
	}
}
