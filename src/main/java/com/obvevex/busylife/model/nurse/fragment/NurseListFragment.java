/*
 * Shows one category's products with a rolling banner header, a keyword search list and a bottom
 * shopping-cart bar; the category id comes from the host activity's intent. onViewCreated builds
 * the views, sends the banner request and queues the first page request. requestData picks a query
 * from mReqFlag, and the success listener merges list pages into mDatas or replaces search hits in
 * mSearchDatas, then posts NOTIFY_LIST or NOTIFY_SEARCH_LIST to mHandler, which switches the
 * visible list. The paging fields start, reqFinish, isRefresh and isFirst are shared by onRefresh,
 * onLoadMore and that listener. Amount changes from item views call onChange, which rereads the
 * ShopCar singleton into the cart bar.
 */
package com.obvevex.busylife.model.nurse.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.request.RequestProduct;
import com.obvevex.busylife.bean.request.RequestSearchProduct;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.fresh.parser.FreshBannerParser;
import com.obvevex.busylife.model.home.bean.Banner;
import com.obvevex.busylife.model.home.bean.Home;
import com.obvevex.busylife.model.home.bean.request.ReqBanner;
import com.obvevex.busylife.model.nurse.parser.NurseListParser;
import com.obvevex.busylife.model.nurse.parser.NurseListSearchParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AlertDialogUtils;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.KeyBoardUtils;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.ShowUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.DishUpdateView;
import com.obvevex.busylife.util.view.ProductUpdateAmountView;
import com.obvevex.busylife.util.view.RollViewPager;
import com.obvevex.busylife.util.view.XListView;
import com.obvevex.busylifeclient.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class NurseListFragment extends CommonFragment implements XListView.IXListViewListener,ProductUpdateAmountView.ProductAmountChangeListener{
	/**
	 * Message code for mHandler that sets the list's bottom margin to mLlShopCarHeight;
	 * handleMessage tests every code on each message, so this value must differ from NOTIFY_LIST
	 * and NOTIFY_SEARCH_LIST or two branches would run.
	 */
	private static final int SET_MARGIN = 17;
	/**
	 * Measured cart bar height plus one pixel, rewritten on every global layout pass; it stays 0
	 * until the first pass.
	 */
	private int mLlShopCarHeight;
	/**
	 * Values of mReqFlag read by requestData: SEARCH sends the keyword query, LIST sends the paged
	 * category query, and NORMAL sends nothing and only ends the loading state.
	 */
	private static final int REQ_FLAG_SEARCH = 0;
	private static final int REQ_FLAG_LIST = 1;  //或者下拉刷新
	private static final int REQ_FLAG_NORMAL = 2; //正常状态
	/**
	 * Handed to the item amount views as their change listener from inside the anonymous adapters,
	 * where "this" would mean the adapter.
	 */
	private NurseListFragment mFragment;
	/**
	 * Home snapshot taken in onCreate; its nurse money string is the checkout minimum, and a null
	 * value blocks checkout.
	 */
	private Home mHome;
	private XListView mListView;
	private CommonAdapter<Product> mAdapter;
	private ListView mSearchList;
	private CommonAdapter<Product> mSearchAdapter;
	/**
	 * Banner header view inflated by initPager; it must exist before initViews adds it to
	 * mListView.
	 */
	private View v;
	private RelativeLayout pagerRelative;
	private RollViewPager mViewPager;
	private LinearLayout mDotLinear;
	private ArrayList<View> dots = new ArrayList<View>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private String[] titles;
	private ArrayList<String> mTitles = new ArrayList<String>();
	public ArrayList<String> mImageUrls = new ArrayList<String>();
	/**
	 * Banners from the banner response; startRollPager rebuilds the dots and URL list from this
	 * list.
	 */
	private ArrayList<Banner> mPagerDatas = new ArrayList<Banner>();
	private ImageView mIvBack;
	private LinearLayout mLlSearch;
	private EditText mEtSearch;
	private ImageView mIvSearch;
	private Dialog mDialog;
	private TextView mTvCount;
	private TextView mTvTotalMoney;
	private TextView mTvCommit;
	private LinearLayout mLlShopCar;
	private ImageView mIvOpenCloseShopCar;
	/**
	 * Dim backdrop shown while the cart list is open; tapping it closes the cart.
	 */
	private View mWindowView;
	private ListView mSelectList;
	private CommonAdapter<Product> mSelectAdapter;
	private boolean isShopCarOpen = false;
	/**
	 * Each request branch resets this to NORMAL before sending, so a repeated requestData call
	 * sends nothing; the error and empty-result paths set it back so a tap on the no-data text
	 * retries the right query.
	 */
	private int mReqFlag = REQ_FLAG_NORMAL;
	/**
	 * Copy of the cart's dish list, refilled by onChange and bound to the cart popup list.
	 */
	private ArrayList<Product> mSelectDatas = new ArrayList<Product>();
	private ArrayList<Product> mSearchDatas = new ArrayList<Product>();
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	/**
	 * Stays -1 when the intent lacks the extra; it is sent unchanged in every query.
	 */
	private int mCategoryId = -1;
	private TextView mTvNoData;
	/**
	 * Offset of the next list page; after each non-empty page it equals the row count of mDatas.
	 */
	private int start = 0;
	private int requestTimes = 0;
	private int searchStart = 0;
	/**
	 * Set once a page comes back empty or shorter than Constant.LIST_SIZE; onLoadMore then only
	 * shows a no-more-data toast.
	 */
	private boolean reqFinish = false;
	private boolean isRefresh = false;
	/**
	 * Lets the first empty list response end paging without a toast; later empty responses show
	 * one.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to -1 when the activity was started without a category id.
		mCategoryId = getActivity().getIntent().getIntExtra(
				IntentBundleKey.CATEGORY_ID, -1);
		mFragment = this;
		mHome = Constant.HOME;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nurse_list, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews calls initPager, which creates the header view v, before it calls
		// addHeaderView, so this order must be kept.
		initHeader(view);
		initViews(view);
		// The banner request runs alongside the list request, and each has its own listeners.
		requestBanner();
		// Set before startReqTask so the next requestData call sends the category query.
		mReqFlag = REQ_FLAG_LIST;
		startReqTask(this);
	}

	/**
	 * 头部布局
	 */
	private void initHeader(View view) {
		mIvBack = (ImageView) view.findViewById(R.id.nurse_list_header_left);
		mIvBack.setOnClickListener(getClickListener());
		mLlSearch = (LinearLayout) view.findViewById(R.id.nurse_list_ll_search);
		mLlSearch.setOnClickListener(getClickListener());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlSearch
				.getLayoutParams();
		// Integer math, e.g. a 1080 px screen gives 1080 * 2 / 3 = 720 px.
		params.width = Constant.SCREEN_WIDTH * 2 / 3;
		mLlSearch.setLayoutParams(params);
		mEtSearch = (EditText) view.findViewById(R.id.nurse_list_et_search);
		mIvSearch = (ImageView) view.findViewById(R.id.nurse_list_iv_search);
		mIvSearch.setOnClickListener(getClickListener());
	}

	/**
	 * 各数据效果
	 */
	private void initViews(View view) {
		initPager(view);
		mTvNoData = (TextView) view.findViewById(R.id.nurse_list_tv_no_data);
		mTvNoData.setOnClickListener(getClickListener());
		mTvCount = (TextView) view.findViewById(R.id.nurse_list_shop_car_count);
		mTvTotalMoney = (TextView) view
				.findViewById(R.id.nurse_list_shop_car_total_money);
		mTvCommit = (TextView) view
				.findViewById(R.id.nurse_list_shop_car_commit);
		mTvCommit.setOnClickListener(getClickListener());
		mLlShopCar = (LinearLayout) view
				.findViewById(R.id.nurse_list_ll_shop_car);
		ViewTreeObserver vt = mLlShopCar.getViewTreeObserver();
		// The listener is never removed, so the height is re-measured after every layout pass.
		vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mLlShopCarHeight = mLlShopCar.getMeasuredHeight() + 1;
			}
		});
		mIvOpenCloseShopCar = (ImageView) view
				.findViewById(R.id.nurse_list_iv_open_shop_car);
		mIvOpenCloseShopCar.setOnClickListener(getClickListener());
		mWindowView = view.findViewById(R.id.nurse_list_view);
		mWindowView.setOnClickListener(getClickListener());
		mSelectList = (ListView) view
				.findViewById(R.id.nurse_list_shop_car_listview);
		// Binds cart lines; each DishUpdateView is attached to its Product and reports changes to
		// onChange through mFragment.
		mSelectAdapter = new CommonAdapter<Product>(getActivity(), mSelectDatas,
				R.layout.item_nurse_list_select) {

			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.nurse_list_select_item_name, item.getmName());
				holder.setText(R.id.nurse_list_select_item_price, "￥"
						+ Utility.dot2(item.getmPrice()));
				DishUpdateView du = (DishUpdateView) holder
						.getView(R.id.nurse_list_select_item_update_product);
				du.setClickable(true);
				du.onAttachView(item);
				du.setOnProductAmountChangeListener(mFragment);
			}

		};
		mSelectList.setAdapter(mSelectAdapter);
		mSelectList.setOnItemClickListener(getItemListener());
		// The cart list starts hidden and is shown only by the open/close toggle.
		mSelectList.setVisibility(View.GONE);
		mListView = (XListView) view.findViewById(R.id.nurse_list_xlist);
		 // Passing false makes the banner header unselectable, so item clicks do not fire for it.
		 mListView.addHeaderView(v, null, false);
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas,
				R.layout.item_nurse_list) {

			@Override
			public void convert(ViewHolder holder, final Product item, int position) {
				holder.setText(R.id.nurse_list_item_name, item.getmName());
				holder.setText(R.id.nurse_list_item_price,
						"￥" + Utility.dot2(item.getmPrice()));
				holder.setText(R.id.nurse_list_item_sold, getString(R.string.sold)
						+ item.getmSold() + getString(R.string.unit));
				holder.setImageResource(item.getmImg(), R.id.nurse_list_item_img);

				// Both the image and the whole row open the product detail, using the product id
				// parsed as an Integer.
				holder.getView(R.id.nurse_list_item_img).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UISkip.toNurseProductDetailActivity(getActivity(), 
										Integer.valueOf(item.getmId()));
							}
						});
				holder.getView(R.id.nurse_list_item_ll).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UISkip.toNurseProductDetailActivity(getActivity(), Integer.valueOf(item.getmId()));
							}
						});

				// Amount changes on a row update the shared cart and call back onChange.
				ProductUpdateAmountView pu = (ProductUpdateAmountView) holder
						.getView(R.id.nurse_list_item_product_update);
				pu.setClickable(true);
				pu.onAttachView(item);
				pu.setOnProductAmountChangeListener(mFragment);

			}

		};
		mListView.setAdapter(mAdapter);
		// Both pull gestures start enabled; the success listener turns load more off once the data
		// ends.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setHeaderDividersEnabled(true);
		mListView.setFooterDividersEnabled(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(getItemListener());

		// Uses the same row layout as the main list, but only the image opens the detail page.
		mSearchList = (ListView) view.findViewById(R.id.nurse_list_search_list);
		mSearchAdapter = new CommonAdapter<Product>(getActivity(), mSearchDatas,
				R.layout.item_nurse_list) {

			@Override
			public void convert(ViewHolder holder, final Product item, int position) {
				holder.setText(R.id.nurse_list_item_name, item.getmName());
				holder.setText(R.id.nurse_list_item_price,
						"￥" + Utility.dot2(item.getmPrice()));
				holder.setText(R.id.nurse_list_item_sold, getString(R.string.sold)
						+ item.getmSold() + getString(R.string.unit));
				holder.setImageResource(item.getmImg(), R.id.nurse_list_item_img);

				holder.getView(R.id.nurse_list_item_img).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UISkip.toNurseProductDetailActivity(getActivity(), Integer.valueOf(item.getmId()));
							}
						});
				ProductUpdateAmountView pu = (ProductUpdateAmountView) holder
						.getView(R.id.nurse_list_item_product_update);
				pu.setClickable(true);
				pu.onAttachView(item);
				pu.setOnProductAmountChangeListener(mFragment);

			}

		};
		mSearchList.setAdapter(mSearchAdapter);
	}

	/**
	 * 初始化轮播图的相关信息
	 */
	private void initPager(View view) {
		v = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_roll_pager, null);
		// The cast requires the banner's parent in layout_roll_pager to be a LinearLayout.
		pagerRelative = (RelativeLayout) v
				.findViewById(R.id.roll_pager_relative);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pagerRelative
				.getLayoutParams();
		// Banner height is 8/30 of the screen width, e.g. 1080 px gives 288 px.
		params.height = Constant.SCREEN_WIDTH * 8 / 30;
		pagerRelative.setLayoutParams(params);
		mViewPager = (RollViewPager) v.findViewById(R.id.roll_pager_viewpager);
		mDotLinear = (LinearLayout) v.findViewById(R.id.roll_pager_dot_linear);
	}

	/**
	 * 轮播图
	 */
	private void startRollPager() {
		// Everything is cleared first so a second call does not duplicate dots or URLs.
		dots.clear();
		imageViews.clear();
		mTitles.clear();
		mImageUrls.clear();
		mDotLinear.removeAllViews();
		// With no banners, the whole header area is hidden.
		if (mPagerDatas == null || mPagerDatas.size() == 0) {
			 pagerRelative.setVisibility(View.GONE);
			return;
		}
		pagerRelative.setVisibility(View.VISIBLE);
		for (int i = 0; i < mPagerDatas.size(); i++) {
			mImageUrls.add(mPagerDatas.get(i).getmImageUrl());
			ImageView dot = new ImageView(getActivity());
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 2;
			params.rightMargin = 2;
			dot.setLayoutParams(params);
			// The first dot starts focused to match the pager's first page.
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

		if (mViewPager.getAdapter() != null) {
			mViewPager.getAdapter().notifyDataSetChanged();
		}
		// Stops any earlier roll, returns to the first page and restarts rolling with the new URL
		// list.
		mViewPager.removeCallback();
		mViewPager.resetCurrentItem();
		mViewPager.setHasSetAdapter(false);
		mViewPager.startRoll();
	}

	/**
	 * 各个Listener对应的点击事件
	 */
	private AdapterView.OnItemClickListener getItemListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (parent.getId()) {
				default:
					break;
				}
			}
		};
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.nurse_list_header_left: // 后退
					onBackPressed();
					break;
				case R.id.nurse_list_iv_search: // 搜索
					search();
					break;
				case R.id.nurse_list_tv_no_data: // 没有数据
					requestDataForNoData();
					break;
				// Tapping the backdrop always closes the cart, whatever its state.
				case R.id.nurse_list_view: // 黑色背景
					isShopCarOpen = false;
					mIvOpenCloseShopCar.setImageResource(R.drawable.icon_shop_car_up);
					mWindowView.setVisibility(View.GONE);
					mSelectList.setVisibility(View.GONE);
					break;
				case R.id.nurse_list_iv_open_shop_car: // 打开购物车
					if (isShopCarOpen) {
						isShopCarOpen = false;
						mIvOpenCloseShopCar.setImageResource(R.drawable.icon_shop_car_up);
						mWindowView.setVisibility(View.GONE);
						mSelectList.setVisibility(View.GONE);
					} else {
						isShopCarOpen = true;
						mIvOpenCloseShopCar.setImageResource(R.drawable.icon_shop_car_down);
						mWindowView.setVisibility(View.VISIBLE);
						mSelectList.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.nurse_list_shop_car_commit: // 结算
					// Checkout passes four checks in turn: the cart is not empty, a home exists,
					// its minimum parses as a number, and the cart total reaches that minimum.
					if (mSelectDatas == null || mSelectDatas.size() == 0) {
						SmartToast.makeText(getActivity(),
								R.string.error_no_select_product, 0)
								.show();
					} else if (mHome == null) {
						SmartToast.makeText(getActivity(), R.string.error_for_id,
								0).show();
					} else {
						double money;
						try {
							// For example, "20" parses to 20.0, and a cart total of 15.0 then
							// shows the minimum-fee toast instead of opening checkout.
							money = Double.valueOf(mHome.getmNurseMoney());
						} catch (Exception e) {
							SmartToast.makeText(getActivity(), R.string.error_for_id,
									0).show();
							// Leaves the switch without going on to the total check.
							break;
						}
						if (ShopCar.getShopCar().getTotalPrice() < money) {
							SmartToast.makeText_2(getActivity(), "未达到"
									+ mHome.getmNurseMoney() + "元起送费",
									0).show();
						} else {
							UISkip.toNurseAffirmProductActivity(getActivity());
						}
					}
					break;
				}
			}
		};
	}

	protected void requestDataForNoData() {
		// Reuses mReqFlag as left by the last failure or empty result, so this retries either the
		// list query or the search.
		startReqTask(this);
		mTvNoData.setVisibility(View.GONE);
	}

	protected void search() {
		// Input is trimmed, so text of only spaces counts as empty and shows a toast.
		String s = mEtSearch.getText().toString().trim();
		if (TextUtils.isEmpty(s)) {
			SmartToast.makeText(getActivity(), R.string.error_input_null,
					0).show();
		} else {
			KeyBoardUtils.closeKeyboard(mEtSearch, getActivity());
			mReqFlag = REQ_FLAG_SEARCH;
			startReqTask(this);
		}
	}

	@Override
	public void onLoadMore() {
		// After paging has ended, this only stops the footer spinner and shows a toast.
		if (reqFinish) {
			ShowUtils.showToast(getActivity(), R.string.xlistview_no_more_data);
			onLoad();
		} else {
			// Appends the next page at offset start rather than replacing rows.
			isRefresh = false;
			mReqFlag = REQ_FLAG_LIST;
			requestData();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh restarts from offset 0, and isRefresh makes the success handler replace the rows
		// instead of appending them.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		// Clearing reqFinish lets load more work again after the reload.
		reqFinish = false;
		mReqFlag = REQ_FLAG_LIST;
		requestData();
	}

	private void onLoad() {
		// Stops both pull indicators, whichever one started the request.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void requestData() {
		switch (mReqFlag) {
		case REQ_FLAG_SEARCH:
			// The flag is reset before sending, so only one search goes out per search() call.
			mReqFlag = REQ_FLAG_NORMAL;
			HttpURL searchUrl = new HttpURL();
			searchUrl.setmBaseUrl("http://203.0.113.10/api/cleaning/search");
			// Each prefix and value pair adds one query parameter: keyword, circleId, categoryId,
			// start offset and page size.
			searchUrl.setmGetParamPrefix("keyword").setmGetParamValues(
					mEtSearch.getText().toString().trim());
			searchUrl.setmGetParamPrefix("circleId").setmGetParamValues(
					SharePreferenceUtils.getInstance(getActivity()).getCircleId());
			searchUrl.setmGetParamPrefix("categoryId").setmGetParamValues(
					mCategoryId + "");
			searchUrl.setmGetParamPrefix("start").setmGetParamValues(searchStart + "");
			// A page counts as full only when its length equals Constant.LIST_SIZE, so this size
			// and that constant must move together.
			searchUrl.setmGetParamPrefix("size").setmGetParamValues("10");
			RequestParam searchParam = new RequestParam();
			searchParam.setmHttpURL(searchUrl);
			searchParam.setmParserClassName(NurseListSearchParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(), searchParam);
			break;
		case REQ_FLAG_LIST:
			mReqFlag = REQ_FLAG_NORMAL;
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/cleaning/commodity");
			url.setmGetParamPrefix("categoryId").setmGetParamValues("" + mCategoryId);
			url.setmGetParamPrefix("circleId").setmGetParamValues(
					SharePreferenceUtils.getInstance(getActivity()).getCircleId());
			// start comes from the last success; for example, after two full pages of 10 it is 20.
			url.setmGetParamPrefix("start").setmGetParamValues(start + "");
			url.setmGetParamPrefix("size").setmGetParamValues("10");
			RequestParam param = new RequestParam();
			param.setmHttpURL(url);
			param.setmParserClassName(NurseListParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(), param);
			break;
		// No request is sent; this only sends message 2307 to the inherited load handler and ends
		// the pull indicators.
		case REQ_FLAG_NORMAL:
			mLoadHandler.removeMessages(2307);
			mLoadHandler.sendEmptyMessage(2307);
			onLoad();
			break;
		}
	}

	/**
	 * 网络请求相关
	 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Volley may answer after the fragment has left its activity; views must not be
				// touched then.
				if (getActivity() == null || isDetached())
					return;
				// The loading state ends before parsing, so it ends even when the result is empty.
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				onLoad();
				// The branch is chosen by the parsed object's class, which comes from the parser
				// named in the request.
				if (object instanceof RequestProduct) {
					RequestProduct rp = (RequestProduct) object;
					if (rp != null) {
						ArrayList<Product> list = rp.getmArrayList();
						if (list == null || list.size() == 0) {
							// An empty page disables load more and returns before the no-data
							// check below; an empty refresh first drops the rows shown.
							if (isRefresh) {
								mDatas.clear();
								isRefresh = false;
								mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
							}
							if (isFirst) {
								isFirst = false;
								reqFinish = true;
								mListView.setPullLoadEnable(false);
								return;
							}
							SmartToast.makeText(getActivity(),
									 R.string.xlistview_no_more_data ,
									0).show();
							reqFinish = true;
							mListView.setPullLoadEnable(false);
							return;
						} else {
							reqFinish = false;
							mListView.setPullLoadEnable(true);
						}
						// For example, if LIST_SIZE is 10 and 7 rows arrive, reqFinish becomes
						// true and load more is turned off; exactly 10 keeps it on.
						if (list.size() != Constant.LIST_SIZE) {
							reqFinish = true;
							mListView.setPullLoadEnable(false);
						} else {
							reqFinish = false;
							mListView.setPullLoadEnable(true);
						}

						// Either way start becomes the new row count: a refresh of 10 rows gives
						// 10, and appending 10 more gives 20.
						if (isRefresh) {
							mDatas.clear();
							mDatas.addAll(list);
							start = mDatas.size();
							isRefresh = false;
						} else {
							mDatas.addAll(list);
							isRefresh = false;
							start = mDatas.size();
						}
						// Removing any pending notify first means only one list refresh runs for
						// this response.
						mHandler.removeMessages(Constant.NOTIFY_LIST);

						mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);

					}
					if (mDatas.size() == 0) {
						mTvNoData.setVisibility(View.VISIBLE);
						mTvNoData.setClickable(false);
						mTvNoData.setText(R.string.error_no_data_for_result);
						mReqFlag = REQ_FLAG_LIST;
					} else {
						mTvNoData.setVisibility(View.GONE);
					}
				} else if (object instanceof RequestSearchProduct) {

					// Search results replace the previous ones instead of adding pages.
					RequestSearchProduct rsp = (RequestSearchProduct) object;
					if (rsp != null) {
						ArrayList<Product> list = rsp.getmArrayList();
						mSearchDatas.clear();
						if (list != null) {
							mSearchDatas.addAll(list);
						}
						mHandler.removeMessages(Constant.NOTIFY_SEARCH_LIST);

						mHandler.sendEmptyMessage(Constant.NOTIFY_SEARCH_LIST);

					}
					// An empty search shows clickable no-data text, and with the flag at SEARCH a
					// tap sends the same keyword again.
					if (mSearchDatas.size() == 0) {
						mTvNoData.setVisibility(View.VISIBLE);
						mTvNoData.setClickable(true);
						mTvNoData.setText(R.string.error_no_data_for_result);
						mReqFlag = REQ_FLAG_SEARCH;
					} else {
						mTvNoData.setVisibility(View.GONE);
					}
				}

			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached())
					return;
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Sends message 2306 to the inherited load handler in place of the success path's
				// 2307.
				mLoadHandler
						.removeMessages(2306);
				mLoadHandler
						.sendEmptyMessage(2306);
				onLoad();
				// The no-data text is shown and the flag is set to LIST so a tap retries the
				// category list; its clickable state is left as before.
				mTvNoData.setVisibility(View.VISIBLE);
				mTvNoData.setText(R.string.error_no_data);
				mReqFlag = REQ_FLAG_LIST;
				SmartToast.makeText(getActivity(), R.string.error_for_request,
						0).show();
			}
		};
	}

	/**
	 * 就图片链接相关的请求网络
	 */
	private void requestBanner() {
		HttpURL url = new HttpURL();
		// Query parameters are the category, a type code and the user's circle id from shared
		// preferences.
		url.setmBaseUrl("http://203.0.113.10/api/additional/commodity/banners");
		url.setmGetParamPrefix("categoryId").setmGetParamValues(
				mCategoryId + "");
		url.setmGetParamPrefix("type").setmGetParamValues("3");
		url.setmGetParamPrefix("circleId").setmGetParamValues(
				SharePreferenceUtils.getInstance(getActivity()).getCircleId());
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(FreshBannerParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createImageReqSuccessListener(), createImageReqErrorListener(),
				param);
	}

	private Response.Listener<Object> createImageReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached())
					return;
				if (object instanceof ReqBanner) {
					ReqBanner rb = (ReqBanner) object;
					if (rb != null) {
						ArrayList<Banner> list = rb.getmArrayList();
						// An empty or missing list leaves the banner as it is; only a non-empty
						// list starts the pager.
						if (list != null && list.size() != 0) {
							mPagerDatas.addAll(list);
							startRollPager();
						}
					}
				}
			}
		};
	}

	private Response.ErrorListener createImageReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed banner request only logs and shows a toast; the product list is not
				// affected.
				if (getActivity() == null || isDetached())
					return;
				AppLog.Loge(" data failed to load" + error.getMessage());
				SmartToast.makeText(getActivity(), R.string.error_for_request,
						0).show();
			}
		};
	}

	@SuppressWarnings("unused")
	private void setDatas() {
		mTvCommit.setText("立即结算");
		mTvCount.setText("99");
		mTvTotalMoney.setText("￥15.00");
		for (int i = 0; i < 5; i++) {
			mDatas.add(new Product());
		}
		mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so list
	 * updates run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// NOTIFY_LIST shows the main list and hides the search list; NOTIFY_SEARCH_LIST does the reverse.
			if (msg.what == Constant.NOTIFY_LIST && mAdapter != null) {
				mSearchList.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			}
			if (msg.what == Constant.NOTIFY_SEARCH_LIST && mSearchAdapter != null) {
				mSearchList.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mSearchAdapter.notifyDataSetChanged();
			}
			// Gives the list a bottom margin equal to the cart bar height so the last rows stay
			// above the bar.
			if (msg.what == SET_MARGIN) {
				android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView
						.getLayoutParams();
				params.bottomMargin = mLlShopCarHeight;
				mListView.setLayoutParams(params);
			}
		};
	};

	@Override
	public void onChange() {
		// The count and total are read from the ShopCar singleton, not from the list rows.
		mTvCount
				.setText(ShopCar.getShopCar().getShopAmountSum() + "");
		// Always shows two decimals in the default locale, e.g. 15.5 becomes "15.50".
		NumberFormat moneyFormat = NumberFormat.getNumberInstance();
		moneyFormat.setMaximumFractionDigits(2);
		moneyFormat.setMinimumFractionDigits(2);
		mTvTotalMoney.setText(getString(R.string.money) + moneyFormat.format(ShopCar.getShopCar()
				.getTotalPrice()));
		// Rebuilt from the cart each time so the popup list matches the cart after every change.
		mSelectDatas.clear();
		if (ShopCar.getShopCar().getShopDishList() != null) {
			mSelectDatas.addAll(ShopCar.getShopCar().getShopDishList());
		}
		// Both adapters are refreshed so row amount views and cart lines show the same quantities.
		if (mAdapter != null && mSelectAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mSelectAdapter.notifyDataSetChanged();
		}
	}

	public void onBackPressed() {
		// The first back press only leaves search mode and shows the main list again.
		if (mSearchList.getVisibility() == View.VISIBLE) {
			mSearchList.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			// With an empty cart the activity closes at once and the current class name is
			// cleared.
			if (ShopCar.getShopCar().getShopDishList() == null||ShopCar.getShopCar().getShopDishList().size() == 0) {
				ShopCar.getShopCar().emptyDishes();
				getActivity().finish();
				Constant.CURRENT_CLASS_NAME = null;
			} else {
				// With items in the cart, a dialog asks before emptying it; confirming empties the
				// cart and closes the activity, and cancel has no listener.
				mDialog = AlertDialogUtils.displayMyAlertChoice(
						getActivity(), R.string.error_emty_shop_car_title,
						R.string.error_emty_shop_car_content,
						R.string.error_emty_shop_car_affirm,
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								ShopCar.getShopCar().emptyDishes();
								if (mDialog != null) {
									mDialog.dismiss();
								}
								getActivity().finish();
							}
						}, R.string.error_emty_shop_car_cancel, null);
				mDialog.show();
			}
		}
	}
	
	@Override
	public void onResume() {
		// Refreshes the cart bar on each resume, since other screens may have changed the shared
		// cart.
		onChange();
		// The 500 ms delay gives the cart bar a layout pass, so mLlShopCarHeight holds a measured
		// value before the margin is set.
		mHandler.sendEmptyMessageDelayed(SET_MARGIN,500);
		super.onResume();
	}



}
