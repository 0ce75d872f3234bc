/*
 * Shows a paged list of NurseHome rows fetched from the server and opens the matching nurse list
 * when a row is tapped. A request task starts as soon as the view is created. Pull-to-refresh
 * resets paging, and pull-up loads the next page using start as the offset. Each successful
 * response either replaces or extends mDatas, updates start and reqFinish, and posts a list redraw
 * through mHandler. Empty results and errors show the no-data text, which retries when tapped.
 */
package com.obvevex.busylife.model.nurse.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.model.nurse.bean.NurseHome;
import com.obvevex.busylife.model.nurse.bean.request.ReqNurseHome;
import com.obvevex.busylife.model.nurse.parser.NurseHomeParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.ShowUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.XListView;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

public class NurseHomeFragment extends CommonFragment implements XListView.IXListViewListener {

	private XListView mListView;
	private ArrayList<NurseHome> mDatas = new ArrayList<NurseHome>();
	private CommonAdapter<NurseHome> mAdapter;
	/**
	 * Offset sent as the start parameter; after each page it becomes the number of rows held, e.g.
	 * 10 after a full first page, then 14 after a next page of 4.
	 */
	private int start = 0;
	private int requestTimes = 0;
	/**
	 * True once a page came back short or empty; load-more then only shows a toast instead of
	 * requesting.
	 */
	private boolean reqFinish = false;
	/**
	 * Decides whether the next response replaces mDatas (refresh) or appends to it (load more);
	 * cleared after each non-empty response.
	 */
	private boolean isRefresh = false;
	/**
	 * Cleared the first time a response holds no rows and never set again, so it picks which
	 * empty-page branch runs.
	 */
	private boolean isFirst = true;
	// 无数据显示
	private TextView mTvNoData;

	/**
	 * The success listener removes any pending NOTIFY_LIST before sending another, so at most one
	 * redraw is queued at a time.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.NOTIFY_LIST: {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nurse_home, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 标题
		initHeader();
		initViews(view);
		startReqTask(this);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.nurse);
	}

	private void initViews(View view) {
		mTvNoData = (TextView) view.findViewById(R.id.nurse_home_tv_no_data);
		mTvNoData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestDataForNoData();
			}
		});
		
		mListView = (XListView) view.findViewById(R.id.nurse_home_xlistview);
		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(true);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(getListItemListener());
		mAdapter = new CommonAdapter<NurseHome>(getActivity(), mDatas, R.layout.item_nurse_home) {

			@Override
			public void convert(ViewHolder holder, NurseHome item, int position) {
				holder.setBigImageResource(item.getmImageUrl(), R.id.nurse_home_item_img);
				ImageView iv = (ImageView) holder.getView(R.id.nurse_home_item_img);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
				// Sizes each image to 20/64 of the screen width with integer arithmetic, e.g. a
				// width of 1080 gives 21600 / 64 = 337 pixels high.
				params.height = Constant.SCREEN_WIDTH * 20 / 64;
				iv.setLayoutParams(params);
			}
		};
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Starts the request task again and hides the no-data text at once. The response handlers show
	 * it again if there are still no rows. The success paths make the text not clickable, while
	 * the error path leaves its clickable state as it was.
	 */
	protected void requestDataForNoData() {
		startReqTask(this);
		mTvNoData.setVisibility(View.GONE);
	}

	private AdapterView.OnItemClickListener getListItemListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted down by one before indexing mDatas, so list position 1
				// maps to the first row. The tapped row's name is also stored in the shared
				// Constant.CURRENT_CLASS_NAME.
				UISkip.toNurseListActivity(getActivity(), mDatas.get(position - 1).getmId());
				Constant.CURRENT_CLASS_NAME = mDatas.get(position - 1).getmName();
			}
		};
	}

	@Override
	public void onLoadMore() {
		// After the last page has arrived, load-more only shows a toast and stops the indicators.
		// Otherwise it asks for the page at the current start offset in append mode.
		if (reqFinish) {
			ShowUtils.showToast(getActivity(), R.string.xlistview_no_more_data);
			onLoad();
		} else {
			isRefresh = false;
			requestData();
		}

	}

	@Override
	public void onRefresh() {
		// Refresh resets the offset and the end flag. isRefresh makes the next response replace
		// the list instead of appending to it.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void requestData() {
		// Requests one page with start as the offset and a page size of 10, naming NurseHomeParser
		// as the parser; the success listener acts on a ReqNurseHome result.
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/cleaning/category");
		url.setmGetParamPrefix("start")
			.setmGetParamValues(start + "");
		url.setmGetParamPrefix("size")
			.setmGetParamValues("10");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(NurseHomeParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Both listeners skip all work once the fragment has no activity or is detached,
				// since they touch its views and toasts.
				if (getActivity() != null && !isDetached()) {
					mLoadHandler.removeMessages(2307);
					mLoadHandler.sendEmptyMessage(2307);
					onLoad();
					// Any result that is not a ReqNurseHome only updates the no-data text from the
					// rows already held.
					if (object instanceof ReqNurseHome) {
						ReqNurseHome rn = (ReqNurseHome)object;
						if (rn != null) {
							ArrayList<NurseHome> list = rn.getmArrayList();
							// An empty page disables load-more and returns before the no-data text
							// is updated. Only the first empty page is silent; with no rows at all
							// it shows the no-data text.
							if (list == null || list.size() == 0) {
								// 如果分页的时候list.size()为0，即代表数据加载完了
								if (isFirst) {
									isFirst = false;
									reqFinish = true;
									mListView.setPullLoadEnable(false);
									if (mDatas.size() == 0) {
										mTvNoData.setVisibility(View.VISIBLE);
										mTvNoData.setText(R.string.error_no_data_for_result);
									}
									return;
								} else {
									SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
									mListView.setPullLoadEnable(false);
									reqFinish = true;
									return;
								}

							} else {
								// 小于指定数据，代表已经数据加载完了
								if (list.size() != Constant.LIST_SIZE) {
									reqFinish = true;
									mListView.setPullLoadEnable(false);
								} else {
									reqFinish = false;
									mListView.setPullLoadEnable(true);
								}
								
								// Refresh clears before adding so the list restarts from the first
								// page; both branches then set start to the new row count.
								if (isRefresh) {// 刷新操作
									mDatas.clear();
									mDatas.addAll(list);
									start = mDatas.size();
									isRefresh = false;
								} else {// 更多操作
									mDatas.addAll(list);
									isRefresh = false;
									start = mDatas.size();
								}
								mHandler.removeMessages(Constant.NOTIFY_LIST);
								mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
							}

						}
						if (mDatas.size() == 0) {
							mTvNoData.setVisibility(View.VISIBLE);
							mTvNoData.setClickable(false);
							mTvNoData.setText(R.string.error_no_data_for_result);
						} else {
							mTvNoData.setVisibility(View.GONE);
						}

					} else {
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
					mLoadHandler.removeMessages(2306);
					mLoadHandler.sendEmptyMessage(2306);
					onLoad();
					// Any request error shows the no-data text with the error message and a toast,
					// even when rows from earlier pages are still listed.
					mTvNoData.setVisibility(View.VISIBLE);
					mTvNoData.setText(R.string.error_no_data);
					SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
				}

			}
		};
	}

	private void setDatas() {
		for (int i = 0; i < 5; i++) {
			mDatas.add(new NurseHome());
		}
	}
}
