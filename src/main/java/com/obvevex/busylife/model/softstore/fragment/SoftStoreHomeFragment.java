/*
 * Shows a paged list of store categories, fetched from the network, in an XListView with
 * pull-to-refresh and pull-to-load-more. onViewCreated sets up the header and list, then starts
 * the first request. onRefresh resets the paging fields and onLoadMore keeps the current offset;
 * both then call requestData. The success listener merges each page into mDatas, which the adapter
 * shares, and uses the page size to decide whether more pages may follow. The adapter is told of
 * changes through a Handler message, and tapping a row opens that category's store list.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.model.softstore.bean.SoftStoreHome;
import com.obvevex.busylife.model.softstore.bean.request.ReqSoftStoreHome;
import com.obvevex.busylife.model.softstore.parser.SoftStoreHomeParser;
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

public class SoftStoreHomeFragment extends CommonFragment implements XListView.IXListViewListener{
	
	/**
	 * The adapter holds this same list, so responses change it in place and then post a notify
	 * message rather than replacing it.
	 */
	private ArrayList<SoftStoreHome> mDatas = new ArrayList<SoftStoreHome>();
	/**
	 * Sent as the start query parameter. It is set to mDatas.size() after each non-empty page, so
	 * after two full pages it is 20, and onRefresh puts it back to 0.
	 */
	private int start = 0;
	private int requestTimes = 0;
	/**
	 * Set once a page comes back empty or shorter than 10. While it is true, onLoadMore only shows
	 * a no-more-data toast.
	 */
	private boolean reqFinish = false;
	/**
	 * Makes the success listener replace mDatas instead of appending to it. Each handled response
	 * clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * Separates the first empty response, which ends paging silently, from later empty pages,
	 * which also show a toast.
	 */
	private boolean isFirst = true;
	/**
	 * Once any response arrives it refers to mDatas, and it is passed along on every item click.
	 */
	private ReqSoftStoreHome mRs = new ReqSoftStoreHome();
	private TextView mTvNoData;
	
	private XListView mListView;

    private CommonAdapter<SoftStoreHome> mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_soft_store_home, container, false);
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
		// start is still 0 and isRefresh false here, so the first page is appended to the empty
		// list.
		startReqTask(this);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.soft_store);
	}
    private void initViews(View view) {
    	mTvNoData = (TextView) view.findViewById(R.id.soft_store_home_tv_no_data);
    	mTvNoData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the no-data text retries the load. This only works while the text is
				// clickable.
				requestDataForNoData();		
			}
		});
        mListView = (XListView)view.findViewById(R.id.soft_store_home_xlistview);
        mListView.setXListViewListener(this);
  		mListView.setHeaderDividersEnabled(false);
  		mListView.setFooterDividersEnabled(true);
  		mListView.setPullLoadEnable(true);
  		mListView.setPullRefreshEnable(true);
  		mListView.setOnItemClickListener(getListItemListener());
 		mAdapter = new CommonAdapter<SoftStoreHome>(getActivity(), mDatas, R.layout.item_soft_store_home) {

  			@Override
  			public void convert(ViewHolder holder, SoftStoreHome item, int position) {
                holder.setImageResource(item.getmImageUrl(), R.id.soft_store_home_item_img);
                ImageView iv = (ImageView) holder.getView(R.id.soft_store_home_item_img);
        		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
        		// Height follows screen width at 20/64. For example, a width of 1080 gives
        		// 21600/64 = 337. Multiplying first matters, because 20/64 alone would be integer
        		// 0.
        		params.height = 20 * Constant.SCREEN_WIDTH/64;
        		iv.setLayoutParams(params);
   			}
  		};
  		mListView.setAdapter(mAdapter);
    }


	protected void requestDataForNoData() {
		startReqTask(this);
		// Hidden while the retry runs; either listener can show it again.
		mTvNoData.setVisibility(View.GONE);
	}

	private AdapterView.OnItemClickListener getListItemListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// the list header takes position 0
				UISkip.toSoftStoreStoreListActivity(getActivity(), mDatas.get(pos -1).getmId(), mRs);
			}
		};
	}

    @Override
    public void onLoadMore() {
        if (reqFinish) {
        	ShowUtils.showToast(getActivity(),R.string.xlistview_no_more_data);
            // Stops both the header and footer indicators so the pulled-up footer does not keep
            // spinning.
            onLoad();
        } else {
            isRefresh = false;
            requestData();
        }
    }

    @Override
    public void onRefresh() {
        // Resets all paging state so the next response is fetched from offset 0 and replaces the
        // list.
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
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/vshop/category");
		url.setmGetParamPrefix("start").setmGetParamValues(start + "");
		// The page size of 10 must match the full-page check in the success listener, or paging
		// would stop early or never stop.
		url.setmGetParamPrefix("size").setmGetParamValues("10");

		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(SoftStoreHomeParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(),createMyReqErrorListener(), param);
	}
	   private Response.Listener<Object> createMyReqSuccessListener() {
	        return new Response.Listener<Object>() {
	            @Override
	            public void onResponse(Object response) {
	                // Volley can deliver after the fragment has left its activity. Touching views
	                // or getActivity() at that point would fail, so such responses are dropped.
	                if (getActivity() != null && !isDetached()) {
	                    mLoadHandler.removeMessages(2307);
	                    mLoadHandler.sendEmptyMessage(2307);
	                    onLoad();
						if (response instanceof ReqSoftStoreHome){
	                        ReqSoftStoreHome rs = (ReqSoftStoreHome) response;
	                        if (rs != null) {
	                        	// Links the live list to mRs so the click handler passes the
	                        	// current data.
	                        	mRs.setmArrayList(mDatas);
								ArrayList<SoftStoreHome> list = rs.getmArrayList();
								if (list == null || list.size() == 0) {
									// An empty first response and an empty later page both end
									// paging; a refresh that comes back empty empties the list,
									// and the no-data text below shows.
									if (isRefresh) {
										mDatas.clear();
										isRefresh = false;
										mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
									}
									if(isFirst){
										isFirst = false;
										reqFinish = true;
										mListView.setPullLoadEnable(false);
									}else{
										SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
		                                reqFinish = true;
		                                mListView.setPullLoadEnable(false);
									}
								}else{
                                   // a full page of 10 means more data may follow
                                   if (list.size() != 10) {
                                       // A short page is treated as the last one; for example, 7
                                       // items ends paging and turns off pull-to-load.
                                       reqFinish = true;
                                       mListView.setPullLoadEnable(false);
                                   } else {
                                       reqFinish = false;
                                       mListView.setPullLoadEnable(true);
                                   }
                                   if (isRefresh) {
                                       mDatas.clear();
                                       mDatas.addAll(list);
               						   // Pointing start at the item count makes the next page
               						   // begin right after the last row shown.
               						   start = mDatas.size();
                                       isRefresh = false;
                                   }else{
                                       mDatas.addAll(list);
                                       isRefresh = false;
               						   start = mDatas.size();
                                   }
                                   // Dropping any pending notify first merges repeated
                                   // notifications into one.
                                   mHandler.removeMessages(Constant.NOTIFY_LIST);
                                   mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
								}
	                        }
	                        // After a successful but empty result the text is made non-clickable,
	                        // so tapping it does not retry.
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
	                // Same detach guard as the success path.
	                if (getActivity() == null || isDetached()) {
	                    return;
	                }
	                AppLog.Loge(" data failed to load" + error.getMessage());
	                mLoadHandler.removeMessages(2306);
	                mLoadHandler.sendEmptyMessage(2306);
	                onLoad();
					// The text is shown without changing its clickability. After an empty success
					// it stays unclickable, otherwise it remains a retry button.
					mTvNoData.setVisibility(View.VISIBLE);
					SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
	            }
	        };
	    }
	    /**
	     * A no-argument Handler binds to the Looper of the thread that creates the fragment, so
	     * notifyDataSetChanged runs on that thread.
	     */
	    private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constant.NOTIFY_LIST:
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			};
		};
		private void setDatas() {
			for(int i = 0;i<5;i++){
				mDatas.add(new SoftStoreHome());
			}
		}

}
