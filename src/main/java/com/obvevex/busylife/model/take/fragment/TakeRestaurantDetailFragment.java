/*
 * Shows one restaurant's detail screen and lets a logged-in user collect or un-collect it. The
 * store id comes from the activity intent in onCreate, and onViewCreated sets mReqFlag before
 * startReqTask; requestData branches on that flag to fetch the detail. The success listener passes
 * the parsed result to initData, which fills the title, collect icon, hours, rating bar,
 * description, image carousel and review list, and keeps the Store in mStore. Tapping the collect
 * icon makes goCollect notify ManagerListener. This fragment registered itself there, so it
 * receives the event and sends the collect or delete request, then flips mStore's flag and the
 * icon on success.
 */
package com.obvevex.busylife.model.take.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.bean.UserEva;
import com.obvevex.busylife.bean.request.RequestStoreDetail;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.model.home.bean.Banner;
import com.obvevex.busylife.model.take.parser.TakeRestaurantDetailParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.MyListView;
import com.obvevex.busylife.util.view.RollViewPager;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;
import java.util.List;

public class TakeRestaurantDetailFragment extends CommonFragment implements
		ManagerListener.CollectCancelListener, ManagerListener.CollectListener {
	private static final int REQ_FLAG_DETAIL = 0;
	private static final int REQ_FLAG_COLLECT = 1;
	private static final int REQ_FLAG_NORMAL = 2;
	private User mUser;
	/**
	 * Tells requestData what to do on its next call. Only REQ_FLAG_DETAIL starts a network fetch,
	 * and requestData sets the flag back to REQ_FLAG_NORMAL when it does, so the next call without
	 * a new flag only posts the load message.
	 */
	private int mReqFlag = REQ_FLAG_NORMAL;
	private View v;
	private ScrollView mScrollView;
	private RollViewPager mViewPager;
	private LinearLayout mDotLinear;
	private RelativeLayout pagerRelative;
	private TextView mTvNoData;
	private ArrayList<View> dots = new ArrayList<View>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private ArrayList<String> mTitles = new ArrayList<String>();
	public ArrayList<String> mImageUrls = new ArrayList<String>();
	private ArrayList<Banner> mPagerDatas = new ArrayList<Banner>();
	private ArrayList<UserEva> mDatas = new ArrayList<UserEva>();
	private String[] titles;
	/**
	 * -1 means the intent carried no store id; requestData refuses to run with it.
	 */
	private int mStoreId = -1;
	private TextView mTvOpenTime;
	private RatingBar mDiamondBar;
	private RatingBar mMoonBar;
	private RatingBar mStarBar;
	private TextView mTvDesc;
	private LinearLayout mLlUserEva;
	private TextView mTvGoodEvaPercent;
	private MyListView mListView;
	private CommonAdapter<UserEva> mAdapter;

	/**
	 * Null until the first detail response reaches initData. goCollect and both collect callbacks
	 * read it, and only the icon that initData installs leads to goCollect.
	 */
	private Store mStore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when no user is saved. requestData then omits the principal parameter, and
		// goCollect shows a login toast instead of collecting.
		mUser = SharePreferenceUtils.getInstance(getActivity()).getUser();

		// Registration lets goCollect's notifications come back to onCollectListener and
		// onCollectCancelListener; onDestroy must unregister both to match.
		ManagerListener.newManagerListener().onRegisterCollectCancelListener(
				this);
		ManagerListener.newManagerListener()
				.onRegisterCollectListener(this);
		mStoreId = getActivity()
				.getIntent()
				.getIntExtra(IntentBundleKey.STORE_ID, -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_take_restaurant_detail,
				container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Mirrors the two registrations in onCreate so the listener manager stops calling back
		// into a destroyed fragment.
		ManagerListener.newManagerListener()
				.onUnRegisterCollectCancelListener(this);
		ManagerListener.newManagerListener()
				.onUnRegisterCollectListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The views must be found before the request starts, because the response callbacks write
		// straight into mTvNoData, the rating bars and the adapter.
		initHeader();
		initViews(view);
		mReqFlag = REQ_FLAG_DETAIL;
		startReqTask(this);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	private void initViews(View view) {
		initPager(view);
		mTvNoData = (TextView) view
				.findViewById(R.id.take_restaurant_detail_tv_no_data);
		mTvNoData.setOnClickListener(getClickListener());
		mScrollView = (ScrollView) view
				.findViewById(R.id.take_restaurant_detail_scroll);
		mTvOpenTime = (TextView) view
				.findViewById(R.id.take_restaurant_detail_tv_open_time);
		mDiamondBar = (RatingBar) view
				.findViewById(R.id.take_restaurant_detail_rating_diamond);
		mMoonBar = (RatingBar) view
				.findViewById(R.id.take_restaurant_detail_rating_moon);
		mStarBar = (RatingBar) view
				.findViewById(R.id.take_restaurant_detail_rating_star);
		mTvDesc = (TextView) view
				.findViewById(R.id.take_restaurant_detail_tv_desc);
		mLlUserEva = (LinearLayout) view
				.findViewById(R.id.take_restaurant_detail_ll_eva);
		mLlUserEva.setOnClickListener(getClickListener());
		mTvGoodEvaPercent = (TextView) view
				.findViewById(R.id.take_restaurant_detail_tv_eva_good_percent);
		mListView = (MyListView) view
				.findViewById(R.id.take_restaurant_detail_listview);
		mAdapter = new CommonAdapter<UserEva>(getActivity(), mDatas,
				R.layout.item_restaruant_detail_eva) {
			// List rows are recycled, so all three thumbnails are hidden first and then only as
			// many as the review has are shown. An empty list leaves all three hidden, and more
			// than three images shows only the first three.
			@Override
			public void convert(ViewHolder holder, UserEva item, int position) {
				if (item.getmImageList() != null) {
					ArrayList<String> list = item.getmImageList();
					int size = list.size();

					holder.getView(R.id.restaruant_detail_eva_item_img_0).setVisibility(View.GONE);
					holder.getView(R.id.restaruant_detail_eva_item_img_1).setVisibility(View.GONE);
					holder.getView(R.id.restaruant_detail_eva_item_img_2).setVisibility(View.GONE);

					if (size == 1) {
						holder.getView(R.id.restaruant_detail_eva_item_img_0).setVisibility(View.VISIBLE);
						holder.setImageResource(list.get(0), R.id.restaruant_detail_eva_item_img_0);
						holder.getView(R.id.restaruant_detail_eva_item_img_2).setVisibility(View.GONE);
						holder.getView(R.id.restaruant_detail_eva_item_img_1).setVisibility(View.GONE);
					} else if (size == 2) {
						holder.getView(R.id.restaruant_detail_eva_item_img_0).setVisibility(View.VISIBLE);
						holder.setImageResource(list.get(0), R.id.restaruant_detail_eva_item_img_0);
						holder.getView(R.id.restaruant_detail_eva_item_img_1).setVisibility(View.VISIBLE);
						holder.setImageResource(list.get(1), R.id.restaruant_detail_eva_item_img_1);
						holder.getView(R.id.restaruant_detail_eva_item_img_2).setVisibility(View.GONE);
					} else if (size == 3) {
						holder.getView(R.id.restaruant_detail_eva_item_img_0).setVisibility(View.VISIBLE);
						holder.setImageResource(list.get(0), R.id.restaruant_detail_eva_item_img_0);
						holder.getView(R.id.restaruant_detail_eva_item_img_1).setVisibility(View.VISIBLE);
						holder.setImageResource(list.get(1), R.id.restaruant_detail_eva_item_img_1);
						holder.getView(R.id.restaruant_detail_eva_item_img_2).setVisibility(View.VISIBLE);
						holder.setImageResource(list.get(2), R.id.restaruant_detail_eva_item_img_2);
					} else if (size > 3) {
						holder.getView(R.id.restaruant_detail_eva_item_img_0).setVisibility(View.VISIBLE);
						holder.setImageResource(list.get(0), R.id.restaruant_detail_eva_item_img_0);
						holder.getView(R.id.restaruant_detail_eva_item_img_1).setVisibility(View.VISIBLE);
						holder.setImageResource(list.get(1), R.id.restaruant_detail_eva_item_img_1);
						holder.getView(R.id.restaruant_detail_eva_item_img_2).setVisibility(View.VISIBLE);
						holder.setImageResource(list.get(2), R.id.restaruant_detail_eva_item_img_2);
					}
				} 
				holder.setText(R.id.restaruant_detail_eva_item_name,item.getmUserName());
				holder.setText(R.id.restaruant_detail_eva_item_time,item.getmTime());
				// Content that is empty, or the literal text "null", is shown as an empty string.
				if(!TextUtils.isEmpty(item.getmContent())&&!item.getmContent().equals("null"))
					holder.setText(R.id.restaruant_detail_eva_item_content,item.getmContent());
				else
					holder.setText(R.id.restaruant_detail_eva_item_content,"");
				
			}
		};
		mListView.setAdapter(mAdapter);

	}

	private void initPager(View view) {
		pagerRelative = (RelativeLayout) view
				.findViewById(R.id.roll_pager_relative);
		// The cast requires the carousel container's parent to be a LinearLayout. Its height
		// becomes 9/16 of the screen width using integer division, e.g. 1080 * 9 / 16 = 9720 / 16
		// = 607.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pagerRelative
				.getLayoutParams();
		params.height = Constant.SCREEN_WIDTH * 9 / 16;
		pagerRelative.setLayoutParams(params);

		mViewPager = (RollViewPager) view.findViewById(R.id.roll_pager_viewpager);
		mDotLinear = (LinearLayout) view.findViewById(R.id.roll_pager_dot_linear);
	}

	// 设置轮播数据
	private void startRollPager() {
		// Everything built by the previous call is cleared so that a reload does not append
		// duplicate dots or URLs.
		dots.clear();
		imageViews.clear();
		mTitles.clear();
		mImageUrls.clear();
		mDotLinear.removeAllViews();
		// With no images the whole carousel container is hidden and nothing is started.
		if (mPagerDatas == null || mPagerDatas.size() == 0) {
			pagerRelative.setVisibility(View.GONE);
			return;
		} else {
			pagerRelative.setVisibility(View.VISIBLE);
		}

		// Builds one indicator dot per image, in the same order as mImageUrls, so dot i matches
		// page i.
		for (int i = 0; i < mPagerDatas.size(); i++) {
			mImageUrls.add(mPagerDatas.get(i).getmImageUrl());

			ImageView dot = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 2;
			params.rightMargin = 2;
			dot.setLayoutParams(params);

			// Only the first dot starts in the focused style, matching the carousel's first page.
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

		// After the new URL and dot lists are handed over, pending roll callbacks are removed, the
		// current item and adapter flag are reset, and rolling starts again.
		if (mViewPager.getAdapter() != null) {
			mViewPager.getAdapter().notifyDataSetChanged();
		}
		mViewPager.removeCallback();
		mViewPager.resetCurrentItem();
		mViewPager.setHasSetAdapter(false);
		mViewPager.startRoll();
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.take_restaurant_detail_tv_no_data:
					requestDataForNoData();
					break;
				case R.id.take_restaurant_detail_ll_eva:
					// Opens the review list for this store, passing the numeric id as a string.
					UISkip.toRateListActivity(getActivity(),mStoreId+"",1);
					break;
				}
			}
		};
	}

	/**
	 * Tapping the no-data view is the retry path: it hides the view and runs the detail request
	 * again.
	 */
	protected void requestDataForNoData() {
		mTvNoData.setVisibility(View.GONE);
		mReqFlag = REQ_FLAG_DETAIL;
		startReqTask(this);
	}

	@Override
	public void requestData() {
		// Without a store id no request can be built, so an error toast is shown and the load
		// message is still sent. The same message is removed first, so at most one copy is queued.
		if (mStoreId == -1) {
			SmartToast.makeText(getActivity(),
					R.string.error_for_id, Toast.LENGTH_SHORT).show();
			mLoadHandler.removeMessages(2307);
			mLoadHandler.sendEmptyMessage(2307);
			return;
		}
		switch (mReqFlag) {
		case REQ_FLAG_DETAIL:
			// The flag is reset before the request is sent, so a repeated requestData call does
			// not start a second detail fetch.
			mReqFlag = REQ_FLAG_NORMAL;
			HttpURL url = new HttpURL();
			// The store id is a path segment. The principal query parameter is added only when a
			// user is logged in.
			url.setmBaseUrl("http://203.0.113.10/api/food/restaurant/" + mStoreId);
			if (mUser != null) {
				url.setmGetParamPrefix("principal").setmGetParamValues(
						mUser.getId() + "");
			}

			RequestParam param = new RequestParam();
			param.setmHttpURL(url);
			// The named parser turns the response into a RequestStoreDetail, which the success
			// listener checks for.
			param.setmParserClassName(TakeRestaurantDetailParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
			break;
		// This case only resets the flag and sends no request.
		case REQ_FLAG_COLLECT:
			mReqFlag = REQ_FLAG_NORMAL;
			break;
		// No fetch is pending, so only the load message is sent.
		case REQ_FLAG_NORMAL:
			mLoadHandler.removeMessages(2307);
			mLoadHandler.sendEmptyMessage(2307);
			break;

		default:
			break;
		}
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Responses can arrive after the fragment has left its activity; touching views or
				// getActivity() then would fail, so the callback returns early.
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				// Any result that is not a RequestStoreDetail shows the no-data view, which the
				// user can tap to retry.
				if (object instanceof RequestStoreDetail) {
					mTvNoData.setVisibility(View.GONE);
					RequestStoreDetail rs = (RequestStoreDetail) object;
					if (rs != null) {
						initData(rs);
					}
				} else {
					mTvNoData.setVisibility(View.VISIBLE);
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
				// A network failure shows the no-data view as a retry target and a request-error
				// toast; message 2306 is sent where the success path sends 2307.
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				mTvNoData.setVisibility(View.VISIBLE);
				SmartToast.makeText(getActivity(),
						R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Expects rs.getmStore() to be non-null and rs.getmArrayList() to be non-null, because addAll
	 * throws a NullPointerException on a null list.
	 */
	protected void initData(RequestStoreDetail rs) {
		Store s = rs.getmStore();
		mStore = s;
		// Both branches install the same goCollect handler; only the icon differs and reflects the
		// current collected state.
		if (s.isCollected()) {
			setRightMoreIcon(R.drawable.icon_collect_focus, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goCollect();					
				}});
		} else {
			setRightMoreIcon(R.drawable.icon_collect_normal, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goCollect();					
				}});
		}
		setTitleText(s.getmName());
		// Shows two opening periods in sequence: the first open and close times, then the second
		// pair.
		mTvOpenTime.setText(getString(R.string.take_restaruant_detail_open_time)
				+ s.getmOpenTime() + "-" + s.getmCloseTime() + "\b,\b"
				+ s.getmOpenTime2() + "-" + s.getmCloseTime2());
		mTvDesc.setText(s.getmDesc());
		mTvGoodEvaPercent.setText("");
		// Only one rating bar is shown. Diamond wins over moon and moon over star, and the star
		// count is capped at 5. For example, diamond 0 and moon 7 shows the moon bar with 5 stars,
		// and when all three are 0 every bar is hidden.
		if (s.getmDiamond() > 0) {
			mDiamondBar.setVisibility(View.VISIBLE);
			mMoonBar.setVisibility(View.GONE);
			mStarBar.setVisibility(View.GONE);
			if (s.getmDiamond() > 5) {
				mDiamondBar.setNumStars(5);
			} else {
				mDiamondBar.setNumStars(s.getmDiamond());
			}
		} else if (s.getmMoon() > 0) {
			mDiamondBar.setVisibility(View.GONE);
			mMoonBar.setVisibility(View.VISIBLE);
			mStarBar.setVisibility(View.GONE);
			if (s.getmMoon() > 5) {
				mMoonBar.setNumStars(5);
			} else {
				mMoonBar.setNumStars(s.getmMoon());
			}
		} else {
			mDiamondBar.setVisibility(View.GONE);
			mMoonBar.setVisibility(View.GONE);
			mStarBar.setVisibility(View.VISIBLE);
			if (s.getmStar() > 5) {
				mStarBar.setNumStars(5);
			} else if (s.getmStar() == 0) {
				mStarBar.setVisibility(View.GONE);
			} else {
				mStarBar.setNumStars(s.getmStar());
			}
		}

		/**
		 * 设置轮播数据
		 */
		ArrayList<String> list = s.getmImageArray();
		// Each store image URL becomes a Banner so that startRollPager can rebuild the carousel
		// from mPagerDatas.
		mPagerDatas.clear();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Banner b = new Banner();
				b.setmImageUrl(list.get(i));
				mPagerDatas.add(b);
			}
		}
		startRollPager();
		
		// The adapter holds a reference to mDatas, so the list is refilled in place and then the
		// adapter is notified.
		mDatas.clear();
		mDatas.addAll(rs.getmArrayList());
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		pagerRelative.requestFocus();
	}

	/**
	 * Chooses un-collect or collect from mStore's current flag and sends the event through
	 * ManagerListener rather than calling the request methods directly. Without a logged-in user
	 * it only shows a login toast.
	 */
	protected void goCollect() {
		if (mUser != null) {
			if (mStore.isCollected()) {
				ManagerListener.newManagerListener()
						.notifyCollectCancelListener(
								mStore.getmId() + "");
			} else {
				ManagerListener.newManagerListener()
						.notifyCollectListener(
								mStore.getmId() + "");
			}
		}else SmartToast.makeText(getActivity(), R.string.login_toast,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCollectListener(String id) {
		toCollect(id);
	}
	@Override
	public void onCollectCancelListener(String id) {
		toCancelCollect(id);
	}
	/**
	 * Sends a POST with the user as principal and the store id as id. It dereferences mUser, which
	 * goCollect checks before notifying.
	 */
	private void toCollect(String storeId) {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/food/restaurant/collect");
		url.setmGetParamPrefix("principal").setmGetParamValues(mUser.getId()+"");
		url.setmGetParamPrefix("id").setmGetParamValues(storeId);
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createReqSuccessListener(), createReqErrorListener(), param);

	}
	/**
	 * A result code of 0 marks the store as collected and switches to the focused icon; any other
	 * code shows the server's message.
	 */
	private Response.Listener<Object> createReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Logd(object.toString());
				ResultInfo info=((ResultInfo)object);
				if (info.getmCode()==0) {
					mStore.setCollected(true);
					SmartToast.makeText(getActivity(),
							R.string.collect_success, Toast.LENGTH_SHORT)
							.show();
					setRightMoreIcon(R.drawable.icon_collect_focus);
				} else {
					SmartToast.makeText_2(getActivity(),info.getmMessage(),Toast.LENGTH_SHORT).show();
				}
				
			}
		};
	}
	/**
	 * Failures are only logged; the store's collected flag and the icon stay unchanged.
	 */
	private Response.ErrorListener createReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
			}
		};
	}
	/**
	 * Unlike toCollect, this request does not call setPostRequestMethod. It sends type "1", the
	 * user as principal and the store id as targetId.
	 */
	private void toCancelCollect(String storeId) {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/profile/collect/delete");
		url.setmGetParamPrefix("type").setmGetParamValues("1");
		url.setmGetParamPrefix("principal").setmGetParamValues(mUser.getId()+"");
		url.setmGetParamPrefix("targetId").setmGetParamValues(storeId);
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createCancelReqSuccessListener(), createCancelReqErrorListener(), param);

	}
	/**
	 * A result code of 0 clears the collected flag and restores the normal icon; otherwise the
	 * server's message is shown.
	 */
	private Response.Listener<Object> createCancelReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Logd(object.toString());
				ResultInfo info=((ResultInfo)object);
				if (info.getmCode()==0) {
					mStore.setCollected(false);
					SmartToast.makeText(getActivity(),
							R.string.cancel_success, Toast.LENGTH_SHORT).show();
					setRightMoreIcon(R.drawable.icon_collect_normal);
				} else {
					SmartToast.makeText_2(getActivity(),info.getmMessage(),Toast.LENGTH_SHORT).show();
				}
				
			}
		};
	}
	/**
	 * As with collecting, a failed un-collect is only logged and leaves the state and icon as they
	 * were.
	 */
	private Response.ErrorListener createCancelReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
			}
		};
	}

}
