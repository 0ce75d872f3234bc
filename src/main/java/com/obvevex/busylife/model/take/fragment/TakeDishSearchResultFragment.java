/*
 * Shows search results for a keyword taken from the hosting activity's intent, as a paged and
 * sortable product list. The three sort tabs each set one of isEva, isSales or isPrice, reset the
 * offset and start a reload. requestData builds a query from the keyword, the circle id, an order
 * code, the offset and a page size of 10, and the parsed reply goes to the success listener. That
 * listener replaces or extends mDatas depending on isRefresh, moves start to the list size and
 * posts message 294 so the handler redraws the adapter. Pull-to-refresh resets paging, load-more
 * appends until a short or empty page sets reqFinish, and the no-data label becomes a tap-to-retry
 * button after a failed request.
 */
package com.obvevex.busylife.model.take.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.request.RequestProduct;
import com.obvevex.busylife.model.take.parser.TakeDishSearchResultParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.ShowUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.XListView;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * Registered as its own XListView listener in initViews, so the list calls onRefresh and
 * onLoadMore here.
 */
public class TakeDishSearchResultFragment extends CommonFragment implements
		XListView.IXListViewListener {

	private static final int PRICE = 1;
	private static final int EVA = 2;
	private static final int SALES = 3;

	/**
	 * 无数据处理
	 */
	private TextView mTvNoData;

	private TextView mTvSortEva;
	private TextView mTvSortSales;
	private TextView mTvSortPrice;
	private View mVSortEva;
	private View mVSortSales;
	private View mVSortPrice;

	private XListView mListView;

	/**
	 * The adapter is built over this same list, so it is only changed in place and never
	 * reassigned; notifying the adapter is enough to redraw it.
	 */
	private ArrayList<Product> mDatas = new ArrayList<Product>();

	private CommonAdapter<Product> mAdapter;

	/**
	 * After setSortType exactly one of these is true; requestData checks eva first, then sales,
	 * and otherwise sends the price order.
	 */
	private boolean isEva;
	private boolean isSales;
	private boolean isPrice;

	/**
	 * Offset sent as the start parameter; after every non-empty reply it equals mDatas.size().
	 */
	private int start = 0;
	private int requestTimes = 0;
	private String keyWords;
	/**
	 * 请求是否完毕
	 */
	private boolean reqFinish = false;

	/**
	 * 是否是刷新
	 */
	private boolean isRefresh = false;

	/**
	 * Cleared only by the first reply that carries no products; that reply disables load-more
	 * without a toast, while later empty replies also show the no-more-data toast and set
	 * reqFinish.
	 */
	private boolean isFirst = true;

	// 收到 294 时刷新列表
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The adapter check covers a 294 message that arrives while mAdapter is still null.
			if (msg.what == 294 && mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once at creation; every later request, refreshes included, reuses this keyword.
		keyWords = getActivity().getIntent().getStringExtra(
				IntentBundleKey.SEARCH_KEY_WORDS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_take_dish_search_result,
				container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initHeader();

		initViews(view);
	}

	private void initHeader() {
		// 设置左上角图标
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.take_search_result);
	}

	private void initViews(View view) {
		mTvNoData = (TextView) view
				.findViewById(R.id.take_dish_search_result_tv_no_data);
		mTvNoData.setOnClickListener(getClickListener());

		// 排序类型
		mTvSortEva = (TextView) view
				.findViewById(R.id.take_dish_search_result_sort_eva);
		mTvSortEva.setOnClickListener(getClickListener());
		mTvSortSales = (TextView) view
				.findViewById(R.id.take_dish_search_result_sort_sales);
		mTvSortSales.setOnClickListener(getClickListener());
		mTvSortPrice = (TextView) view
				.findViewById(R.id.take_dish_search_result_sort_price);
		mTvSortPrice.setOnClickListener(getClickListener());

		mVSortEva = view.findViewById(R.id.take_dish_search_result_view_eva);
		mVSortSales = view
				.findViewById(R.id.take_dish_search_result_view_sales);
		mVSortPrice = view
				.findViewById(R.id.take_dish_search_result_view_price);

		// Sales is the default sort, and setSortType also starts the first request, so this call
		// must come after all six sort views it recolors and resizes have been looked up.
		setSortType(mTvSortSales, mVSortSales, false, true, false);

		// xListView
		mListView = (XListView) view
				.findViewById(R.id.take_dish_search_result_xlistview);
		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(true);
		mListView.setFooterDividersEnabled(true);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(getListItemListener());

		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas,
				R.layout.item_take_dish_search_result) {
			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setImageResource(item.getmImg(),
						R.id.take_dish_search_result_item_img);
				holder.setText(R.id.take_dish_search_result_item_name,
						item.getmName());
				holder.setText(R.id.take_dish_search_result_item_price, "￥"
						+ Utility.dot2(item.getmPrice()));
				holder.setText(R.id.take_dish_search_result_item_sold,
						getString(R.string.sold) + item.getmSold()
								+ getString(R.string.unit));
				holder.setText(R.id.take_dish_search_result_item_store_name,
						item.getmStoreName());
				RatingBar ratingDiamond = (RatingBar) holder
						.getView(R.id.take_dish_search_result_item_rating_diamond);
				RatingBar ratingMoon = (RatingBar) holder
						.getView(R.id.take_dish_search_result_item_rating_moon);
				RatingBar ratingStar = (RatingBar) holder
						.getView(R.id.take_dish_search_result_item_rating_star);
				// Only one rating bar is shown: diamonds win over moons, and moons over stars.
				// Each count is capped at five, so 7 diamonds show 5 diamonds, and 0 diamonds with
				// 3 moons show 3 moons.
				if (item.getmDiamond() > 0) {
					ratingDiamond.setVisibility(View.VISIBLE);
					ratingMoon.setVisibility(View.GONE);
					ratingStar.setVisibility(View.GONE);
					if (item.getmDiamond() > 5) {
						ratingDiamond.setNumStars(5);
					} else {
						ratingDiamond.setNumStars(item.getmDiamond());
					}
				} else if (item.getmMoon() > 0) {
					ratingDiamond.setVisibility(View.GONE);
					ratingMoon.setVisibility(View.VISIBLE);
					ratingStar.setVisibility(View.GONE);
					if (item.getmMoon() > 5) {
						ratingMoon.setNumStars(5);
					} else {
						ratingMoon.setNumStars(item.getmMoon());
					}
				} else {
					ratingDiamond.setVisibility(View.GONE);
					ratingMoon.setVisibility(View.GONE);
					ratingStar.setVisibility(View.VISIBLE);
					if (item.getmStar() > 5) {
						ratingStar.setNumStars(5);
					} else if (item.getmStar() == 0) {
						ratingStar.setVisibility(View.GONE);
					} else {
						ratingStar.setNumStars(item.getmStar());
					}
				}
			}
		};
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Switches the active sort tab: it stores the three flags, marks the chosen label and
	 * underline, and reloads from offset 0.
	 */
	private void setSortType(TextView tv, View v, boolean eva, boolean sales,
			boolean price) {
		isEva = eva;
		isSales = sales;
		isPrice = price;
		// All labels go back to black first, so only the chosen one is red afterwards.
		mTvSortEva.setTextColor(getResources()
				.getColor(R.color.TextColorBLACK));
		mTvSortSales.setTextColor(getResources().getColor(
				R.color.TextColorBLACK));
		mTvSortPrice.setTextColor(getResources().getColor(
				R.color.TextColorBLACK));

		// One LayoutParams instance is shared by the three underlines. All three get the thin
		// height first, then a copy with the raised height is set on the chosen underline.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVSortEva
				.getLayoutParams();
		params.height = (int) (getResources()
				.getDimension(R.dimen.deliver_hight));
		mVSortEva.setLayoutParams(params);
		mVSortSales.setLayoutParams(params);
		mVSortPrice.setLayoutParams(params);
		tv.setTextColor(getResources().getColor(R.color.TextColor_RED));
		params = new LinearLayout.LayoutParams(params);// the chosen underline alone is thick
		params.height = (int) (getResources().getDimension(R.dimen.hight_4));
		v.setLayoutParams(params);
		
		// Changing the sort starts again from offset 0, and isRefresh makes the reply replace
		// mDatas instead of appending to it.
		isRefresh = true;
		start = 0;
		startReqTask(this);
	}

	private AdapterView.OnItemClickListener getListItemListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 则跳转到商家下单界面
				UISkip.toTakeDishListActivity(getActivity(), Integer
						.valueOf(
								mDatas.get(position - 1)
										.getmStoreId()).intValue(), mDatas.get(
						position - 1).getmStoreName(), TakeDishListFragment.MODE_NORMAL, mDatas.get(
						position - 1).getmCategoryId());
			}
		};
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.take_dish_search_result_tv_no_data:
					requestDataForNoData();
					break;
				case R.id.take_dish_search_result_sort_sales:
					// Tapping the tab that is already active does nothing, which avoids reloading
					// the same order again.
					if (!isSales) {
						setSortType(mTvSortSales, mVSortSales, false, true,
								false);
					}
					break;
				case R.id.take_dish_search_result_sort_eva:
					if (!isEva) {
						setSortType(mTvSortEva, mVSortEva, true, false, false);
					}
					break;
				case R.id.take_dish_search_result_sort_price:
					if (!isPrice) {
						setSortType(mTvSortPrice, mVSortPrice, false, false,
								true);
					}
					break;
				default:
					break;
				}
			}

		};
	}

	/**
	 * Retries through startReqTask while keeping the current sort, offset and isRefresh, then
	 * hides the label until the reply decides whether to show it again.
	 */
	protected void requestDataForNoData() {
		startReqTask(this);
		mTvNoData.setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore() {
		// Once a short or empty page has arrived, no request is sent; the toast shows and the
		// list's loading indicators are stopped.
		if (reqFinish) {
			// 显示toast
			ShowUtils.showToast(getActivity(),
					R.string.xlistview_no_more_data);
			onLoad();
		} else {
			// Load-more appends, so isRefresh is cleared before the request.
			isRefresh = false;
			requestData();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh resets paging and reqFinish, so load-more works again even after the last page
		// was reached.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}

	/**
	 * 关闭刷新
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void requestData() {
		// 请求数据
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/food/search/commodity");
		url.setmGetParamPrefix("keywords").setmGetParamValues(keyWords);
		url.setmGetParamPrefix("circleId").setmGetParamValues(
				SharePreferenceUtils.getInstance(getActivity()).getCircleId());
		// 1，按价格排序
		// 2，按评价排序
		// 3，按销量排序
		if (isEva)
			url.setmGetParamPrefix("order").setmGetParamValues("2");
		else if (isSales)
			url.setmGetParamPrefix("order").setmGetParamValues("3");
		else
			url.setmGetParamPrefix("order").setmGetParamValues("1");

		// Paging works by offset: with start 20 and size 10 the server is asked for the items from
		// position 20 on.
		url.setmGetParamPrefix("start").setmGetParamValues(start + "");
		url.setmGetParamPrefix("size").setmGetParamValues(10 + "");

		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		// The success listener only handles replies that this parser turns into RequestProduct.
		param.setmParserClassName(TakeDishSearchResultParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Callbacks that arrive after the fragment has left its activity are dropped,
				// because the code below touches views and resources.
				if (getActivity() == null || TakeDishSearchResultFragment.this.isDetached())
					return;
				onLoad();
				// Removing before sending keeps at most one 2307 message queued on mLoadHandler.
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);

				if (object instanceof RequestProduct) {
					RequestProduct rp = (RequestProduct) object;
					if (rp != null) {
						ArrayList<Product> list = rp.getmArrayList();
						if (list == null || list.size() == 0) {
							// An empty reply to a refresh or a sort change clears the old rows, so
							// results for the previous order are not left on screen.
							if (isRefresh) {
								mDatas.clear();
								mAdapter.notifyDataSetChanged();
							}
							if (isFirst) {
								isFirst = false;
								mListView.setPullLoadEnable(false);
								if (mDatas.size() == 0) {
									mTvNoData.setVisibility(View.VISIBLE);
									mTvNoData.setClickable(false);
									mTvNoData
											.setText(R.string.error_no_data_for_result);
								} else {
									mTvNoData.setVisibility(View.GONE);
									mTvNoData.setClickable(true);
								}
							} else {
								SmartToast.makeText_2(
										getActivity(),
										getString(R.string.xlistview_no_more_data),
										Toast.LENGTH_LONG).show();
								mListView.setPullLoadEnable(false);
								reqFinish = true;
								if (mDatas.size() == 0) {
									mTvNoData.setVisibility(View.VISIBLE);
									mTvNoData.setClickable(false);
									mTvNoData
											.setText(R.string.error_no_data_for_result);
								} else {
									mTvNoData.setVisibility(View.GONE);
									mTvNoData.setClickable(true);
								}
							}
							// Returning here skips the label update at the end, because both
							// branches above have already set the label.
							return;
						} else {
							// A page shorter than 10 ends paging. For example, 10 items give start
							// 10 with load-more still on; a following 4 items give 14 rows, start
							// 14 and reqFinish true.
							if (list.size() != 10) {
								mListView.setPullLoadEnable(false);
								reqFinish = true;
							} else {
								mListView.setPullLoadEnable(true);
								reqFinish = false;
							}
							// datas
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
							// The adapter is redrawn through mHandler, and any pending 294 message
							// is dropped first so only one redraw is queued.
							mHandler.removeMessages(294);
							mHandler.sendEmptyMessage(294);
						}
					}

				}

				// Reached after a non-empty page, or when the reply is not a RequestProduct; then
				// the label only reflects whether any rows exist.
				if (mDatas.size() == 0) {
					mTvNoData.setVisibility(View.VISIBLE);
					mTvNoData.setClickable(false);
					mTvNoData.setText(R.string.error_no_data_for_result);
				} else {
					mTvNoData.setVisibility(View.GONE);
					mTvNoData.setClickable(true);
				}
			}
		};
	}

	/**
	 * The error path leaves mDatas, start and isRefresh as they were, so a retry repeats the same
	 * request.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || TakeDishSearchResultFragment.this.isDetached())
					return;
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);

				onLoad();
				// Unlike the empty-result case, the label stays clickable here, so tapping it
				// calls requestDataForNoData.
				mTvNoData.setVisibility(View.VISIBLE);
				mTvNoData.setText(R.string.error_no_data);
				mTvNoData.setClickable(true);
				SmartToast.makeText(getActivity(), R.string.error_for_request,
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	@SuppressWarnings("unused")
	private void setDatas() {
		for (int i = 0; i < 5; i++) {
			mDatas.add(new Product());
		}
	}
}
