/*
 * Shows fresh categories in a pull-to-refresh list that loads ten items per request. The fields
 * start, reqFinish, isRefresh and isFirst carry paging state between the XListView callbacks and
 * the success listener. A refresh resets them and replaces the list, a load more appends to it,
 * and a page with fewer than ten items ends paging. Adapter redraws are posted through mHandler, a
 * no-data text covers empty or failed results, and tapping a row opens that category's product
 * list.
 */
package com.obvevex.busylife.model.fresh.fragment;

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
import com.obvevex.busylife.model.fresh.bean.FreshHome;
import com.obvevex.busylife.model.fresh.bean.request.ReqFreshHome;
import com.obvevex.busylife.model.fresh.parser.FreshHomeParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.XListView;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * Registered as the XListView listener, so pulling down calls onRefresh and pulling up calls
 * onLoadMore.
 */
public class FreshHomeFragment extends CommonFragment implements XListView.IXListViewListener{
    private CommonAdapter<FreshHome> mAdapter;
    private ArrayList<FreshHome> mDatas = new ArrayList<>();
    private XListView mListView;
    /**
     * Offset sent as the start parameter. After each page with items it equals the number of
     * loaded items.
     */
    private int start = 0;
    private int requestTimes = 0;
    /**
     * Set once a page comes back empty or short. After that, onLoadMore only shows a toast instead
     * of requesting.
     */
    private boolean reqFinish = false;
    /**
     * Tells the success listener to replace mDatas instead of appending. It is cleared once a
     * response with items, or an empty refresh, has been handled.
     */
    private boolean isRefresh = false;
    /**
     * Stays true until the first empty page arrives, which then ends paging without a toast.
     */
    private boolean isFirst = true;
    private TextView mTvNoData;
    /**
     * Adapter refreshes go through this handler. Removing pending NOTIFY_LIST messages before sending one
     * collapses bursts into a single refresh.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case Constant.NOTIFY_LIST:
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fresh_home, container, false);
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
        // Called only once the views exist, since the response handlers write into the list and
        // the no-data text.
        startReqTask(this);
    }

    private void initHeader() {
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        setTitleText(R.string.fresh_home);
    }

    private void initViews(View view) {
        mTvNoData = (TextView) view.findViewById(R.id.fresh_home_tv_no_data);
        // Tapping the no-data text retries the request, but only while the text is still
        // clickable.
        mTvNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDataForNoData();
            }
        });
        mListView = (XListView) view.findViewById(R.id.fresh_home_list);
        mListView.setXListViewListener(this);
        mListView.setHeaderDividersEnabled(true);// 顶部分割线
        mListView.setFooterDividersEnabled(true);// 底部线
        // Both pulls start enabled. The success listener turns load more off when paging ends.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mAdapter = new CommonAdapter<FreshHome>(getActivity(), mDatas,
                R.layout.item_fresh_home) {
            @Override
            public void convert(
                    ViewHolder holder,
                    FreshHome item, int position) {
                holder.setBigImageResource(item.getmImageUrl(),
                        R.id.fresh_home_item_img);
                ImageView iv = (ImageView) holder
                        .getView(R.id.fresh_home_item_img);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                // Multiplying before dividing keeps integer precision: a 1080-pixel screen gives
                // 21600 / 64 = 337 pixels. The cast requires the image's parent to be a
                // LinearLayout.
                params.height = Constant.SCREEN_WIDTH * 20/64 ;
                iv.setLayoutParams(params);
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(getListItemListener());
    }
    
    /**
     * Hides the no-data text as the new request starts. The response listeners show it again if
     * the list is still empty or the request fails.
     */
    protected void requestDataForNoData() {
        startReqTask(this);
        mTvNoData.setVisibility(View.GONE);
    }

