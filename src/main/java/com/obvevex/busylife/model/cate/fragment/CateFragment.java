/*
 * Shows a paged, filterable list of food stores and lets the user narrow it by category, sort
 * order and promotion through three drop-down tabs. The category list is fetched from the server
 * when the fragment attaches, while the sort and promotion choices are built locally. A single
 * success listener tells the store reply and the category reply apart by the runtime type of the
 * parsed object. Paging state (start, reqFinish, isRefresh) is shared between the pull gestures,
 * the filter changes and that listener. Adapter refreshes go through mHandler, so a reply that
 * arrives before the views exist is harmless.
 */
package com.obvevex.busylife.model.cate.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Filtrate;
import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bean.request.RequestFiltrate;
import com.obvevex.busylife.bean.request.RequestStore;
import com.obvevex.busylife.model.cate.activities.CateActivity;
import com.obvevex.busylife.model.take.fragment.TakeDishListFragment;
import com.obvevex.busylife.model.take.parser.TakeHomeStoreClassParser;
import com.obvevex.busylife.model.take.parser.TakeHomeStoreParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.ShowUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.XListView;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

public class CateFragment extends CommonFragment implements XListView.IXListViewListener {

	/**
	 * Message codes for mHandler: one refreshes the store list and its empty-state text, the other
	 * refreshes the open filter panel.
	 */
	private final static int NOTIFY_STORE_LIST = 1;
	private final static int NOTIFY_FILTRATE_LIST = 2;
	private LinearLayout mLlHeader;
	private ImageView mImgBack;
	private TextView mTvSearch;
	private View mHeader;
	private TextView mTvNoData;
	private ImageView mImgSearch;
	/**
	 * View id of the tab TextView whose panel is open, or 0 when no panel is open;
	 * setFiltrateState compares against it to toggle.
	 */
	private int lastPress;
	private LinearLayout mLlClass;
	private LinearLayout mLlSort;
	private LinearLayout mLlPrivilege;
	private ListView mFiltrateListView;
	private TextView mTvClass;
	private TextView mTvSort;
	private TextView mTvPrivilege;
	private ImageView mImgClass;
	private ImageView mImgSort;
	private ImageView mImgPrivilege;
	private XListView mStoreListView;
	private CommonAdapter<Store> mStoreAdapter;
	/**
	 * Ids currently sent to the server as categoryId, order and promotion; 0 is the first entry of
	 * each list.
	 */
	private int classId = 0;
	private int sortId = 0;
	private int privilegeId = 0;
	private Context mContext;
	private CateActivity mActivity;
	/**
	 * Which tab filled the panel: 1 class, 2 sort, 3 privilege. The item click handler uses it to
	 * pick the list that a panel position indexes into.
	 */
	private int filtrateType = 0;
	private ArrayList<Store> mStoreDatas = new ArrayList<Store>();
	/**
	 * Offset of the next page, kept equal to the number of stores loaded so far (after two full
	 * pages of 10 it is 20).
	 */
	private int start = 0;
	private String circleId;
	private int requestTimes = 0;
	/**
	 * True once the server returns fewer than 10 stores or none; onLoadMore then only shows a
	 * toast instead of requesting.
	 */
	private boolean reqFinish = false;
	/**
	 * When true, the next store reply replaces mStoreDatas instead of appending to it.
	 */
	private boolean isRefresh = false;
	/**
	 * Cleared only by the first empty store reply, so that one empty result is silent and later
	 * ones show a toast.
	 */
	private boolean isFirst = true;
	/**
	 * mFiltrateDatas backs the panel adapter and holds a copy of whichever of the three lists
	 * below belongs to the open tab.
	 */
	private ArrayList<Filtrate> mFiltrateDatas = new ArrayList<Filtrate>();
	private ArrayList<Filtrate> mFiltrateClassDatas = new ArrayList<Filtrate>();
	private ArrayList<Filtrate> mFiltrateSortDatas = new ArrayList<Filtrate>();
	private ArrayList<Filtrate> mFiltratePrivilegeDatas = new ArrayList<Filtrate>();
	private CommonAdapter<Filtrate> mFiltrateAdapter;

