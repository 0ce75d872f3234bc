/*
 * Shows a paged, filterable list of takeaway stores and lets the user open a store's dish list.
 * onCreate requests the store categories; onViewCreated builds the fixed sort and promotion
 * options, binds the views, selects default filters and calls startReqTask. Both network requests
 * share one success listener, which tells the results apart by runtime type (RequestStore or
 * RequestFiltrate), and list changes reach the adapters through mHandler messages. The fields
 * start, reqFinish and isRefresh decide whether a store page replaces or extends the rows and
 * whether load-more stays on. Tapping a tab fills the shared filter list from that tab's options,
 * and choosing a new option resets paging and reloads.
 */
package com.obvevex.busylife.model.take.fragment;

import android.annotation.SuppressLint;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 外卖--首页顶层fragment
 * 
 */
public class TakeHomeFragment extends CommonFragment implements XListView.IXListViewListener{

	/**
	 * Message codes for mHandler: the first refreshes the store adapter and the empty-state text,
	 * the second refreshes the filter adapter.
	 */
	private final static int NOTIFY_STORE_LIST = 1;// 更新商家列表
	private final static int NOTIFY_FILTRATE_LIST = 2;// 更新分类列表
	private Context mContext;

	/**
	 * The current filter ids, sent as categoryId, promotion and order in every store request.
	 */
	private int classId=0;
	private int sortId=0;
	private int privilegeId=0;
	/**
	 * Which tab's options the shared filter list shows (1 category, 2 sort, 3 promotion), so a
	 * click on the list knows which option list to index.
	 */
	private int filtrateType=0;
	private ImageView mImgBack;// 返回
	private TextView mTvSearch;// 搜索，跳转页面（有内容时）
	private ImageView mImgSearch;// 搜索，跳转页面（无内容时）
	private View mWindowView;// 透明背景
	private TextView mTvNoData;// 无内容时显示，并处理点击重新数据请求
	/**
	 * Read once in onCreate and sent with every store request.
	 */
	private String circleId;//circleId

	private LinearLayout mLlClass;// 分类
	private TextView mTvClass;
	private ImageView mImgClass;

	private LinearLayout mLlSort;// 排序
	private TextView mTvSort;
	private ImageView mImgSort;

	private LinearLayout mLlPrivilege;// 优惠
	private TextView mTvPrivilege;
	private ImageView mImgPrivilege;
	private XListView mStoreListView;// 商家列表
	/**
	 * Backs mStoreAdapter; the click handler reads index position-1, so list view positions run
	 * one ahead of indexes here.
	 */
	private ArrayList<Store> mStoreDatas = new ArrayList<Store>();
	private CommonAdapter<Store> mStoreAdapter;
	/**
	 * Offset of the next page; after each page it becomes the row count, so two full pages of 10
	 * give 20.
	 */
	private int start = 0;// 数据请求开始位置
	private int requestTimes = 0;// 数据请求次数
	/**
	 * True once a page comes back empty or with a size other than 10; onLoadMore then only shows a
	 * toast.
	 */
	private boolean reqFinish = false;
	private boolean isRefresh = false;// 是否是刷新，若是刷新，则数据清空，否则，不清空（用于下拉刷新之后的数据记录）
	/**
	 * Only the first empty store result skips the "no more data" toast; nothing sets it back to
	 * true.
	 */
	private boolean isFirst=true;
	/**
	 * Shows mFiltrateDatas, a copy of one option list, so a click position indexes that option
	 * list directly.
	 */
	private ListView mFiltrateListView;// 筛选列表
	private CommonAdapter<Filtrate> mFiltrateAdapter;
	private ArrayList<Filtrate> mFiltrateDatas=new ArrayList<Filtrate>();
	/**
	 * Rebuilt on each category response with an id-0 "all categories" entry first.
	 */
	private ArrayList<Filtrate> mFiltrateClassDatas=new ArrayList<Filtrate>();
	private ArrayList<Filtrate> mFiltrateSortDatas=new ArrayList<Filtrate>();
	private ArrayList<Filtrate> mFiltratePrivilegeDatas=new ArrayList<Filtrate>();


