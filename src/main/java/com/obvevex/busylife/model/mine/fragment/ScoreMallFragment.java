/*
 * Shows the points-mall catalogue, lets the user exchange the items held in the shared ShopCar for
 * points, and reports the result. startReqTask is handed this fragment, and requestData picks
 * between loading the catalogue and posting an exchange according to isExchange. Network callbacks
 * only store the parsed result and post a message to mMallHandler, which updates the views or
 * finishes the activity. The fragment registers as an OnOrderDishListener for its whole life, so
 * ShopCar changes trigger notify and refresh the "needed points" line. onDestroy unregisters it
 * and clears the ShopCar scores.
 */
package com.obvevex.busylife.model.mine.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.bizz.shopcar.OnOrderDishListener;
import com.obvevex.busylife.bizz.shopcar.OnOrderLisManager;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.mine.activities.ScoreMallActivity;
import com.obvevex.busylife.model.mine.adapter.ScoreAdapter;
import com.obvevex.busylife.model.mine.bean.Score;
import com.obvevex.busylife.model.mine.bean.ScoreMall;
import com.obvevex.busylife.model.mine.parser.ScoreMallParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AlertDialogUtils;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.XListView;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 ：积分商城fragment
 */
public class ScoreMallFragment extends CommonFragment implements
		OnOrderDishListener {

	/**
	 * The What codes for mMallHandler: one for a loaded catalogue, one for an exchange reply.
	 */
	private static final int MSG_DATA = 0x101;
	private static final int MSG_EXCHANGE = 0x102;
	private XListView mListView;
	private ScoreAdapter mAdapter;
	private ScoreMallActivity mActivity;
	/**
	 * Starts empty, so the adapter built in onInitView has a list before the first response
	 * arrives; a successful load replaces the whole object.
	 */
	private ScoreMall mScoreMall = new ScoreMall();
	private TextView mTvHint;
	private Button mExchange;
	private TextView mAble;
	private TextView mNeed;
	/**
	 * The user's available points, taken from the launching intent rather than from the server; a
	 * successful load copies it into mScoreMall.
	 */
	private String mScore;
	/**
	 * Chooses the request type in requestData. Nothing in this class sets it back to false, so
	 * after the first confirmed exchange every later request is an exchange.
	 */
	private boolean isExchange = false;
	private Dialog mDialog;
	private ResultInfo mInfo;
	/**
	 * The cart serialised by setJsonData and sent as the cardJson parameter; it stays null until
	 * the first confirmed exchange.
	 */
	private String mJson = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast needs the host to be a ScoreMallActivity, otherwise it throws
		// ClassCastException. mActivity is set here because onCreate reads it next.
		mActivity = (ScoreMallActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mScore = mActivity
				.getIntent()
				.getStringExtra(
						IntentBundleKey.SCORE);

		// This registration is paired with the unregister in onDestroy; without that call the
		// listener would still hold this fragment after it is gone.
		OnOrderLisManager.newOrderDishLisManager().onRegisterOrderDishListener(this);

		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_score, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		OnOrderLisManager.newOrderDishLisManager().onUnRegisterOrderDishListener(this);

		// Clears the points cart when the screen goes away, so a later visit starts with nothing
		// selected.
		ShopCar.getShopCar().emptyScores();
	}

	@Override
	public void onDestroyView() {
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
		setTitleText(R.string.score_title);

		mListView = (XListView) view.findViewById(R.id.score_list);
		mTvHint = (TextView) view.findViewById(R.id.score_hint);
		mAble = (TextView) view.findViewById(R.id.score_able);
		mNeed = (TextView) view.findViewById(R.id.score_need);
		mExchange = (Button) view.findViewById(R.id.score_btn);
		mExchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no points selected (total 0), the click does nothing and no dialog opens.
				if (ShopCar.getShopCar().getTotalScore()>0) {
					mDialog = AlertDialogUtils.displayMyAlertChoice(mActivity, R.string.exchange, R.string.exchange_content, R.string.confirm, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mDialog.dismiss();
							// The order matters. mJson and isExchange must be set before
							// startReqTask, because requestData reads both to build the POST.
							setJsonData();
							isExchange = true;
							startReqTask(ScoreMallFragment.this);
						}
					}, R.string.cancel, null);
					mDialog.show();
				}
			}
		});

		mAdapter = new ScoreAdapter(mActivity, mScoreMall.getmList());
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
	}

	public Handler mMallHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA:
				setView();
				break;
			case MSG_EXCHANGE:
				// A code of 0 counts as success; the activity returns SCORE_SUCCESS to its caller
				// and closes.
				if (mInfo.getmCode() == 0) {
					showSmartToast(R.string.exchange_success, Toast.LENGTH_SHORT);
					mActivity.setResult(Constant.SCORE_SUCCESS);
					mActivity.finish();
				} else {
					// A server message is shown only when it is non-empty and is not the literal
					// text "null"; otherwise the generic error string is used.
					if (!TextUtils.isEmpty(mInfo.getmMessage())&&!"null".equals(mInfo.getmMessage())) {
						showSmartToast(mInfo.getmMessage(), Toast.LENGTH_SHORT);
					} else {
						showSmartToast(R.string.exchange_error, Toast.LENGTH_SHORT);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private void setView() {
		// Available points come from mScoreMall.getmAble(), which the success listener has set to
		// the intent value mScore.
		mAble.setText(getString(R.string.score_text, mScoreMall.getmAble()));
		mListView.setVisibility(View.VISIBLE);
		mTvHint.setVisibility(View.GONE);
		// An empty catalogue swaps the list for the hint text, undoing the visibility set just
		// above.
		if (mScoreMall.getmList().size() == 0) {
			setNoData();
		}

		mAdapter.updateList(mScoreMall.getmList());

		mNeed.setText(getString(R.string.score_text3,
				ShopCar.getShopCar().getTotalScore()));

		// Re-colours the formatted text with login_btn, passing start offsets 8 for mAble and 7
		// for mNeed and the text length as the end; if the string resources change, these offsets
		// must change too.
		mAble.setText(Utility.setText(mActivity, mAble.getText().toString(),
				R.color.login_btn, 8, mAble.length()));
		mNeed.setText(Utility.setText(mActivity, mNeed.getText().toString(),
				R.color.login_btn, 7, mNeed.length()));
	}

	@Override
	public void requestData() {
		RequestParam requestParam = new RequestParam();
		HttpURL httpUrl = new HttpURL();
		// Both branches use this base URL; only the exchange branch adds principal and cardJson
		// and switches to POST.
		httpUrl.setmBaseUrl("http://203.0.113.10/api/profile/scoremall/exchange");

		if (isExchange) {
			httpUrl.setmGetParamPrefix("principal").setmGetParamValues(
					String.valueOf(SharePreferenceUtils.getInstance(mActivity).getUser().getId()));
			httpUrl.setmGetParamPrefix("cardJson").setmGetParamValues(
					mJson);
			requestParam.setmHttpURL(httpUrl);
			requestParam.setPostRequestMethod();
			requestParam.setmParserClassName(CommonParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createReqSuccessListener(), createReqErrorListener(),
					requestParam);
		} else {
			requestParam.setmHttpURL(httpUrl);
			requestParam.setmParserClassName(ScoreMallParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					requestParam);
		}
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				} else {
					AppLog.Logd(object.toString());

					// Replaces the whole ScoreMall; the adapter receives the new list through
					// updateList in setView.
					mScoreMall = (ScoreMall) object;
					mScoreMall.setmAble(mScore);
					// Posts to the main-thread handler instead of touching views here.
					// removeMessages first keeps at most one pending update of each kind; the
					// inherited mLoadHandler gets message 2307 the same way.
					if (!isDetached()) {
						mMallHandler.removeMessages(MSG_DATA);
						mMallHandler.sendEmptyMessage(MSG_DATA);

						mLoadHandler.removeMessages(2307);
						mLoadHandler.sendEmptyMessage(2307);
					}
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
				// On failure only message 2307 is posted and the error is logged; the views keep
				// whatever they showed.
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);

				AppLog.Loge(" data failed to load" + error.getMessage());
			}
		};
	}

	private Response.Listener<Object> createReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				} else {
					AppLog.Logd(object.toString());

					// The reply is kept in mInfo because MSG_EXCHANGE reads it later on the
					// handler.
					mInfo = (ResultInfo) object;
					if (!isDetached()) {
						mMallHandler.removeMessages(MSG_EXCHANGE);
						mMallHandler.sendEmptyMessage(MSG_EXCHANGE);

						mLoadHandler.removeMessages(2307);
						mLoadHandler.sendEmptyMessage(2307);
					}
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
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);

				AppLog.Loge(" data failed to load" + error.getMessage());
			}
		};
	}

	private void setNoData() {
		mListView.setVisibility(View.GONE);
		mTvHint.setVisibility(View.VISIBLE);
		mTvHint.setText(R.string.score_mall_no_product);
	}

	@Override
	public void notify(Bundle bundle) {
		if (bundle != null) {
			mActivity.finish();
		} else {
			setView();
		}
	}

	// 打包购物车数据
	private void setJsonData() {
		// Builds one JSON object per cart item with its id, count and unit score. mJson is the
		// ArrayList's toString of those strings, so two items give "[{...}, {...}]", separated by
		// a comma and a space.
		List<Score> shopList = ShopCar.getShopCar().getShopScoreList();
		try {
			JSONArray jsonArray = new JSONArray();
			ArrayList<String> json_str_list =  new ArrayList<String>();
			
			for ( int i = 0 ; i < shopList.size() ; i++ ) {
				Score score = shopList.get(i);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", score.getmId());
				jsonObject.put("num", score.getmNum());
				jsonObject.put("score", score.getmScore());
				json_str_list.add(jsonObject.toString());
				jsonArray.put(jsonObject);
			}
			
			mJson = json_str_list.toString();
		} catch (JSONException e) {
			// If put fails, mJson keeps its previous value (null before the first exchange), and
			// the request still goes out.
			e.printStackTrace();
		}
	}
}
