/*
 * Loads the order, turns each of its products into a Rate, and posts the rates once they are
 * filled in. onCreate takes the order number from the host activity's Intent. requestData fetches
 * the order detail; its answer keeps mOrder and refills mList, the list the adapter shows. submit
 * reads that same list together with the adapter's uploaded images, and picks its URL by the
 * order's system. Photos come back through onActivityResult, which resolves a file path and hands
 * it to the adapter to upload.
 */
package com.obvevex.busylife.model.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.model.order.adapter.FreshRateAdapter;
import com.obvevex.busylife.model.order.bean.Order;
import com.obvevex.busylife.model.order.bean.Rate;
import com.obvevex.busylife.model.order.parser.OrderDetailParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价订单: the order ORDER_ID (its number) is loaded, each of its products is rated good, middle
 * or bad with a text, photos go up through the adapter, and the comment is posted to the order's
 * system (order/comment/food|department|cleaning|vshop). Answers RESULT_OK once posted.
 */
public class FreshRateFragment extends CommonFragment {

	/**
	 * Indexed directly by the order's system value: slot 0 holds null, and systems 1 to 5 map in
	 * order. Systems 2 and 5 both post to FRESH_RATE_URL.
	 */
	private static final String[] RATE_URLS = { null, Constant.FOOD_RATE_URL, Constant.FRESH_RATE_URL,
			Constant.CLEAN_RATE_URL, Constant.STORE_RATE_URL, Constant.FRESH_RATE_URL };
	private String mOrderSn;
	private Order mOrder;
	/**
	 * This same list instance is given to the adapter and later read by submit, so it is cleared
	 * and refilled rather than replaced.
	 */
	private ArrayList<Rate> mList = new ArrayList<Rate>();
	private FreshRateAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOrderSn = getActivity().getIntent().getStringExtra(IntentBundleKey.ORDER_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_freshrate, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.rate_title);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		mAdapter = new FreshRateAdapter(this, mList, true);
		((ListView) view.findViewById(R.id.frate_list)).setAdapter(mAdapter);
		view.findViewById(R.id.frate_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before the order has loaded do nothing, because submit needs the
				// order's system to pick its URL.
				if (mOrder != null) {
					submit();
				}
			}
		});
		startReqTask(this);
	}

	/**
	 * Appending "" turns whatever getId returns into text for the principal parameter.
	 */
	private String principal() {
		return SharePreferenceUtils.getInstance(getActivity()).getUser().getId() + "";
	}

	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.BASE_URL + Constant.ORDER_DETAIL_URL);
		url.setmGetParamPrefix("principal").setmGetParamValues(principal());
		url.setmGetParamPrefix("orderno").setmGetParamValues(mOrderSn);
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(OrderDetailParser.class.getName());
		RequestManager.getRequestData(getActivity(), new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// An answer that arrives after the fragment has left its activity is dropped,
				// since its views and getActivity are no longer usable.
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.sendEmptyMessage(2307);
				mOrder = (Order) object;
				// Cleared rather than replaced, because the adapter holds this very list.
				mList.clear();
				if (mOrder.getmList() != null) {
					for (Product product : mOrder.getmList()) {
						Rate rate = new Rate();
						rate.setmId(product.getmId());
						rate.setmName(product.getmName());
						// good until the user picks another, as the layout checks it
						rate.setmRate("3");
						mList.add(rate);
					}
				}
				mAdapter.updateList(mList);
			}
		}, createErrorListener(), param);
	}

	private void submit() {
		JSONArray rates = new JSONArray();
		StringBuilder content = new StringBuilder();
		try {
			// Example: two products, the first with the text "fresh" and the second with none,
			// give [{"id":a,"rate":"3","content":"fresh"},{"id":b,"rate":"3","content":""}].
			for (Rate rate : mList) {
				rates.put(new JSONObject().put("id", rate.getmId()).put("rate", rate.getmRate())
						.put("content", rate.getmContent() == null ? "" : rate.getmContent()));
				if (!TextUtils.isEmpty(rate.getmContent())) {
					// Joins the non-empty texts with single spaces: "good", null and "fast" give
					// "good fast".
					content.append(content.length() > 0 ? " " : "").append(rate.getmContent());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpURL url = new HttpURL();
		// Picks the post URL by system; for example, system 3 posts to CLEAN_RATE_URL.
		url.setmBaseUrl(Constant.BASE_URL + RATE_URLS[mOrder.getmSystem()]);
		url.setmGetParamPrefix("principal").setmGetParamValues(principal());
		url.setmGetParamPrefix("orderno").setmGetParamValues(mOrderSn);
		url.setmGetParamPrefix("content").setmGetParamValues(content.toString());
		// The adapter's image list joined with commas: images a and b give "a,b", and no images
		// give an empty string.
		url.setmGetParamPrefix("pics").setmGetParamValues(TextUtils.join(",", mAdapter.getImages()));
		url.setmGetParamPrefix("commentJson").setmGetParamValues(rates.toString());
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(CommonParser.class.getName());
		startLoading(this);
		RequestManager.getRequestData(getActivity(), new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.sendEmptyMessage(2307);
				ResultInfo info = (ResultInfo) object;
				// RESULT_OK tells the caller that the comment went through; any other code keeps
				// the screen open and shows the server's message.
				if (info.getmCode() == 0) {
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} else {
					showSmartToast(info.getmMessage(), Toast.LENGTH_SHORT);
				}
			}
		}, createErrorListener(), param);
	}

	/**
	 * 2305: a picture from the gallery; 2306: the camera's shot in the adapter's file. Either goes
	 * up at once into the slot the user tapped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera returns here, and nothing is uploaded.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == 2305 && data != null && data.getData() != null) {
			path = path(data.getData());
		} else if (requestCode == 2306 && mAdapter.getPhotoPath() != null) {
			path = mAdapter.getPhotoPath().getPath();
		}
		if (path != null) {
			mAdapter.setSelectedPath(path);
			mAdapter.upload();
		}
	}

	private String path(Uri uri) {
		// A file Uri already carries the path; other Uris are looked up through MediaStore's DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		// No cursor, or an empty result, gives null and then nothing is uploaded; the cursor is
		// closed in both of the other cases.
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