	/**
	 * View id of the tab whose panel is open, or 0 when closed; a second tap on the same tab
	 * closes the panel.
	 */
	private int lastPress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		circleId=SharePreferenceUtils.getInstance(mContext).getCircleId();
		// Runs before any view exists; the response only fills mFiltrateClassDatas and posts to
		// mHandler, which null-checks mFiltrateAdapter.
		requestClassData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_take_home, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader(view);
		// 初始化数据
		setDatas();
		// 初始化布局
		initViews(view);
		// Needs the option lists from setDatas and the text views from initViews, so it must
		// follow both; it sets the sortId and privilegeId the first store request sends.
		initFiltrate();
		startReqTask(this);
	}
	

	
	/**
	 * With the lists from setDatas, sortId becomes 2 and privilegeId 0; the first category entry
	 * is checked only if the category response has already arrived, otherwise the list is empty
	 * and skipped.
	 */
	private void initFiltrate () {
		mTvClass.setText("全部分类");
		classId=0;
		if (mFiltrateClassDatas.size()!=0) {
			mFiltrateClassDatas.get(0).setChecked(true);
		}
		if (mFiltrateSortDatas!=null&&mFiltrateSortDatas.size()>0) {
			mTvSort.setText(mFiltrateSortDatas.get(0).getmName());
			sortId=mFiltrateSortDatas.get(0).getmId();
			mFiltrateSortDatas.get(0).setChecked(true);
		}
		if (mFiltratePrivilegeDatas != null&&mFiltratePrivilegeDatas.size()>0) {
			mTvPrivilege.setText(mFiltratePrivilegeDatas.get(0).getmName());
			privilegeId=(mFiltratePrivilegeDatas.get(0).getmId());
			mFiltratePrivilegeDatas.get(0).setChecked(true);
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initHeader(View view) {
		mImgBack = (ImageView) view.findViewById(R.id.take_home_img_back);
		mImgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// Both search views open the same search screen.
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
	}

	/**
	 * 初始化布局
	 */
	private void initViews(View view) {
		// Dimmed backdrop shown with the filter panel; tapping it closes the panel.
		mWindowView = view.findViewById(R.id.take_home_view_list);
		mWindowView.setOnClickListener(getClickListener());
		mWindowView.setVisibility(View.GONE);
		mTvNoData = (TextView) view.findViewById(R.id.take_home_tv_no_data);
		// Tapping this text retries the requests when the error listener has made it clickable.
		mTvNoData.setOnClickListener(getClickListener());
		//初始化筛选框布局
		mLlClass = (LinearLayout) view.findViewById(R.id.take_home_class);
		// The three tabs share one listener that dispatches on view id.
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
		// 初始化商家列表
		mStoreListView = (XListView) view.findViewById(R.id.take_home_xlistview);
		mStoreListView.setXListViewListener(this);
		mStoreListView.setHeaderDividersEnabled(false);
		mStoreListView.setFooterDividersEnabled(true);
		mStoreListView.setPullLoadEnable(true);
		mStoreListView.setPullRefreshEnable(true);
		mStoreListView.setOnItemClickListener(getListItemListener());
		mStoreAdapter = new CommonAdapter<Store>(mContext, mStoreDatas, R.layout.item_take_home_store) {

			@Override
			public void convert(ViewHolder holder, Store item, int position) {
				holder.setText(R.id.take_home_store_item_name,item.getmName());
				holder.setImageResource(item.getmIcon(), R.id.take_home_store_item_img);
				RatingBar diamond=(RatingBar)holder.getView(R.id.take_home_store_item_rating_diamond);
				RatingBar moon=(RatingBar)holder.getView(R.id.take_home_store_item_rating_moon);
				RatingBar star=(RatingBar)holder.getView(R.id.take_home_store_item_rating_star);
				// Exactly one rating bar shows, chosen in the order diamond, moon, star, with
				// counts capped at 5; for example diamond 0 and moon 7 shows the moon bar with 5
				// stars, and a star count of 0 hides all three.
				if (item.getmDiamond()>0) {
					diamond.setVisibility(View.VISIBLE);
					moon.setVisibility(View.GONE);
					star.setVisibility(View.GONE);
					if (item.getmDiamond()>5) {
						diamond.setNumStars(5);
					}else {
						diamond.setNumStars(item.getmDiamond());
					}
				}
				else if (item.getmMoon()>0) {
					diamond.setVisibility(View.GONE);
					moon.setVisibility(View.VISIBLE);
					star.setVisibility(View.GONE);
					if (item.getmMoon()>5) {
						moon.setNumStars(5);
					}else {
						moon.setNumStars(item.getmMoon());
					}
				}
				else {
					diamond.setVisibility(View.GONE);
					moon.setVisibility(View.GONE);
					star.setVisibility(View.VISIBLE);
					if (item.getmStar()>5) {
						star.setNumStars(5);
					}else if (item.getmStar()==0) {
						star.setVisibility(View.GONE);
					}
					else {
						star.setNumStars(item.getmStar());
					}
				}
				holder.setText(R.id.take_home_store_item_type, item.getmClass());
				// The int cast drops any fraction, so a fee of 3.5 shows as 3.
				holder.setText(R.id.take_home_store_item_sent_price,String.valueOf((int)item.getmDeliverFee())+"元配送费");
				holder.setText(R.id.take_home_store_item_start_sent_price, String.valueOf((int)item.getmDeliverMoney())+"元起送");
				holder.setText(R.id.take_home_store_item_sold, "已售" + item.getmSold() + "份");
				if (item.isOffset()) {
					holder.getView(R.id.take_home_store_item_offset).setVisibility(View.VISIBLE);
				}
				else {
					holder.getView(R.id.take_home_store_item_offset).setVisibility(View.GONE);
				}
				if (item.isPrivilege()) {
					holder.getView(R.id.take_home_store_item_privilege).setVisibility(View.VISIBLE);
				}
				else {
					holder.getView(R.id.take_home_store_item_privilege).setVisibility(View.GONE);
				}
				// The closed flag is set only when the row is bound here, and the click handler
				// reads it to choose the dish-list mode.
				if (close(item)) {
					holder.getView(R.id.take_home_store_item_iv_close).setVisibility(View.VISIBLE);
					holder.getView(R.id.take_home_store_item_parent).setBackgroundResource(R.color.item_gray);
					item.setClosed(true);
				} else {
					holder.getView(R.id.take_home_store_item_iv_close).setVisibility(View.GONE);
					holder.getView(R.id.take_home_store_item_parent).setBackgroundResource(R.drawable.selector_white_gray);
					item.setClosed(false);
				}
			}
		};
		mStoreListView.setAdapter(mStoreAdapter);
		mFiltrateListView=(ListView) view.findViewById(R.id.take_home_listview);
		// Filter rows show names only; clicks go to the same item listener as the store list.
		mFiltrateAdapter=new CommonAdapter<Filtrate>(mContext,mFiltrateDatas,R.layout.item_take_home_filtrate) {

			@Override
			public void convert(ViewHolder holder, Filtrate item, int position) {
				holder.setText(R.id.take_home_filtrate_item_name, item.getmName());
			}
		};
		mFiltrateListView.setAdapter(mFiltrateAdapter);
		mFiltrateListView.setOnItemClickListener(getListItemListener());
	}
	
	/**
	 * 判断商家是否营业
	 */
	@SuppressLint("SimpleDateFormat") 
	protected boolean close(Store item) {
		// Returns true when the current time is outside both opening windows.
		String openTime=item.getmOpenTime();//存储营业时间和截止时间的变量
		String closeTime=item.getmCloseTime();
		String openTime2=item.getmOpenTime2();
		String closeTime2=item.getmCloseTime2();
		Calendar nowCal = Calendar.getInstance();//使用日历类
		Calendar openCal=Calendar.getInstance();
		Calendar closeCal=Calendar.getInstance();
		Calendar openCal2=Calendar.getInstance();
		Calendar closeCal2=Calendar.getInstance();
		try {
			Date d=new Date(System.currentTimeMillis());
			// Formatting now as HH:mm and parsing it back drops the date and seconds, so now
			// shares the parsed opening times' base date and compares by time of day only.
			String time=new SimpleDateFormat("HH:mm").format(d);
			nowCal.setTime(new SimpleDateFormat("HH:mm").parse(time));
			openCal.setTime(new SimpleDateFormat("HH:mm").parse(openTime));
			closeCal.setTime(new SimpleDateFormat("HH:mm").parse(closeTime));
		} catch (ParseException e) {
			e.printStackTrace();
			// A window that cannot be parsed is left empty.
			closeCal.setTime(openCal.getTime());
		}
		try {
			openCal2.setTime(new SimpleDateFormat("HH:mm").parse(openTime2));
			closeCal2.setTime(new SimpleDateFormat("HH:mm").parse(closeTime2));
		} catch (ParseException e) {
			e.printStackTrace();
			// Same rule for the second window; if both windows are empty the store always counts
			// as closed.
			closeCal2.setTime(openCal2.getTime());
		}
		Long nowMillis=nowCal.getTimeInMillis();
		Long openMillis=openCal.getTimeInMillis();
		Long closeMillis=closeCal.getTimeInMillis();
		Long openMillis2=openCal2.getTimeInMillis();
		Long closeMillis2=closeCal2.getTimeInMillis();
		// Boundaries count as closed, so with windows 10:00–14:00 and 17:00–21:00, 12:00 is open
		// while 15:30 and 14:00 are closed; a window whose close time is earlier than its open
		// time, such as 22:00–02:00, never counts as open.
		return (nowMillis <= openMillis || nowMillis >= closeMillis) && (nowMillis<= openMillis2 || nowMillis >= closeMillis2);
	}

	/**
	 * Adapter的ItemClick监听器
	 */
	private AdapterView.OnItemClickListener getListItemListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One listener serves both the store list and the filter list, told apart by the
				// parent's id.
				switch (parent.getId()) {
				case R.id.take_home_xlistview:
					// The flag set in convert picks MODE_CLOSE or MODE_NORMAL for the dish list.
					if (mStoreDatas.get(position-1).isClosed()) {
						UISkip.toTakeDishListActivity(getActivity(),
								mStoreDatas.get(position-1).getmId(),
								mStoreDatas.get(position-1).getmName(),TakeDishListFragment.MODE_CLOSE);
					} else {
						UISkip.toTakeDishListActivity(getActivity(),
								mStoreDatas.get(position-1).getmId(),
								mStoreDatas.get(position-1).getmName(),TakeDishListFragment.MODE_NORMAL);
					}
					break;
				case R.id.take_home_listview:
					lastPress=0;// the panel closes, so the next tap on a tab opens it again
					// mFiltrateDatas was copied from the list matching filtrateType, so the same
					// position indexes it here.
					switch (filtrateType) {
					case 1:
						// Choosing the option already in use only closes the panel; a new option
						// updates the tab label and id, closes the panel and reloads from the
						// first page.
						if (classId==mFiltrateClassDatas.get(position).getmId()) {
							initFiltrateState();
						}
						else {
							mTvClass.setText(mFiltrateClassDatas.get(position).getmName());
							classId=mFiltrateClassDatas.get(position).getmId();
							initFiltrateState();
							request();
						}
						break;
					case 2:
						if (sortId==mFiltrateSortDatas.get(position).getmId()) {
							initFiltrateState();
						}else {
							mTvSort.setText(mFiltrateSortDatas.get(position).getmName());
							sortId=mFiltrateSortDatas.get(position).getmId();
							initFiltrateState();
							request();
						}
						break;
					case 3:
						if (privilegeId==mFiltratePrivilegeDatas.get(position).getmId()) {
							initFiltrateState();
						}else {
							mTvPrivilege.setText(mFiltratePrivilegeDatas.get(position).getmName());
							privilegeId=mFiltratePrivilegeDatas.get(position).getmId();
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
	 * 数据请求
	 */
	protected void request() {
		// Full reload: unlike onRefresh, the rows are cleared and the adapter notified at once, so
		// the list empties while the first page loads.
		requestTimes=0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		mStoreDatas.clear();
		mStoreAdapter.notifyDataSetChanged();
		startReqTask(this);	
	}

	/**
	 * 按钮点击监听器
	 */
	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.take_home_view_list:
					// Resetting lastPress makes the next tap on any tab open the panel.
					lastPress=0;
					initFiltrateState();
					break;
				case R.id.take_home_tv_no_data:
					requestDataForNoData();
					break;
				case R.id.take_home_class: //分类
					filtrateType = 1;
					setFiltrateState(mTvClass,mImgClass,mFiltrateClassDatas);
					break;
				case R.id.take_home_sort: //排序
					filtrateType = 2;
					setFiltrateState(mTvSort,mImgSort,mFiltrateSortDatas);
					break;
				case R.id.take_home_privilege: //优惠
					filtrateType = 3;
					setFiltrateState(mTvPrivilege,mImgPrivilege,mFiltratePrivilegeDatas);
					break;
				}
			}
		};
	}

	/**
	 * 无内容点击重新数据请求
	 */
	protected void requestDataForNoData() {
		// Repeats the startup steps: fetch categories, rebuild the options, reset every filter to
		// its default and request stores again, so any filter the user chose is dropped.
		requestClassData();
		setDatas();
		initFiltrate();
		startReqTask(this);
		mTvNoData.setVisibility(View.GONE);
	}


	/**
	 * 初始化筛选的状态
	 */
	private void initFiltrateState(){
		// Restores the unselected look of all three tabs and hides the panel and backdrop; it
		// leaves lastPress to the callers.
		mTvClass.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mTvPrivilege.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mTvSort.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mImgClass.setImageResource(R.drawable.arrow_down_take_home);
		mImgPrivilege.setImageResource(R.drawable.arrow_down_take_home);
		mImgSort.setImageResource(R.drawable.arrow_down_take_home);
		mFiltrateListView.setVisibility(View.GONE);
		mWindowView.setVisibility(View.GONE);
	}

	/**
	 * 设置筛选状态
	 */
	private void setFiltrateState(TextView tv,ImageView img,ArrayList<Filtrate> filtrateDatas){
		// All tabs are cleared first; then, if this tab's panel was open (its id equals
		// lastPress), the panel stays closed, otherwise it opens with this tab highlighted. For
		// example, tapping category opens it, tapping sort switches the options, and tapping sort
		// again closes it.
		initFiltrateState();
		if (tv.getId()==lastPress) {
			mFiltrateListView.setVisibility(View.GONE);
			mWindowView.setVisibility(View.GONE);
			img.setImageResource(R.drawable.arrow_down_take_home);
			tv.setTextColor(getResources().getColor(R.color.TextColorBLACK));
			lastPress=0;
		}else {
			mFiltrateListView.setVisibility(View.VISIBLE);
			mWindowView.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.arrow_up_take_home);
			tv.setTextColor(getResources().getColor(R.color.TextColor_RED));
			mFiltrateDatas.clear();
			mFiltrateDatas.addAll(filtrateDatas);
			// Dropping a pending message first means the adapter refreshes once for back-to-back
			// taps.
			mHandler.removeMessages(NOTIFY_FILTRATE_LIST);
			mHandler.sendEmptyMessage(NOTIFY_FILTRATE_LIST);
			lastPress=tv.getId();
		}
	}

	@Override
	public void onLoadMore() {
		// Past the last page only a toast shows and the footer stops; otherwise the next page is
		// requested from start and appended.
		if (reqFinish) {
			ShowUtils.showToast(mContext, R.string.xlistview_no_more_data);
			onLoad();
		} else {
			isRefresh = false;
			requestData();
		}
	}

	@Override
	public void onRefresh() {
		// Unlike request(), the current rows stay visible. isRefresh makes the response replace
		// them instead of appending.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();	
	}

	/**
	 * Stops both the pull-down and the load-more indicators; every store response and every error
	 * calls it.
	 */
	private void onLoad() {
		mStoreListView.stopRefresh();
		mStoreListView.stopLoadMore();
	}

	@Override
	public void requestData() {
		// Builds the store page query from circleId, the three filter ids, the start offset and a
		// page size of 10.
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/food/restaurant");
		url.setmGetParamPrefix("circleId").setmGetParamValues(circleId+"");
		url.setmGetParamPrefix("categoryId").setmGetParamValues(classId+"");
		url.setmGetParamPrefix("promotion").setmGetParamValues(privilegeId+"");
		url.setmGetParamPrefix("order").setmGetParamValues(sortId+"");
		url.setmGetParamPrefix("start").setmGetParamValues(start+"");
		// Must match the size check in the success listener, which ends paging when a page has a
		// different size.
		url.setmGetParamPrefix("size").setmGetParamValues("10");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(TakeHomeStoreParser.class.getName());
		RequestManager.getRequestData(getActivity(),createMyReqSuccessListener(),createMyReqErrorListener(),param);
	}
	
	/**
	 * Takes no parameters; its result goes through the same success listener as store pages, split
	 * only by runtime type.
	 */
	private void requestClassData(){//首先取得的是 商家分类的接口数据
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/food/restaurant/category");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(TakeHomeStoreClassParser.class.getName());
		RequestManager.getRequestData(getActivity(),createMyReqSuccessListener(),createMyReqErrorListener(),param);
	}
	
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Drops responses that arrive after the fragment has lost its activity or been
				// detached.
				if (getActivity() == null || isDetached()) {
					return;
				}
				if (object instanceof RequestStore) {
					mLoadHandler.removeMessages(2307);
					mLoadHandler.sendEmptyMessage(2307);
					onLoad();
					RequestStore rs=(RequestStore)object;
					if (rs!=null) {
						ArrayList<Store> list=rs.getmArrayList();
						// An empty page clears the rows on refresh and ends paging; only the first
						// empty result skips the toast, and mHandler then shows the no-data text.
						if (list==null||list.size()==0) {
							if (isRefresh) {
								mStoreDatas.clear();
							}
							if (isFirst) {
								isFirst=false;
								mStoreListView.setPullLoadEnable(false);
								reqFinish = true;
								mHandler.removeMessages(NOTIFY_STORE_LIST);
								mHandler.sendEmptyMessage(NOTIFY_STORE_LIST);
								return;
							}
							SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
							mStoreListView.setPullLoadEnable(false);
							reqFinish = true;
							mHandler.removeMessages(NOTIFY_STORE_LIST);
							mHandler.sendEmptyMessage(NOTIFY_STORE_LIST);
							return;
						}
						// A page of exactly 10 keeps load-more on; for example pages of 10 then 4
						// leave start at 14 and reqFinish true.
						if (list.size()!=10) {
							reqFinish = true;
							mStoreListView.setPullLoadEnable(false);
						}
						else {
							reqFinish = false;
							mStoreListView.setPullLoadEnable(true);
						}
						// Both branches set start to the new row count; a refresh replaces the
						// rows instead of appending.
						if (isRefresh) {
							mStoreDatas.clear();
							mStoreDatas.addAll(list);
							start = mStoreDatas.size();
							isRefresh = false;
						}
						else {
							mStoreDatas.addAll(list);
							start = mStoreDatas.size();
							isRefresh = false;
						}
						mHandler.removeMessages(NOTIFY_STORE_LIST);
						mHandler.sendEmptyMessage(NOTIFY_STORE_LIST);
					}
				}
				if (object instanceof RequestFiltrate) {
					RequestFiltrate rf=(RequestFiltrate)object;
					if (rf!=null) {
						// The id-0 entry matches the classId that initFiltrate sets;
						// mFiltrateDatas is not touched here, so an open category panel shows the
						// new entries only after its tab is tapped again.
						mFiltrateClassDatas.clear();
						Filtrate f=new Filtrate();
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
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Serves both requests; the no-data text becomes clickable so a tap retries
				// through requestDataForNoData.
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				onLoad();
				mTvNoData.setVisibility(View.VISIBLE);
				mTvNoData.setClickable(true);
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_STORE_LIST: // 商家列表
				if (mStoreAdapter!=null) {
					mStoreAdapter.notifyDataSetChanged();
				}
				// With no rows the text shows the no-data message and is not clickable, so it
				// cannot start a retry.
				if (mStoreDatas.size()==0) {
					mTvNoData.setVisibility(View.VISIBLE);
					mTvNoData.setClickable(false);
					mTvNoData.setText(R.string.error_no_data);
				}
				else {
					mTvNoData.setVisibility(View.GONE);
					mTvNoData.setClickable(true);
				}
				break;
			case NOTIFY_FILTRATE_LIST:
				if (mFiltrateAdapter!=null) {
					mFiltrateAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The lists are cleared first so a retry does not duplicate entries; the first entry of each
	 * list becomes the default in initFiltrate, so sorting starts at id 2.
	 */
	private void setDatas() {
		mFiltrateSortDatas.clear();
		mFiltratePrivilegeDatas.clear();
		Filtrate sortSales=new Filtrate();
		sortSales.setmId(2);
		sortSales.setmName("销量最好");
		mFiltrateSortDatas.add(sortSales);
		Filtrate sortEva=new Filtrate();
		sortEva.setmId(1);
		sortEva.setmName("评价最高");
		mFiltrateSortDatas.add(sortEva);
		Filtrate sortSmart=new Filtrate();
		sortSmart.setmId(0);
		sortSmart.setmName("智能排序");
		mFiltrateSortDatas.add(sortSmart);
		Filtrate privilegeAll=new Filtrate();
		privilegeAll.setmId(0);
		privilegeAll.setmName("全部优惠");
		mFiltratePrivilegeDatas.add(privilegeAll);
		Filtrate privilegeVoucher=new Filtrate();
		privilegeVoucher.setmId(1);
		privilegeVoucher.setmName("可用抵价券");
		mFiltratePrivilegeDatas.add(privilegeVoucher);
	}
}