    private AdapterView.OnItemClickListener getListItemListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // the list header occupies position 0
                UISkip.toFreshProductListActivity(getActivity(),
                        mDatas.get(position - 1).getmId(),
                        FreshProductListFragment.MODE_NORMAL);
                // The tapped category's name is stored in a static holder after the product list
                // screen is requested.
                Constant.CURRENT_CLASS_NAME = mDatas.get(position - 1)
                        .getmName();
            }
        };
    }

    @Override
    public void onLoadMore() {
        // With paging finished, no request is sent, so the indicators are stopped here directly.
        if (reqFinish) {
            SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data,
                    Toast.LENGTH_SHORT).show();
            onLoad();
        } else {
            // Clearing isRefresh makes the next page append to the list.
            isRefresh = false;
            requestData();
        }

    }

    @Override
    public void onRefresh() {
        // Resetting start to 0 and reqFinish to false restarts paging from the first page.
        // isRefresh then makes the response replace the list.
        requestTimes = 0;
        start = 0;
        isRefresh = true;
        reqFinish = false;
        requestData();
    }

    /**
     * Stops both indicators, since either a refresh or a load more may be running.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void requestData() {
        HttpURL url = new HttpURL();
        url.setmBaseUrl("http://203.0.113.10/api/department/category");
        // The page size of 10 must match the check in the success listener, where any other count
        // ends paging. Example: start is 20 after two full pages.
        url.setmGetParamPrefix("start").setmGetParamValues(
                start + "");
        url.setmGetParamPrefix("size").setmGetParamValues(
                "10");
        RequestParam param = new RequestParam();
        param.setmHttpURL(url);
        param.setmParserClassName(FreshHomeParser.class.getName());
        RequestManager.getRequestData(getActivity(),
                createMyReqSuccessListener(), createMyReqErrorListener(), param);
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // Removing before sending keeps one pending message with this code in the base
                // class handler.
                mLoadHandler.removeMessages(2307);
                mLoadHandler.sendEmptyMessage(2307);
                // The indicators stop on every response, including ones that carry no list.
                onLoad();
                if (object instanceof ReqFreshHome) {
                    ReqFreshHome rfh = (ReqFreshHome) object;
                    if (rfh != null) {
                        ArrayList<FreshHome> list = rfh.getmArrayList();
                        // An empty page ends paging; on a refresh it also empties the list, and
                        // the no-data update below then shows the no-data text.
                        if (list == null || list.size() == 0) {
                            if (isRefresh) {
                                mDatas.clear();
                                isRefresh = false;
                                mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
                            }
                            // The first empty page received, whenever it comes, ends paging
                            // silently. Later empty pages also show the no-more-data toast.
                            if (isFirst) {
                                isFirst = false;
                                reqFinish = true;
                                mListView.setPullLoadEnable(false);
                            } else {
                                SmartToast.makeText(getActivity(),
                                        R.string.xlistview_no_more_data,
                                        Toast.LENGTH_SHORT).show();
                                reqFinish = true;
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            // a page shorter than the page size means no more data
                            if (list.size() != 10) {
                                // Example: a page of 7 items ends paging. A page of exactly 10
                                // keeps load more on, even if the next page turns out empty.
                                reqFinish = true;
                                mListView.setPullLoadEnable(false);
                            } else {
                                reqFinish = false;
                                mListView.setPullLoadEnable(true);
                            }
                            // Either way, start becomes the item count. For example, pages of 10,
                            // 10 and 7 give 27.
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
                            // Pending redraws are dropped first, so one notifyDataSetChanged
                            // covers this page.
                            mHandler.removeMessages(Constant.NOTIFY_LIST);
                            mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
                        }
                    }
                    // When no items remain, the text is shown and made non-clickable, so tapping
                    // it does not start a retry.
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
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                AppLog.Loge(" data failed to load" + error.getMessage());
                mLoadHandler.removeMessages(2306);
                mLoadHandler.sendEmptyMessage(2306);
                // The indicators are stopped on failure too, so a pull does not keep spinning.
                onLoad();
                // The list keeps its items. The text shows the error string but keeps its
                // clickable state, so a tap retries only if no empty result has made it
                // non-clickable.
                mTvNoData.setVisibility(View.VISIBLE);
                mTvNoData.setText(R.string.error_no_data);
                SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
            }
        };
    }
    
    private void setData() {
        for (int i = 0; i < 5; i++) {
            mDatas.add(new FreshHome());
        }
    }
}
