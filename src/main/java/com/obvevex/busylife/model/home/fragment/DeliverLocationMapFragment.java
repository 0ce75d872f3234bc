/*
 * Shows on a Baidu map where the delivery for one order currently is. onCreate takes the Order
 * from the host activity's intent, initView obtains the map from the MapView and then starts the
 * request task, and requestData asks the deliver info endpoint using the order number. When the
 * success listener receives a Deliver, it places a marker at its coordinates and animates the map
 * to that point; a response of another type, a missing order or a network error each end in a
 * toast. The MapView's resume, pause and destroy calls are forwarded from the fragment's own
 * lifecycle.
 */
package com.obvevex.busylife.model.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.obvevex.busylife.model.home.bean.Deliver;
import com.obvevex.busylife.model.home.parser.DeliverLocationParser;
import com.obvevex.busylife.model.order.bean.Order;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

public class DeliverLocationMapFragment extends CommonFragment {

    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private Order mOrder;
    private MyLocationData mStartLocationData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ORDER_ID extra holds a whole serialized Order; when the extra is absent mOrder stays
        // null and requestData shows the error toast instead of requesting.
        mOrder = (Order) getActivity().getIntent().getSerializableExtra(IntentBundleKey.ORDER_ID);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deliver_location_map, container, false);
    }

    @Override
    public void onResume() {
        // mMapView is set only in onViewCreated, so the null check covers lifecycle calls arriving
        // before the view exists or after onDestroy cleared it.
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The map view is destroyed before both references are dropped, so later lifecycle calls
        // skip it through the null checks.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader();
        initView(view);
    }

    private void initHeader() {
        setTitleText(R.string.map_title);
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
    }

    private void initView(View view) {
        mMapView = (MapView) view.findViewById(R.id.deliver_location_map_view);
        // mBaiduMap has to be set before the request starts, because the success listener adds the
        // marker to it.
        mBaiduMap = mMapView.getMap();
        startReqTask(this);
    }

    @Override
    public void requestData() {
        // A request is sent only when an order with a non-empty id is present; the orderno
        // parameter itself comes from getmNo.
        if (mOrder != null && !TextUtils.isEmpty(mOrder.getmId())) {
            RequestParam param = new RequestParam();
            HttpURL url = new HttpURL();
            url.setmBaseUrl("http://203.0.113.10/api/deliver/info");
            url.setmGetParamPrefix("orderno").setmGetParamValues(mOrder.getmNo());
            param.setmHttpURL(url);
            param.setmParserClassName(DeliverLocationParser.class.getName());
            RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(),
                    createMyReqErrorListener(), param);
        } else {
            SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                AppLog.Logd(object.toString());
                // Response handling runs only while attached, since it needs getActivity for
                // toasts and the map for the marker.
                if (getActivity() != null && !isDetached()) {
                    mLoadHandler.removeMessages(2307);
                    mLoadHandler.sendEmptyMessage(2307);
                    // A null response also fails instanceof, so it reaches the outer else and
                    // shows the error toast.
                    if (object instanceof Deliver) {
                        mDeliver = (Deliver) object;
                        if (mDeliver != null) {
                            AppLog.Logd("Tracker", "mDeliver.getmLat():::" + mDeliver.getmLat()
                                    + ":::mDeliver.getmLng()::" + mDeliver.getmLng());
                            LatLng point = new LatLng(mDeliver.getmLat(), mDeliver.getmLng());
                            BitmapDescriptor bitmap = BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_point_location);
                            OverlayOptions option = new MarkerOptions().position(point)
                                    .icon(bitmap);
                            // Each successful response adds a new marker without removing earlier
                            // ones; mMarker keeps only the most recent.
                            mMarker = (Marker) mBaiduMap.addOverlay(option);
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                                    .newLatLngZoom(point, 16f);
                            mBaiduMap.animateMapStatus(mapStatusUpdate);
                        } else {
                            SmartToast
                                    .makeText(getActivity(), R.string.error_deliver_location,
                                            Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        SmartToast.makeText(getActivity(), R.string.error_deliver_location,
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure is logged even when detached; the toast is shown only while
                // attached.
                AppLog.Loge(" data failed to load" + error.getMessage());
                if (getActivity() != null && !isDetached()) {
                    mLoadHandler.removeMessages(2307);
                    mLoadHandler.sendEmptyMessage(2307);
                    SmartToast
                            .makeText(getActivity(), R.string.error_deliver_location,
                                    Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private BDLocation mBDLocation;
    private String mLatitude;
    private String mLongitude;
    private Deliver mDeliver;
    private Marker mMarker;

    public Handler mHandler = new Handler() {
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                runnable.wait(180000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            requestData();
        }
    };
}
