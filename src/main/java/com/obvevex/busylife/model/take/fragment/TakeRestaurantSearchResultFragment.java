/*
 * Shows restaurant search results for the keywords in the hosting activity's intent, as a paged
 * pull-to-refresh list sorted by evaluation or by sales. Choosing a sort tab resets paging and
 * starts a request. requestData builds a GET with keywords, circle id, order, start and size 10.
 * The Volley success listener then replaces or appends to mDatas, depending on isRefresh, and
 * moves start to the list length. Binding each row works out the store's rating tier and whether
 * it is outside both opening windows, and stores that closed flag on the Store so a click can open
 * the dish list in closed or normal mode.
 */
package com.obvevex.busylife.model.take.fragment;

import android.annotation.SuppressLint;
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
import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bean.request.RequestStore;
import com.obvevex.busylife.model.home.bean.Home;
import com.obvevex.busylife.model.take.parser.TakeRestaurantSearchResultParser;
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
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.XListView;
import com.obvevex.busylifeclient.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 外卖餐食搜索结果界面
 * 
 */
public class TakeRestaurantSearchResultFragment extends CommonFragment
		implements XListView.IXListViewListener {
	private TextView mTvNoData, mTvSortEva, mTvSortSales;
	private View mVSortEva, mVSortSales;
	private XListView mListView;
	private CommonAdapter<Store> mAdapter;
	/**
	 * Backing list shared by the adapter, the item click listener and the success listener. The
	 * response callbacks replace it or add to it.
	 */
	private ArrayList<Store> mDatas = new ArrayList<Store>();
	private String mKeyWords, circleId;
	/**
	 * Which sort tab is active. setSortType sets exactly one of them true, and requestData sends
	 * order 1 when isEva is true, otherwise 2.
	 */
	private boolean isEva, isSales;
	/**
	 * start is the offset sent to the server. After any non-empty response it equals
	 * mDatas.size(), e.g. 10 after one full page.
	 */
	private int start = 0, requestTimes = 0;
	/**
	 * reqFinish stops onLoadMore from requesting again once a short or empty page has arrived.
	 * isRefresh tells the next response to replace mDatas instead of appending to it.
	 */
	private boolean reqFinish = false, isRefresh = false;
	private static final int SUCCESS = 294;
	private static final int EVA = 1, SALES = 2;
	/**
	 * Only the first empty response takes the quiet path. Later empty responses also show a
	 * no-more-data toast.
	 */
	private boolean isFirst = true;
	/**
	 * Adapter refreshes are posted through this handler. The success listener removes any pending
	 * SUCCESS before sending, so quick responses lead to a single redraw.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}

	};
	private Home home = Constant.HOME;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keywords are read from the hosting activity's intent, not from fragment arguments.
		mKeyWords = getActivity().getIntent().getStringExtra(
				IntentBundleKey.SEARCH_KEY_WORDS);
		// circleId is kept here, but requestData reads the circle id from preferences again on
		// each call.
		circleId = SharePreferenceUtils.getInstance(getActivity())
				.getCircleId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_take_restaurant_search_result,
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

	/**
	 * 标题头
	 */
	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.take_search_result);
	}

	/**
	 * 搜索排序筛选界面
	 */
	private void initViews(View view) {
		mTvNoData = (TextView) view
				.findViewById(R.id.take_restaurant_search_result_tv_no_data);
		mTvNoData.setOnClickListener(getClickListener());
		mTvSortEva = (TextView) view
				.findViewById(R.id.take_restaurant_search_result_sort_eva);
		mTvSortEva.setOnClickListener(getClickListener());
		mTvSortSales = (TextView) view
				.findViewById(R.id.take_restaurant_search_result_sort_sales);
		mTvSortSales.setOnClickListener(getClickListener());
		mVSortEva = view
				.findViewById(R.id.take_restaurant_search_result_view_eva);
		mVSortSales = view
				.findViewById(R.id.take_restaurant_search_result_view_sales);
		mListView = (XListView) view
				.findViewById(R.id.take_restaurant_search_result_xlistview);
		// The fragment itself receives the list's refresh and load-more callbacks.
		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(true);
		mListView.setFooterDividersEnabled(true);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(getListItemListener());
		// Each row shows the store's icon, name, class, minimum order and delivery fee as whole
		// yuan, sold count, one rating bar, promotion marks and closed state.
		mAdapter = new CommonAdapter<Store>(getActivity(), mDatas,
				R.layout.item_take_home_store) {

			@Override
			public void convert(ViewHolder holder, Store item, int position) {
				holder.setImageResource(item.getmIcon(),
						R.id.take_home_store_item_img);
				holder.setText(R.id.take_home_store_item_name, item.getmName());
				holder.setText(R.id.take_home_store_item_type, item.getmClass());
				holder.setText(R.id.take_home_store_item_start_sent_price,
						(int) item.getmDeliverMoney() + "元起送");
				holder.setText(R.id.take_home_store_item_sent_price,
						(int) item.getmDeliverFee() + "元配送费");
				holder.setText(R.id.take_home_store_item_sold, "已售"
						+ item.getmSold() + "份");
				RatingBar diamond = (RatingBar) holder
						.getView(R.id.take_home_store_item_rating_diamond);
				RatingBar moon = (RatingBar) holder
						.getView(R.id.take_home_store_item_rating_moon);
				RatingBar star = (RatingBar) holder
						.getView(R.id.take_home_store_item_rating_star);
				// Only one rating bar is shown: diamond takes precedence over moon, and moon over
				// star. The number of stars is capped at 5, so a value of 7 shows 5.
				if (item.getmDiamond() > 0) {
					AppLog.Logd("Shi", item.getmDiamond() + "---");
					diamond.setVisibility(View.VISIBLE);
					moon.setVisibility(View.GONE);
					star.setVisibility(View.GONE);
					if (item.getmDiamond() > 5) {
						diamond.setNumStars(5);
					} else if (item.getmDiamond() == 0) {
						diamond.setVisibility(View.GONE);
					} else {
						diamond.setNumStars(item.getmDiamond());
					}
				} else if (item.getmMoon() > 0) {
					diamond.setVisibility(View.GONE);
					moon.setVisibility(View.VISIBLE);
					star.setVisibility(View.GONE);
					if (item.getmMoon() > 5) {
						moon.setNumStars(5);
					} else if (item.getmMoon() == 0) {
						moon.setVisibility(View.GONE);
					} else {
						moon.setNumStars(item.getmMoon());
					}
				} else {
					diamond.setVisibility(View.GONE);
					moon.setVisibility(View.GONE);
					star.setVisibility(View.VISIBLE);
					if (item.getmStar() > 5) {
						star.setNumStars(5);
					} else if (item.getmStar() == 0) {
						star.setVisibility(View.GONE);
					} else {
						star.setNumStars(item.getmStar());
					}
				}

				// The offset and privilege marks each follow their own boolean flag on the store.
				if (item.isOffset()) {
					holder.getView(R.id.take_home_store_item_offset)
							.setVisibility(View.VISIBLE);
				} else {
					holder.getView(R.id.take_home_store_item_offset)
							.setVisibility(View.GONE);
				}
				if (item.isPrivilege()) {
					holder.getView(R.id.take_home_store_item_privilege)
							.setVisibility(View.VISIBLE);
				} else {
					holder.getView(R.id.take_home_store_item_privilege)
							.setVisibility(View.GONE);
				}

				// The result is stored on the item because the click listener has only the list
				// position and reads the closed flag from mDatas to choose the dish list mode.
				if (close(item)) {
					holder.getView(R.id.take_home_store_item_iv_close)
							.setVisibility(View.VISIBLE);
					holder.getView(R.id.take_home_store_item_parent)
							.setBackgroundResource(R.color.item_gray);
					item.setClosed(true);
				} else {
					holder.getView(R.id.take_home_store_item_iv_close)
							.setVisibility(View.GONE);
					holder.getView(R.id.take_home_store_item_parent)
							.setBackgroundResource(
									R.drawable.selector_white_gray);
					item.setClosed(false);
				}
			}

		};
		mListView.setAdapter(mAdapter);
		// Selecting the evaluation tab here also sends the first request, because setSortType
		// starts one.
		setSortType(mTvSortEva, mVSortEva, true, false);
	}

	/**
	 * 判断商家当前是否不在营业时间内（已打烊返回true）
	 */
	@SuppressLint("SimpleDateFormat")
	protected boolean close(Store item) {
		String openTime = item.getmOpenTime();
		String closeTime = item.getmCloseTime();
		String openTime2 = item.getmOpenTime2();
		String closeTime2 = item.getmCloseTime2();
		Calendar nowCal = Calendar.getInstance();
		Calendar openCal = Calendar.getInstance();
		Calendar closeCal = Calendar.getInstance();
		Calendar openCal2 = Calendar.getInstance();
		Calendar closeCal2 = Calendar.getInstance();
		try {
			Date d = new Date(System.currentTimeMillis());
			// The current time is formatted to HH:mm and parsed back so it carries the same
			// default date as the parsed opening and closing times. Without this, the real current
			// instant would be compared against times on a different date.
			String time = new SimpleDateFormat("HH:mm").format(d);
			nowCal.setTime(new SimpleDateFormat("HH:mm").parse(time));
			openCal.setTime(new SimpleDateFormat("HH:mm").parse(openTime));
			closeCal.setTime(new SimpleDateFormat("HH:mm").parse(closeTime));
		} catch (ParseException e) {
			e.printStackTrace();
			// A window that cannot be parsed is left empty.
			closeCal.setTime(openCal.getTime());
		}
		// The second window is parsed in its own try, so a failure there does not affect the first
		// window.
		try {
			openCal2.setTime(new SimpleDateFormat("HH:mm").parse(openTime2));
			closeCal2.setTime(new SimpleDateFormat("HH:mm").parse(closeTime2));
		} catch (ParseException e) {
			e.printStackTrace();
			closeCal2.setTime(openCal2.getTime());
		}
		Long nowMillis = nowCal.getTimeInMillis();
		Long openMillis = openCal.getTimeInMillis();
		Long closeMillis = closeCal.getTimeInMillis();
		Long openMillis2 = openCal2.getTimeInMillis();
		Long closeMillis2 = closeCal2.getTimeInMillis();
		// The store counts as closed only when now lies outside both windows, and a time equal to
		// an opening or closing time counts as outside. Example: window one is 09:00–21:00 and
		// window two is empty. At 12:30 the first clause is false, so the store is open. At 21:00
		// both clauses are true, so it is closed.
		if ((nowMillis <= openMillis || nowMillis >= closeMillis)
				&& (nowMillis <= openMillis2 || nowMillis >= closeMillis2)) {
			return true;
		} else {

			return false;
		}
	}

	/**
	 * 设置排序方式
	 */
	private void setSortType(TextView tv, View v, boolean eva, boolean sales) {
		// These flags guard the tab clicks, so tapping the tab that is already active does not
		// reload.
		isEva = eva;
		isSales = sales;
		mTvSortEva.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mTvSortSales.setTextColor(getResources()
				.getColor(R.color.TextColorBLACK));
		// Both underlines are first reset to the thin deliver_hight height through one shared
		// params object. The chosen underline must therefore get its own copy before it is
		// resized.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVSortEva
				.getLayoutParams();
		params.height = (int) getResources().getDimension(
				R.dimen.deliver_hight);
		mVSortEva.setLayoutParams(params);
		mVSortSales.setLayoutParams(params);
		tv.setTextColor(getResources().getColor(R.color.TextColor_RED));
		params = new LinearLayout.LayoutParams(params);// the chosen underline alone is thick
		params.height = (int) getResources().getDimension(R.dimen.hight_4);
		v.setLayoutParams(params);
		// Resetting start and setting isRefresh make the next response clear mDatas rather than
		// append to it.
		start = 0;
		isRefresh = true;
		// startReqTask is given this fragment. The response that follows uses the order set by the
		// new isEva and isSales values.
		startReqTask(this);

	}

	/**
	 * 为xlistview设置listener
	 */
	private AdapterView.OnItemClickListener getListItemListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of mDatas indexes (position 1 is mDatas index 0),
				// so each lookup subtracts one. The closed flag read here was set when the row was
				// bound.
				if (mDatas.get(position - 1).isClosed()) {
					UISkip.toTakeDishListActivity(getActivity(), mDatas
							.get(position - 1).getmId(), mDatas
							.get(position - 1).getmName(),
							TakeDishListFragment.MODE_CLOSE);
				} else {
					UISkip.toTakeDishListActivity(getActivity(), mDatas
							.get(position - 1).getmId(), mDatas
							.get(position - 1).getmName(),
							TakeDishListFragment.MODE_NORMAL);
				}
			}
		};
	}

	/**
	 * 为界面上的TextView设置listener
	 */
	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// 再试一次
				case R.id.take_restaurant_search_result_tv_no_data:
					requestDataForNoData();
					break;
				// 评价排序
				case R.id.take_restaurant_search_result_sort_eva:
					// Re-tapping the active tab does nothing. Only switching tabs resets paging
					// and reloads.
					if (!isEva) {
						setSortType(mTvSortEva, mVSortEva, true, false);
					}
					break;
				// 销量排序
				case R.id.take_restaurant_search_result_sort_sales:
					if (!isSales) {
						setSortType(mTvSortSales, mVSortSales, false, true);
					}
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 无网络，点击再试一次事件
	 */
	protected void requestDataForNoData() {
		// Starts a new request and hides the empty or error text.
		startReqTask(this);
		mTvNoData.setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore() {
		// After a short or empty page, pulling up only shows a toast and stops the loading
		// indicators, with no network call.
		if (reqFinish) {
			ShowUtils.showToast(getActivity(),
					R.string.xlistview_no_more_data);
			onLoad();
		} else {
			// With isRefresh cleared, the response is appended to mDatas, and the request uses
			// offset start.
			isRefresh = false;
			requestData();
		}
	}

	@Override
	public void onRefresh() {
		// A pull-down restarts paging from offset 0 and allows load-more again.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}

	/**
	 * Called on every response and error so the list leaves its refreshing and loading-more
	 * states.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * 获取数据
	 */
	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		/**
		 * 服务器地址
		 */
		url.setmBaseUrl("http://203.0.113.10/api/food/search/restaurant");

		// Parameters are added to the HttpURL builder as prefix and value pairs.
		url.setmGetParamPrefix("keywords").setmGetParamValues(mKeyWords);
		url.setmGetParamPrefix("circleId").setmGetParamValues(
				SharePreferenceUtils.getInstance(getActivity()).getCircleId());

		// order 1 asks for evaluation sorting, order 2 for sales sorting.
		if (isEva) {
			url.setmGetParamPrefix("order").setmGetParamValues("1");
		} else {
			url.setmGetParamPrefix("order").setmGetParamValues("2");
		}
		url.setmGetParamPrefix("start").setmGetParamValues(start + "");
		// The page size 10 must match the list.size() != 10 check in the success listener, which
		// treats any shorter page as the last one.
		url.setmGetParamPrefix("size").setmGetParamValues("10");
		// 请求参数放在RequestParam中
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		// 设置解析类，分发机制获取产品对象
		param.setmParserClassName(TakeRestaurantSearchResultParser.class.getName());

		// 提交网络请求
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);

	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object object) {
				// Responses that arrive after the fragment has lost its activity or been detached
				// are ignored.
				if (getActivity() != null && !isDetached()) {
					// Removing before sending keeps at most one pending 2307 message on
					// mLoadHandler.
					mLoadHandler.removeMessages(2307);
					mLoadHandler.sendEmptyMessage(2307);
					onLoad();
					if (object instanceof RequestStore) {
						RequestStore rs = (RequestStore) object;
						if (rs != null) {
							ArrayList<Store> list = rs.getmArrayList();

							if (list == null || list.size() == 0) {

								// An empty reply to a refresh or sort change still clears the
								// previous results.
								if (isRefresh) {
									mDatas.clear();
									mAdapter.notifyDataSetChanged();
								}
								// On the first empty reply load-more is turned off quietly. On
								// later ones a toast also reports that there is no more data, and
								// reqFinish blocks further load-more requests.
								if (isFirst) {
									isFirst = false;
									mListView.setPullLoadEnable(false);

									if (mDatas.size() == 0) {
										mTvNoData
												.setVisibility(View.VISIBLE);
										mTvNoData.setClickable(false);
										mTvNoData
												.setText(R.string.error_no_data_for_result);
									} else {
										mTvNoData.setVisibility(View.GONE);
										mTvNoData.setClickable(true);
									}
								} else {
									SmartToast.makeText_2(getActivity(),
											getString(R.string.xlistview_no_more_data),
											Toast.LENGTH_LONG).show();
									mListView.setPullLoadEnable(false);
									reqFinish = true;

									if (mDatas.size() == 0) {
										mTvNoData
												.setVisibility(View.VISIBLE);
										mTvNoData.setClickable(false);
										mTvNoData
												.setText(R.string.error_no_data_for_result);
									} else {
										mTvNoData.setVisibility(View.GONE);
										mTvNoData.setClickable(true);
									}
								}

							} else {
								// Example: a page of 10 keeps load-more on. A page of 4 turns it
								// off and sets reqFinish, because a short page is taken as the
								// last.
								if (list.size() != 10) {
									mListView.setPullLoadEnable(false);
									reqFinish = true;
								} else {
									mListView.setPullLoadEnable(true);
									reqFinish = false;
								}
								// Both branches leave start at the new list length, e.g. 10 after
								// a refreshed page of 10, then 14 after 4 more are appended.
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
								// The adapter is notified through mHandler rather than directly.
								mHandler.removeMessages(SUCCESS);
								mHandler.sendEmptyMessage(SUCCESS);

							}

						}

						// This check runs on every RequestStore response: with no rows, the
						// non-clickable no-result text is shown.
						if (mDatas.size() == 0) {
							mTvNoData.setVisibility(View.VISIBLE);
							mTvNoData.setClickable(false);
							mTvNoData.setText(R.string.error_no_data_for_result);
						} else {
							mTvNoData.setVisibility(View.GONE);
						}
					}

				}
			}

		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				if (getActivity() != null && !isDetached()) {
					AppLog.Loge(" data failed to load" + error.getMessage());
					// The same remove-then-send pattern as the success path, here with message
					// 2306.
					mLoadHandler.removeMessages(2306);
					mLoadHandler.sendEmptyMessage(2306);
					onLoad();
					// Shows the error text on the no-data view. Its clickability stays as earlier
					// responses left it, and a tap calls requestDataForNoData.
					mTvNoData.setVisibility(View.VISIBLE);
					mTvNoData.setText(R.string.error_no_data);
					SmartToast.makeText(getActivity(),
							R.string.error_for_request, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	}

	/**
	 * 模拟数据
	 */
	private void setDatas() {
		// Appends five default Store objects without notifying the adapter.
		for (int i = 0; i < 5; i++) {
			mDatas.add(new Store());
		}
	}

}
