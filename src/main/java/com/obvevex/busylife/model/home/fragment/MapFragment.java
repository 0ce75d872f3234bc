/*
 * Lets the user pick a business circle by moving a map. A one-time location result centres the
 * map, and the confirm button sends the map's current centre, with the city id from the intent, to
 * the server. A found circle gets that centre as its coordinates and its id saved in preferences,
 * then goes back to the caller before the activity finishes; an empty id only shows a toast. The
 * location client and the map view follow the fragment's lifecycle.
 */
package com.obvevex.busylife.model.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.obvevex.busylife.model.home.bean.Circle;
import com.obvevex.busylife.model.home.parser.MapCircleParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

/**
 * A map centred on the user's position. Confirming asks system/citys/map for the circle at the
 * map's centre, saves it and returns it, with that point, as result code 828.
 */
public class MapFragment extends CommonFragment {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private String mCityId;
	/**
	 * The centre used by the last request, kept as strings because the success listener copies
	 * them into the returned Circle.
	 */
	private String mLatitude;
	private String mLongitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCityId = getActivity().getIntent().getStringExtra(IntentBundleKey.CITY_ID);
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping at the first result means later positions never re-centre the map while
				// the user is dragging it.
				mLocationClient.stop();
				// mBaiduMap is null after onDestroy, so a position that arrives late is ignored.
				if (location != null && mBaiduMap != null) {
					LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 16f));
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_map, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.map_title);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		mMapView = (MapView) view.findViewById(R.id.mapView);
		mBaiduMap = mMapView.getMap();
		view.findViewById(R.id.map_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 尚未定位时地图没有中心点
				if (mBaiduMap.getMapStatus() != null) {
					startReqTask(MapFragment.this);
				}
			}
		});
		// Started only after mBaiduMap is assigned, so the first result has a map to move.
		mLocationClient.start();
	}

	@Override
	public void onResume() {
		// The map view is given the fragment's resume and pause, as the map SDK's view requires.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The client is stopped before the map view is destroyed, and mBaiduMap is then cleared.
		// Any callback still pending therefore finds no map to animate.
		mLocationClient.stop();
		mMapView.onDestroy();
		mBaiduMap = null;
		super.onDestroy();
	}

	@Override
	public void requestData() {
		// target is the map's current centre, meaning wherever the user dragged to, not
		// necessarily the located position.
		LatLng point = mBaiduMap.getMapStatus().target;
		mLatitude = String.valueOf(point.latitude);
		mLongitude = String.valueOf(point.longitude);
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.BASE_URL + Constant.MAP_URL);
		url.setmGetParamPrefix("cityId").setmGetParamValues(mCityId);
		url.setmGetParamPrefix("latitude").setmGetParamValues(mLatitude);
		url.setmGetParamPrefix("longitude").setmGetParamValues(mLongitude);
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(MapCircleParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				// The cast assumes MapCircleParser yields a Circle for every successful response.
				Circle circle = (Circle) object;
				// 该位置没有开通的商圈
				if (TextUtils.isEmpty(circle.getmId())) {
					SmartToast.makeText(getActivity(), R.string.error_no_circle, Toast.LENGTH_SHORT).show();
					return;
				}
				// 首页按商圈的经纬度请求，地址按所存的商圈
				circle.setmLat(mLatitude);
				circle.setmLon(mLongitude);
				// Only the id goes into preferences; the whole Circle goes back in the result
				// Intent under CIRCLE.
				SharePreferenceUtils.getInstance(getActivity()).saveCircleId(circle.getmId());
				Intent intent = new Intent();
				intent.putExtra(IntentBundleKey.CIRCLE, circle);
				getActivity().setResult(Constant.MAP_SUCCESS, intent);
				getActivity().finish();
			}
		};
	}
}
