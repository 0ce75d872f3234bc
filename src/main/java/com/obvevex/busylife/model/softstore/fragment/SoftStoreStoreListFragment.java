/*
 * Shows a paged list of stores for one category, fetched through the app's request layer with
 * results arriving in Volley listeners, plus two dropdown filters for class and sort order.
 * onCreate reads the category id and category list from the activity intent. onViewCreated builds
 * the filter lists and views and arms the first fetch. mFlag decides what requestData does, while
 * start, reqFinish and isRefresh carry paging state between requests. Each store response replaces
 * or appends to mStoreDatas and then posts a handler message that refreshes the adapter; one
 * ListView serves both dropdowns, with filtrateType and lastPress recording which one is open.
 */
package com.obvevex.busylife.model.softstore.fragment;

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
import com.obvevex.busylife.bean.request.RequestStore;
import com.obvevex.busylife.model.softstore.bean.request.ReqSoftStoreHome;
import com.obvevex.busylife.model.softstore.parser.SoftStoreStoreListParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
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

import java.util.ArrayList;

/**
 * Implements the XListView pull-down refresh and pull-up load-more callbacks, and overrides the
 * CommonFragment requestData hook, which dispatches on mFlag.
 */
public class SoftStoreStoreListFragment extends CommonFragment implements XListView.IXListViewListener{

	/**
	 * Values for mFlag. requestData resets the flag to FLAG_NORMAL before fetching, so each arming
	 * gives at most one fetch; with FLAG_NORMAL, requestData only ends the loading state.
	 */
	private static final int FLAG_NORMAL = 0;
	private static final int FLAG_CLASS_LIST = 1;
	private static final int FLAG_STORE_LIST = 2;
	private int mFlag = FLAG_NORMAL;

	private ImageView mImgBack;
	private TextView mTvSearch;
	private ImageView mImgSearch;
	
	private TextView mTvNoData;
	
	private LinearLayout mLlClass;
	private TextView mTvClass;
	private ImageView mImgClass;
	private LinearLayout mLlSort;
	private TextView mTvSort;
	private ImageView mImgSort;
	private XListView mStoreListView;
	private CommonAdapter<Store> mStoreAdapter;
	/**
	 * Backing list of the store adapter; the response handler either replaces or extends it, and
	 * its size becomes the next paging offset.
	 */
	private ArrayList<Store> mStoreDatas = new ArrayList<Store>();
	/**
	 * Offset sent as the start parameter. It is reset to 0 on refresh or filter change and set to
	 * mStoreDatas.size() after each response, for example 10 after one full page.
	 */
	private int start = 0;
	private int requestTimes = 0;
	/**
	 * Set once a page comes back with fewer than 10 stores; after that, onLoadMore stops asking
	 * the server.
	 */
	private boolean reqFinish = false;
	/**
	 * When true, the next store response replaces mStoreDatas instead of appending to it.
	 */
	private boolean isRefresh = false;
	/**
	 * Only changes the feedback: the first empty response sets reqFinish quietly, while later
	 * empty responses also show the no-more-data toast.
	 */
	private boolean isFirst = true;
	
	/**
	 * Message codes for mHandler. Each sender removes a pending message with the same code first,
	 * so a burst of updates collapses into one notifyDataSetChanged.
	 */
	private static final int NOTIFY_STORE_LIST = 1;
	private static final int NOTIFY_FILTRATE_LIST = 2;
	private ListView mFiltrateListView;
	private CommonAdapter<Filtrate> mFiltrateAdapter;
	/**
	 * Backing list of the single dropdown ListView; setFiltrateState copies either the class list
	 * or the sort list into it.
	 */
	private ArrayList<Filtrate> mFiltrateDatas = new ArrayList<Filtrate>();