	/**
	 * Throws ClassCastException if the host is not a CateActivity. The category request starts
	 * here, before any view exists; its reply only fills mFiltrateClassDatas and posts a message
	 * that mHandler skips while the adapter is still null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (CateActivity) activity;
		mContext = getActivity();
		circleId = SharePreferenceUtils.getInstance(getActivity()).getCircleId();
		requestClassData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_take_home, container, false);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * The fixed pair is written before the superclass saves, and this class never reads it back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	/**
	 * Order matters: setDatas must fill the sort and privilege lists, and initViews must find the
	 * tab TextViews, before initFiltrate reads both.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader(view);
		setDatas();
		initViews(view);
		initFiltrate();
		startReqTask(this);
	}

	/**
	 * Selects the first entry of each list as the default. The category list may still be empty
	 * here because its request is asynchronous, hence the size check.
	 */
	private void initFiltrate() {
		mTvClass.setText("全部分类");
		classId = 0;
		if (mFiltrateClassDatas.size() != 0) {
			mFiltrateClassDatas.get(0).setChecked(true);
		}
		
		if (mFiltrateSortDatas != null && mFiltrateSortDatas.size() > 0) {
			mTvSort.setText(mFiltrateSortDatas.get(0).getmName());
			sortId = mFiltrateSortDatas.get(0).getmId();
			mFiltrateSortDatas.get(0).setChecked(true);
		}
		if (mFiltratePrivilegeDatas != null && mFiltratePrivilegeDatas.size() > 0) {
			mTvPrivilege.setText(mFiltratePrivilegeDatas.get(0).getmName());
			privilegeId = mFiltratePrivilegeDatas.get(0).getmId();
			mFiltratePrivilegeDatas.get(0).setChecked(true);
		}
	}