	private ArrayList<Filtrate> mFiltrateClassDatas = new ArrayList<Filtrate>();
	private ArrayList<Filtrate> mFiltrateSortDatas = new ArrayList<Filtrate>();
	private ReqSoftStoreHome mRs;
	/**
	 * Adapter refreshes go through this Handler. The null checks cover a message that arrives
	 * before initViews has created the adapters.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// 商家数据
			case NOTIFY_STORE_LIST:
				if (mStoreAdapter != null) {
					mStoreAdapter.notifyDataSetChanged();	
				}
				break;
				// 筛选数据
			case NOTIFY_FILTRATE_LIST:
				if (mFiltrateAdapter != null) {
					mFiltrateAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};
	
	private int categoryId = -1;
	/**
	 * 1 while the class dropdown is open, 2 for the sort dropdown; the item click listener uses it
	 * to pick which list the clicked position indexes.
	 */
	private int filtrateType = 0;
	/**
	 * Sent as the category parameter. -1, the value when the intent has no extra, blocks
	 * requestStoreData; 0 is the first entry of the class dropdown.
	 */
	private int classId = 0;
	/**
	 * Sent as the order parameter; it matches the ids 0, 1 and 2 that setData assigns.
	 */
	private int sortId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classId = getActivity().getIntent().getIntExtra(IntentBundleKey.CATEGORY_ID, -1);
		mRs = (ReqSoftStoreHome) getActivity().getIntent().getSerializableExtra(IntentBundleKey.SOFT_STORE_CATEGORY);
		// The class dropdown is filled only when the intent carries the category list: an entry
		// with id 0 comes first, then one entry per category in order. Without the extra, the list
		// stays empty and the dropdown opens with no rows.
		if (mRs != null) {
			mFiltrateClassDatas.clear();
			Filtrate all = new Filtrate();
			all.setmId(0);
			all.setmName("全部分类");
			mFiltrateClassDatas.add(all);
			for (int i = 0; i < mRs.getmArrayList().size(); i++) {
				Filtrate f = new Filtrate();
				f.setmId(mRs.getmArrayList().get(i).getmId());
				f.setmName(mRs.getmArrayList().get(i).getmName());
				mFiltrateClassDatas.add(f);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_soft_store_store_list, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters here: the sort entries and views must exist before the first fetch,
		// because the response writes into mTvNoData and the list view.
		setData();
		initHeader(view);
		initViews(view);
		mFlag = FLAG_STORE_LIST;
		startReqTask(this);
	}

	/**
	 * Builds the sort entries with ids 0 to 2. sortId starts at 0, so the first entry matches the
	 * initial order.
	 */
	private void setData() {
		Filtrate defaultSort = new Filtrate();
		defaultSort.setmId(0);
		defaultSort.setmName("默认排序");
		mFiltrateSortDatas.add(defaultSort);
		Filtrate bestRated = new Filtrate();
		bestRated.setmId(1);
		bestRated.setmName("评价最好");
		mFiltrateSortDatas.add(bestRated);
		Filtrate bestSelling = new Filtrate();
		bestSelling.setmId(2);
		bestSelling.setmName("销量最好");
		mFiltrateSortDatas.add(bestSelling);
	}

	private void initHeader(View view) {
		mImgBack = (ImageView) view.findViewById(R.id.soft_store_store_list_img_back);
		mImgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mTvSearch = (TextView) view.findViewById(R.id.soft_store_store_list_tv_search);
		// The search text and the search icon open the same search screen.
		mTvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UISkip.toTakeSearchActivity(getActivity());
			}
		});
		mImgSearch = (ImageView) view.findViewById(R.id.soft_store_store_list_img_search);
		mImgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UISkip.toTakeSearchActivity(getActivity());
			}
		});
		
	}

	private void initViews(View view) {
		mTvNoData = (TextView) view.findViewById(R.id.soft_store_store_list_tv_no_data);
		// One listener serves the no-data view and both filter tabs, switching on the view id.
		mTvNoData.setOnClickListener(getClickListener());
		
		mLlClass = (LinearLayout) view.findViewById(R.id.soft_store_store_list_class);
		mLlClass.setOnClickListener(getClickListener());
		mTvClass = (TextView) view.findViewById(R.id.soft_store_store_list_class_tv);
		mImgClass = (ImageView) view.findViewById(R.id.soft_store_store_list_class_arrow);

		mLlSort = (LinearLayout) view.findViewById(R.id.soft_store_store_list_sort);
		mLlSort.setOnClickListener(getClickListener());
		mTvSort = (TextView) view.findViewById(R.id.soft_store_store_list_sort_tv);
		mImgSort = (ImageView) view.findViewById(R.id.soft_store_store_list_sort_arrow);
		
		mStoreListView = (XListView) view.findViewById(R.id.soft_store_store_list_xlistview);
		mStoreListView.setXListViewListener(this);
		mStoreListView.setHeaderDividersEnabled(true);
		mStoreListView.setFooterDividersEnabled(true);
		mStoreListView.setPullLoadEnable(true);
		mStoreListView.setPullRefreshEnable(true);
		mStoreListView.setOnItemClickListener(getListItemListener());
		
		// Binds one store row. Only one rating bar is shown, chosen by diamond first, then moon,
		// then star, and each is capped at five. For example, diamond 0 and moon 7 shows five
		// moons, and a star count of 0 hides all three bars.
		mStoreAdapter = new CommonAdapter<Store>(getActivity(), mStoreDatas, R.layout.item_soft_store_store_list) {
			@Override
			public void convert(ViewHolder holder, Store item, int position) {
				holder.setText(R.id.soft_store_store_list_item_name, item.getmName());
				holder.setImageResource(item.getmIcon(), R.id.soft_store_store_list_item_img);
				RatingBar rd = (RatingBar) holder.getView(R.id.soft_store_store_list_item_rating_diamond);
				RatingBar rm = (RatingBar) holder.getView(R.id.soft_store_store_list_item_rating_moon);
				RatingBar rs = (RatingBar) holder.getView(R.id.soft_store_store_list_item_rating_star);
				if (item.getmDiamond() > 0) {
					rd.setVisibility(View.VISIBLE);
					rm.setVisibility(View.GONE);
					rs.setVisibility(View.GONE);
					if (item.getmDiamond() > 5) {
						rd.setNumStars(5);
					}else{
						rd.setNumStars(item.getmDiamond());
					}
				}else if (item.getmMoon() > 0) {
					rd.setVisibility(View.GONE);
					rm.setVisibility(View.VISIBLE);
					rs.setVisibility(View.GONE);
					if (item.getmMoon() > 5) {
						rm.setNumStars(5);
					}else{
						rm.setNumStars(item.getmMoon());
					}
				}else {
					rd.setVisibility(View.GONE);
					rm.setVisibility(View.GONE);
					rs.setVisibility(View.VISIBLE);
					if (item.getmStar() > 5) {
						rs.setNumStars(5);
					}else if (item.getmStar() == 0) {
						rs.setVisibility(View.GONE);
					}else{
						rs.setNumStars(item.getmStar());
					}
				}
				holder.setText(R.id.soft_store_store_list_item_type, item.getmClass());
				// The int cast drops any fraction, so a fee of 3.5 is shown as 3.
				holder.setText(R.id.soft_store_store_list_item_sent_price, (int)item.getmDeliverFee()+"元配送费");
				holder.setText(R.id.soft_store_store_list_item_start_sent_price, (int)item.getmDeliverMoney()+"元起送");
				holder.setText(R.id.soft_store_store_list_item_eva_count, item.getmEvaNum()+"");
				if (item.isOffset()) {
					holder.getView(R.id.soft_store_store_list_item_offset).setVisibility(View.VISIBLE);
				}else {
					holder.getView(R.id.soft_store_store_list_item_offset).setVisibility(View.GONE);
				}
				if (item.isPrivilege()) {
					holder.getView(R.id.soft_store_store_list_item_privilege).setVisibility(View.VISIBLE);
				}else {
					holder.getView(R.id.soft_store_store_list_item_privilege).setVisibility(View.GONE);
				}
			}
		};
		mStoreListView.setAdapter(mStoreAdapter);
		
		
		mFiltrateListView = (ListView) view.findViewById(R.id.soft_store_store_list_listview);
		mFiltrateAdapter = new CommonAdapter<Filtrate>(getActivity(), mFiltrateDatas, R.layout.item_take_home_filtrate) {
			@Override
			public void convert(ViewHolder holder, Filtrate item, int position) {
				holder.setText(R.id.take_home_filtrate_item_name, item.getmName());
			}
		};
		mFiltrateListView.setAdapter(mFiltrateAdapter);
		mFiltrateListView.setOnItemClickListener(getListItemListener());
		
	}

	/**
	 * One listener is shared by the store list and the dropdown list; parent.getId tells them
	 * apart.
	 */
	private AdapterView.OnItemClickListener getListItemListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (parent.getId()) {
				case R.id.soft_store_store_list_xlistview:
					// Opens the product list for the tapped store, passing its id, name and
					// deliver money. The row is looked up in mStoreDatas at position minus one.
					UISkip.toSoftStoreProductListActivity(getActivity(), mStoreDatas.get(position-1).getmId(), mStoreDatas.get(position-1).getmName(), mStoreDatas.get(position-1).getmDeliverMoney());
					break;
				case R.id.soft_store_store_list_listview:
					switch (filtrateType) {
					case 1:
						// Picking the entry already in effect only closes the dropdown. A
						// different entry updates the tab label and the id, closes the dropdown
						// and restarts paging with the new filter.
						if (classId == mFiltrateClassDatas.get(position).getmId()) {
							initFiltrateState();
						}else{
							mTvClass.setText(mFiltrateClassDatas.get(position).getmName());
							classId = mFiltrateClassDatas.get(position).getmId();
							initFiltrateState();
							request();
						}
						break;
					case 2:
						if (sortId == mFiltrateSortDatas.get(position).getmId()) {
							initFiltrateState();
						}else{
							mTvSort.setText(mFiltrateSortDatas.get(position).getmName());
							sortId = mFiltrateSortDatas.get(position).getmId();
							initFiltrateState();
							request();
						}
						break;
					}
					break;
				}
			}
		};
	}

	/**
	 * Changing a filter restarts paging from offset 0. The current stores stay until the new first
	 * page replaces them.
	 */
	protected void request() {
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		// Unlike onRefresh, this path goes through startReqTask rather than calling requestData
		// directly.
		mFlag = FLAG_STORE_LIST;
		startReqTask(this);
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.soft_store_store_list_tv_no_data:
					requestDataForNoData();
					break;
				case R.id.soft_store_store_list_class:
					filtrateType = 1;
					setFiltrateState(mTvClass, mImgClass, mFiltrateClassDatas);
					break;
				case R.id.soft_store_store_list_sort:
					filtrateType = 2;
					setFiltrateState(mTvSort, mImgSort, mFiltrateSortDatas);
					break;
				}
			}
		};
	}

	/**
	 * Retry from the clickable no-data view: it re-arms a store fetch with the current paging
	 * state and hides the view.
	 */
	protected void requestDataForNoData() {
		mFlag = FLAG_STORE_LIST;
		startReqTask(this);
		mTvNoData.setVisibility(View.GONE);
	}

	/**
	 * Closes whichever dropdown is open and puts both tabs back to black text with down arrows.
	 * lastPress is left unchanged.
	 */
	protected void initFiltrateState() {
		mTvClass.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mTvSort.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mImgClass.setImageResource(R.drawable.arrow_down_take_home);
		mImgSort.setImageResource(R.drawable.arrow_down_take_home);
		mFiltrateListView.setVisibility(View.GONE);
	}
	
	/**
	 * View id of the tab whose dropdown was last opened; it is set to 0 when the same tab is
	 * pressed again to close it.
	 */
	private int lastPress;
	/**
	 * Toggles the dropdown for one tab. Pressing the tab recorded in lastPress closes it. Pressing
	 * any other tab opens the dropdown with that tab's entries and highlights the tab.
	 */
	private void setFiltrateState(TextView tv, ImageView img,
			ArrayList<Filtrate> filtrateDatas) {
		initFiltrateState();
		if (tv.getId() == lastPress) {
			mFiltrateListView.setVisibility(View.GONE);
			img.setImageResource(R.drawable.arrow_down_take_home);
			tv.setTextColor(getResources().getColor(
					R.color.TextColorBLACK));
			lastPress = 0;
		}else{
			mFiltrateListView.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.arrow_up_take_home);
			tv.setTextColor(getResources().getColor(
					R.color.TextColor_RED));
			this.mFiltrateDatas.clear();
			this.mFiltrateDatas.addAll(filtrateDatas);
			mHandler.removeMessages(NOTIFY_FILTRATE_LIST);
			mHandler.sendEmptyMessage(NOTIFY_FILTRATE_LIST);
			lastPress = tv.getId();
		}
	}
	
	@Override
	public void onLoadMore() {
		// Once reqFinish is set, pulling up only shows a toast and stops the footer; no request is
		// made.
		if (reqFinish) {
			ShowUtils.showToast(getActivity(), R.string.xlistview_no_more_data);
			onLoad();
		}else{
			// With isRefresh false, the response is appended after the current stores, fetched
			// from offset start.
			isRefresh = false;
			mFlag = FLAG_STORE_LIST;
			requestData();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down resets paging the same way request() does, but calls requestData directly.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		mFlag = FLAG_STORE_LIST;
		requestData();
	}

	/**
	 * Ends both the pull-down and pull-up indicators. It is called on every outcome so the list
	 * does not keep showing a loading state.
	 */
	private void onLoad() {
		mStoreListView.stopRefresh();
		mStoreListView.stopLoadMore();
	}
	
	@Override
	public void requestData() {
		switch (mFlag) {
		case FLAG_NORMAL:
			// Posts message 2307 to the base class's mLoadHandler after dropping any pending one,
			// so repeated calls queue only a single message.
			mLoadHandler.removeMessages(2307);
			mLoadHandler.sendEmptyMessage(2307);
			onLoad();
		
			break;
		case FLAG_CLASS_LIST:
			// The flag is reset before fetching, so a later requestData call without re-arming
			// does not fetch again.
			mFlag = FLAG_NORMAL;
			requestClassData();
			break;
		case FLAG_STORE_LIST:
			mFlag = FLAG_NORMAL;
			requestStoreData();
			break;
		}
	}

	private void requestClassData() {
	}

	private void requestStoreData() {
		// Fetches only when there is a category id and a saved city. Otherwise it ends the loading
		// state and shows an error toast.
		if (classId != -1 && SharePreferenceUtils.getInstance(getActivity()).getCity() != null) {
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/vshop/shop");
			// The query carries category, order, city id, the start offset and a page size of 10;
			// the response handler compares against the same 10.
			url.setmGetParamPrefix("category").setmGetParamValues(classId+"");
			url.setmGetParamPrefix("order").setmGetParamValues(sortId+"");
			url.setmGetParamPrefix("cityId").setmGetParamValues(SharePreferenceUtils.getInstance(getActivity()).getCity().getmId());
			url.setmGetParamPrefix("start").setmGetParamValues(start+"");
			url.setmGetParamPrefix("size").setmGetParamValues("10");
			RequestParam param = new RequestParam();
			param.setmHttpURL(url);
			// The parser class name tells the request layer how to turn the reply into the object
			// passed to onResponse, which this fragment expects to be a RequestStore.
			param.setmParserClassName(SoftStoreStoreListParser.class.getName());
			RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(),
					createMyReqErrorListener(), param);
		}else{
			mLoadHandler.removeMessages(2307);
			mLoadHandler.sendEmptyMessage(2307);
			onLoad();
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
		}
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A response can arrive after the fragment has left its activity; in that case
				// nothing is touched.
				if (getActivity() != null  && !isDetached()) {
					mLoadHandler.removeMessages(2307);
					mLoadHandler.sendEmptyMessage(2307);
					onLoad();
					if (object instanceof RequestStore) {
						RequestStore rs = (RequestStore) object;
						if (rs != null) {
							ArrayList<Store> list = rs.getmArrayList();
							if (list.size() == 0 || list == null) {
								if (isFirst) {
									isFirst = false;
									reqFinish = true;
									mStoreListView.setPullLoadEnable(false);
								}else{
									SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
									reqFinish = true;
									mStoreListView.setPullLoadEnable(false);
								}
							}
							// A page shorter than 10 means there is no more data, so load-more is
							// turned off; a full page turns it back on. For example, pages of 10
							// and then 4 stores move start to 10 and then 14, and leave reqFinish
							// true.
							if (list.size() != 10) {
								reqFinish = true;
								mStoreListView.setPullLoadEnable(false);
							}else {
								reqFinish = false;
								mStoreListView.setPullLoadEnable(true);
							}
							// A refresh replaces the list and a load-more appends to it; either
							// way, start becomes the new total.
							if (isRefresh) {
								mStoreDatas.clear();
								mStoreDatas.addAll(list);
								start = mStoreDatas.size();
								isRefresh = false;
							}else{
								mStoreDatas.addAll(list);
								isRefresh = false;
								start = mStoreDatas.size();
							}
							mHandler.removeMessages(NOTIFY_STORE_LIST);
							mHandler.sendEmptyMessage(NOTIFY_STORE_LIST);
						}
						
						// An empty result shows a non-clickable message. The unexpected-response
						// branch below leaves the same view clickable, and its click retries.
						if (mStoreDatas.size() == 0) {
							mTvNoData.setVisibility(View.VISIBLE);
							mTvNoData.setClickable(false);
							mTvNoData.setText(R.string.error_no_data_for_result);
						}else{
							mTvNoData.setVisibility(View.GONE);
						}
					} else {
						// A response of any other type shows the clickable no-data view, whose
						// click calls requestDataForNoData.
						mTvNoData.setVisibility(View.VISIBLE);
						mTvNoData.setText(R.string.error_no_data);
						mTvNoData.setClickable(true);
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The same detach guard as in the success path.
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Failures post message 2306 instead of the 2307 used elsewhere.
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				onLoad();
				// Any stores already shown stay in place, and the clickable retry view is shown
				// over them.
				mTvNoData.setVisibility(View.VISIBLE);
				mTvNoData.setText(R.string.error_no_data);
				mTvNoData.setClickable(true);
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	
}