	/**
	 * Both the search text and the search icon open the same search screen; the back arrow stays
	 * in the layout but is hidden.
	 */
	private void initHeader(View view) {
		mImgBack = (ImageView) view.findViewById(R.id.take_home_img_back);
		mImgBack.setVisibility(View.INVISIBLE);
		mTvSearch = (TextView) view.findViewById(R.id.take_home_tv_search);
		mTvSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UISkip.toTakeSearchActivity(getActivity());
			}
		});
		mImgSearch = (ImageView) view.findViewById(R.id.take_home_img_search);
		mImgSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UISkip.toTakeSearchActivity(getActivity());
			}
		});
		mLlHeader = (LinearLayout) view.findViewById(R.id.take_home_header_ll);
		mLlHeader.setVisibility(View.GONE);
		mHeader = view.findViewById(R.id.take_home_header_layout);
		mHeader.setVisibility(View.VISIBLE);
		setTitleText(R.string.tab_cate);
	}

	/**
	 * Every tab, the no-data text and both lists share the listener factories below, which
	 * dispatch on the view id.
	 */
	private void initViews(View view) {
		mTvNoData = (TextView) view.findViewById(R.id.take_home_tv_no_data);
		mTvNoData.setOnClickListener(getClickListener());
		mLlClass = (LinearLayout) view.findViewById(R.id.take_home_class);
		mLlClass.setOnClickListener(getClickListener());
		mTvClass = (TextView) view.findViewById(R.id.take_home_class_tv);
		mImgClass = (ImageView) view.findViewById(R.id.take_home_class_arrow);
		mLlSort = (LinearLayout) view.findViewById(R.id.take_home_sort);
		mLlSort.setOnClickListener(getClickListener());
		mTvSort = (TextView) view.findViewById(R.id.take_home_sort_tv);
		mImgSort = (ImageView) view.findViewById(R.id.take_home_sort_arrow);
		mLlPrivilege = (LinearLayout) view.findViewById(R.id.take_home_privilege);
		mLlPrivilege.setOnClickListener(getClickListener());
		mTvPrivilege = (TextView) view.findViewById(R.id.take_home_privilege_tv);
		mImgPrivilege = (ImageView) view.findViewById(R.id.take_home_privilege_arrow);
		mStoreListView = (XListView) view.findViewById(R.id.take_home_xlistview);
		mStoreListView.setXListViewListener(this);
		mStoreListView.setHeaderDividersEnabled(true);
		mStoreListView.setFooterDividersEnabled(true);
		mStoreListView.setPullLoadEnable(true);
		mStoreListView.setPullRefreshEnable(true);
		mStoreListView.setOnItemClickListener(getListItemListener());
		mStoreAdapter = new CommonAdapter<Store>(mContext, mStoreDatas, R.layout.item_take_home_store) {

			@Override
			public void convert(com.obvevex.busylife.util.adapter.ViewHolder holder, Store item, int position) {
				holder.setText(R.id.take_home_store_item_name, item.getmName());
				holder.setImageResource(item.getmIcon(), R.id.take_home_store_item_img);
				RatingBar diamond = holder.getView(R.id.take_home_store_item_rating_diamond);
				RatingBar moon = holder.getView(R.id.take_home_store_item_rating_moon);
				RatingBar star = holder.getView(R.id.take_home_store_item_rating_star);
				// A recycled row may show another store's bar, so all three are hidden first.
				diamond.setVisibility(View.GONE);
				moon.setVisibility(View.GONE);
				star.setVisibility(View.GONE);
				// Only one bar is shown, in order of precedence diamond, star, moon, each capped
				// at 5. For example diamond 7 shows 5 diamonds; diamond 0 with star 3 shows 3
				// stars; if both are 0, the moon bar shows the moon count even when it is 0.
				if (item.getmDiamond() > 0) {
					diamond.setVisibility(View.VISIBLE);
					if (item.getmDiamond() > 5) {
						diamond.setNumStars(5);
					} else {
						diamond.setNumStars(item.getmDiamond());
					}

				} else if (item.getmStar() > 0) {
					star.setVisibility(View.VISIBLE);
					if (item.getmStar() > 5) {
						star.setNumStars(5);
					} else {
						star.setNumStars(item.getmStar());
					}
				} else {
					moon.setVisibility(View.VISIBLE);
					if (item.getmMoon() > 5) {
						moon.setNumStars(5);
					} else {
						moon.setNumStars(item.getmMoon());
					}
				}
				holder.setText(R.id.take_home_store_item_type, item.getmClass());
				// The int cast truncates the fee, so 3.8 is shown as 3.
				holder.setText(R.id.take_home_store_item_sent_price, new StringBuilder()
						.append((int) item.getmDeliverFee()).append("元配送费").toString());
				holder.setText(R.id.take_home_store_item_start_sent_price, new StringBuilder()
						.append((int) item.getmDeliverMoney()).append("元起送").toString());

				if (item.isOffset()) {
					holder.getView(R.id.take_home_store_item_offset).setVisibility(View.VISIBLE);
				} else {
					holder.getView(R.id.take_home_store_item_offset).setVisibility(View.GONE);
				}

				if (item.isPrivilege()) {
					holder.getView(R.id.take_home_store_item_privilege).setVisibility(View.VISIBLE);
				} else {
					holder.getView(R.id.take_home_store_item_privilege).setVisibility(View.GONE);
				}
			}
		};
		mStoreListView.setAdapter(mStoreAdapter);

		// mFiltrateDatas is the list instance this adapter holds, which is why setFiltrateState
		// refills it in place instead of replacing it.
		mFiltrateListView = (ListView) view.findViewById(R.id.take_home_listview);
		mFiltrateAdapter = new CommonAdapter<Filtrate>(mContext, mFiltrateDatas, R.layout.item_take_home_filtrate) {

			@Override
			public void convert(com.obvevex.busylife.util.adapter.ViewHolder holder, Filtrate item, int position) {
				holder.setText(R.id.take_home_filtrate_item_name, item.getmName());
			}
		};
		mFiltrateListView.setAdapter(mFiltrateAdapter);
		mFiltrateListView.setOnItemClickListener(getListItemListener());
	}

	private AdapterView.OnItemClickListener getListItemListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (parent.getId()) {
					case R.id.take_home_xlistview:
						// 第0行是XListView的下拉头
						UISkip.toTakeDishListActivity(getActivity(), mStoreDatas.get(position - 1).getmId(), mStoreDatas.get(position - 1).getmName(), TakeDishListFragment.MODE_NORMAL);
						break;
					case R.id.take_home_listview:

						// The panel position indexes the per-type list directly, which works
						// because mFiltrateDatas is a copy of that list. Choosing the value
						// already in effect only closes the panel; a new value updates the label
						// and id, closes the panel and reloads from the first page.
						switch (filtrateType) {
							case 1:
								if (classId == mFiltrateClassDatas.get(position).getmId()) {
									initFiltrateState();
								} else {
									mTvClass.setText(mFiltrateClassDatas.get(position).getmName());
									classId = mFiltrateClassDatas.get(position).getmId();
									initFiltrateState();
									request();
								}
								break;
							case 2:
								if (sortId == mFiltrateSortDatas.get(position).getmId()) {
									initFiltrateState();
								} else {
									mTvSort.setText(mFiltrateSortDatas.get(position).getmName());
									sortId = mFiltrateSortDatas.get(position).getmId();
									initFiltrateState();
									request();
								}
								break;
							case 3:
								if (privilegeId == mFiltratePrivilegeDatas.get(position).getmId()) {
									initFiltrateState();
								} else {
									mTvPrivilege.setText(mFiltratePrivilegeDatas.get(position).getmName());
									privilegeId = mFiltratePrivilegeDatas.get(position).getmId();
									initFiltrateState();
									request();
								}
								break;
							default:
								break;
						}
						break;

					default:
						break;
				}
			}
		};
	}

	/**
	 * Unlike onRefresh, this empties the visible list at once, so stores from the old filter are
	 * not shown while the new ones load.
	 */
	protected void request() {
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		mStoreDatas.clear();
		mStoreAdapter.notifyDataSetChanged();
		startReqTask(this);
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.take_home_class:
						filtrateType = 1;
						setFiltrateState(mTvClass, mImgClass, mFiltrateClassDatas);
						break;
					case R.id.take_home_sort:
						filtrateType = 2;
						setFiltrateState(mTvSort, mImgSort, mFiltrateSortDatas);
						break;
					case R.id.take_home_privilege:
						filtrateType = 3;
						setFiltrateState(mTvPrivilege, mImgPrivilege, mFiltratePrivilegeDatas);
						break;
					case R.id.take_home_tv_no_data:
						requestDataForNoData();
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Retry from the no-data text: it fetches the categories again, rebuilds the sort and
	 * privilege lists and resets all three selections to their first entries before restarting.
	 */
	protected void requestDataForNoData() {
		mTvNoData.setVisibility(View.GONE);
		requestClassData();
		setDatas();
		initFiltrate();
		startReqTask(this);
	}

	/**
	 * Closes the panel and restores every tab to black text with a down arrow. lastPress is left
	 * as it is.
	 */
	private void initFiltrateState() {
		mTvClass.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mTvPrivilege.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mTvSort.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mImgClass.setImageResource(R.drawable.arrow_down_take_home);
		mImgPrivilege.setImageResource(R.drawable.arrow_down_take_home);
		mImgSort.setImageResource(R.drawable.arrow_down_take_home);
		mFiltrateListView.setVisibility(View.GONE);
	}

	/**
	 * Pressing the open tab again closes its panel; pressing another tab reopens the panel with
	 * that tab's list, highlighted in red with an up arrow.
	 */
	private void setFiltrateState(TextView tv, ImageView img, ArrayList<Filtrate> filtrateDatas) {
		initFiltrateState();
		if (tv.getId() == lastPress) {
			mFiltrateListView.setVisibility(View.GONE);
			img.setImageResource(R.drawable.arrow_down_take_home);
			tv.setTextColor(getResources().getColor(R.color.TextColorBLACK));
			lastPress = 0;
		} else {
			mFiltrateListView.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.arrow_up_take_home);
			tv.setTextColor(getResources().getColor(R.color.TextColor_RED));
			mFiltrateDatas.clear();
			mFiltrateDatas.addAll(filtrateDatas);
			// Removing a pending message first means repeated presses lead to a single adapter
			// refresh.
			mHandler.removeMessages(NOTIFY_FILTRATE_LIST);
			mHandler.sendEmptyMessage(NOTIFY_FILTRATE_LIST);
			lastPress = tv.getId();
		}
	}

	/**
	 * When reqFinish is set, the footer spinner still has to be stopped through onLoad, or it
	 * would keep spinning.
	 */
	@Override
	public void onLoadMore() {
		if (reqFinish) {
			ShowUtils.showToast(mContext, R.string.xlistview_no_more_data);
			onLoad();
		} else {
			isRefresh = false;
			requestData();
		}
	}

	/**
	 * Unlike request(), this keeps the current stores on screen. isRefresh makes the next success
	 * replace them.
	 */
	@Override
	public void onRefresh() {
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}

	/**
	 * Stops both the pull-down and the load-more indicators, since a reply can end either gesture.
	 */
	private void onLoad() {
		mStoreListView.stopRefresh();
		mStoreListView.stopLoadMore();
	}

	/**
	 * Sends all three filter ids, the circle id from preferences and the current offset, with a
	 * page size of 10 that matches the check in the success listener. The parser class chosen here
	 * decides what type of object reaches onResponse.
	 */
	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/food/restaurant");
		url.setmGetParamPrefix("circleId").setmGetParamValues(new StringBuilder().append(circleId).toString());
		url.setmGetParamPrefix("categoryId").setmGetParamValues(new StringBuilder().append(classId).toString());
		url.setmGetParamPrefix("promotion").setmGetParamValues(new StringBuilder().append(privilegeId).toString());
		url.setmGetParamPrefix("order").setmGetParamValues(new StringBuilder().append(sortId).toString());
		url.setmGetParamPrefix("start").setmGetParamValues(new StringBuilder().append(start).toString());
		url.setmGetParamPrefix("size").setmGetParamValues("10");

		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(TakeHomeStoreParser.class.getName());

		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	/**
	 * Uses the same listener pair as requestData; the reply is handled by the RequestFiltrate
	 * branch.
	 */
	private void requestClassData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/food/restaurant/category");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(TakeHomeStoreClassParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object object) {
				// Replies can arrive after the fragment has left its activity, and the code below
				// needs the activity for toasts and resources.
				if (getActivity() == null || isDetached()) {
					return;
				}
				if (object instanceof RequestStore) {
					// Any store reply, empty or not, signals mLoadHandler with code 2307 and ends
					// the pull gesture.
					mLoadHandler.removeMessages(2307);
					mLoadHandler.sendEmptyMessage(2307);
					onLoad();
					RequestStore rs = (RequestStore) object;
					if (rs != null) {
						ArrayList<Store> list = rs.getmArrayList();
						if (list == null || list.size() == 0) {
							if (isRefresh) {
								mStoreDatas.clear();
							}
							mHandler.sendEmptyMessage(NOTIFY_STORE_LIST);
							if (isFirst) {
								isFirst = false;
								mStoreListView.setPullLoadEnable(false);
								reqFinish = true;
								return;
							}

							SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
							mStoreListView.setPullLoadEnable(false);
							reqFinish = true;
							return;
						}

						// A full page of 10 keeps load-more enabled; any other count, such as 7,
						// marks the last page and turns it off.
						if (list.size() != 10) {
							reqFinish = true;
							mStoreListView.setPullLoadEnable(false);
						} else {
							reqFinish = false;
							mStoreListView.setPullLoadEnable(true);
						}
						// Both branches recompute start from the accumulated list size and clear
						// isRefresh, so the next load-more appends after what is shown.
						if (isRefresh) {
							mStoreDatas.clear();
							mStoreDatas.addAll(list);
							start = mStoreDatas.size();
							isRefresh = false;
						} else {
							mStoreDatas.addAll(list);
							start = mStoreDatas.size();
							isRefresh = false;
						}
						mHandler.removeMessages(NOTIFY_STORE_LIST);
						mHandler.sendEmptyMessage(NOTIFY_STORE_LIST);
					}
				}

				if (object instanceof RequestFiltrate) {
					RequestFiltrate rf = (RequestFiltrate) object;
					if (rf != null) {
						// The category list is rebuilt with an id-0 entry at the front, followed
						// by the server's categories in the order received.
						mFiltrateClassDatas.clear();
						Filtrate f = new Filtrate();
						f.setmId(0);
						f.setmName("全部分类");
						mFiltrateClassDatas.add(f);
						mFiltrateClassDatas.addAll(rf.getmArrayList());
						mHandler.removeMessages(NOTIFY_FILTRATE_LIST);
						mHandler.sendEmptyMessage(NOTIFY_FILTRATE_LIST);
					}

				}
			}
		};
	}

	/**
	 * On failure, the no-data text shows the load-failure message, and tapping it runs
	 * requestDataForNoData to retry.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				onLoad();
				mTvNoData.setVisibility(View.VISIBLE);
				mTvNoData.setText(R.string.loading_fail);
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * The first entry of each list, id 0, is the default that initFiltrate selects; the ids are
	 * sent to the server as order and promotion.
	 */
	private void setDatas() {
		// Rebuilt on every call, so drop the previous entries first
		mFiltrateSortDatas.clear();
		mFiltratePrivilegeDatas.clear();
		Filtrate sortDiscount = new Filtrate();
		sortDiscount.setmId(0);
		sortDiscount.setmName("折扣率");
		mFiltrateSortDatas.add(sortDiscount);
		Filtrate sortEva = new Filtrate();
		sortEva.setmId(1);
		sortEva.setmName("评价最高");
		mFiltrateSortDatas.add(sortEva);
		Filtrate sortSales = new Filtrate();
		sortSales.setmId(2);
		sortSales.setmName("销量最好");
		mFiltrateSortDatas.add(sortSales);

		Filtrate privilegeAll = new Filtrate();
		privilegeAll.setmId(0);
		privilegeAll.setmName("全部优惠");
		mFiltratePrivilegeDatas.add(privilegeAll);
		Filtrate privilegeVoucher = new Filtrate();
		privilegeVoucher.setmId(1);
		privilegeVoucher.setmName("用抵价券");
		mFiltratePrivilegeDatas.add(privilegeVoucher);
		Filtrate privilegeVoucherBack = new Filtrate();
		privilegeVoucherBack.setmId(2);
		privilegeVoucherBack.setmName("订餐返券");
		mFiltratePrivilegeDatas.add(privilegeVoucherBack);

	}

	/**
	 * Both adapters are refreshed only through this handler, which skips its work while an adapter
	 * is still null, as happens when the category reply arrives before onViewCreated.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NOTIFY_STORE_LIST:
					if (mStoreAdapter != null) {
						mStoreAdapter.notifyDataSetChanged();
						// The no-data text appears whenever the list is empty, and its text
						// becomes the no-data message, replacing any earlier load-failure text.
						mTvNoData.setVisibility(mStoreDatas.size() == 0 ? View.VISIBLE : View.GONE);
						mTvNoData.setText(R.string.error_no_data);
					}
					break;
				case NOTIFY_FILTRATE_LIST:
					if (mFiltrateAdapter != null) {
						mFiltrateAdapter.notifyDataSetChanged();
					}
					break;
			}
		};
	};

}
