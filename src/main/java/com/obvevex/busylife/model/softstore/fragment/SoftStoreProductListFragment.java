/*
 * Shows one store's goods as a category column, a paged product list and a shop-car bar that opens
 * a list of chosen items. requestData fetches the categories, and the shared success listener then
 * selects the first category and chains requestListData, which fetches products ten at a time.
 * Paging runs on the fields start, isRefresh, reqFinish and mClassId, which request, onRefresh,
 * onLoadMore and the listener all read and reset. The cart itself lives in the ShopCar singleton.
 * onChange copies it into mSelectDatas and the bar's labels, and runs whenever an amount view
 * reports a change and on every resume.
 */
package com.obvevex.busylife.model.softstore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.request.RequestProduct;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.softstore.parser.SoftStoreProductListParser;
import com.obvevex.busylife.model.take.bean.Classify;
import com.obvevex.busylife.model.take.bean.request.RequestClassify;
import com.obvevex.busylife.model.take.parser.TakeDishListClassParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.ShowUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.DishUpdateView;
import com.obvevex.busylife.util.view.ProductUpdateAmountView;
import com.obvevex.busylife.util.view.XListView;
import com.obvevex.busylifeclient.R;

import java.text.NumberFormat;
import java.util.ArrayList;

public class SoftStoreProductListFragment extends CommonFragment implements
		XListView.IXListViewListener, ProductUpdateAmountView.ProductAmountChangeListener {

	/**
	 * Message code handled by mHandler to push both lists' bottom margins above the shop-car bar;
	 * onResume posts it 500 ms late so the bar has been measured by then.
	 */
	private static final int SET_MARGIN = 18;
	private ImageView mIvBack;
	private TextView mTvTitle;
	private ImageView mIvTitle;
	private TextView mTvNoData;
	/**
	 * Held so the anonymous adapters can register this fragment as the amount listener, since
	 * inside them "this" means the adapter.
	 */
	private SoftStoreProductListFragment mFragment;
	/** 购物车信息 */
	private TextView mTvCount;
	private TextView mTvTotalMoney;
	private TextView mTvCommit;
	private ImageView mIvOpenCloseShopCar;
	private ListView mClassList;
	private CommonAdapter<Product> mAdapter;
	private CommonAdapter<Classify> mClassAdapter;
	private XListView mListView;
	private ListView mSelectList;
	private View mWindowView;
	private boolean isShopCarOpen = false;// 购物车默认是闭合的
	/**
	 * Backs the category column; filled only from a non-empty category response, whose first entry
	 * is then marked selected.
	 */
	private ArrayList<Classify> mClassDatas = new ArrayList<Classify>();
	/**
	 * Mirror of the ShopCar dish list, cleared and refilled on every onChange; it is never edited
	 * directly.
	 */
	private ArrayList<Product> mSelectDatas = new ArrayList<Product>();
	/**
	 * Accumulates product pages; a refresh or category change clears it before the new first page
	 * is added.
	 */
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	private CommonAdapter<Product> mSelectAdapter;
	/**
	 * Offset of the next product page, set to mDatas.size() after each non-empty page; for
	 * example, it goes 0, then 10, then 20 over two full pages.
	 */
	private int start = 0;
	private int requestTimes = 0;
	/**
	 * Set once a page returns fewer than ten rows or none; onLoadMore then only toasts "no more
	 * data" instead of sending a request.
	 */
	private boolean reqFinish = false;
	/**
	 * Tells the product response whether to replace mDatas or append to it; it is cleared again
	 * once a non-empty page is stored.
	 */
	private boolean isRefresh = false;
	/**
	 * Makes the first empty product response quietly disable load-more; later empty responses also
	 * show a toast.
	 */
	private boolean isFirst = true;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// NOTIFY_LIST asks all three adapters to redraw. Senders remove pending copies first, so
			// bursts collapse into one redraw.
			if (msg.what == Constant.NOTIFY_LIST) {
				mAdapter.notifyDataSetChanged();
				mClassAdapter.notifyDataSetChanged();
				mSelectAdapter.notifyDataSetChanged();
			}
			// Uses the height captured by the global layout listener; if no layout pass has run
			// yet, that height is still 0 and no margin is added.
			if (msg.what == SET_MARGIN) {
				LinearLayout.LayoutParams classParams = (LinearLayout.LayoutParams) mClassList
						.getLayoutParams();
				classParams.bottomMargin = mLlShopCarHeight;
				mClassList.setLayoutParams(classParams);
				LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) mListView
						.getLayoutParams();
				listParams.bottomMargin = mLlShopCarHeight;
				mListView.setLayoutParams(listParams);
			}
		};
	};
	/**
	 * Stays -1 when the intent carries no store id; request() checks this and shows an error
	 * instead of loading.
	 */
	private int storeId = -1;
	private int mClassId = -1;
	private String storeName;
	private LinearLayout mLlShopCar;
	private int mLlShopCarHeight;
	/**
	 * Minimum order total for checkout; it defaults to 0.0, so any non-empty cart passes when the
	 * extra is missing.
	 */
	private double deliverMoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storeName = getActivity().getIntent().getStringExtra(
				IntentBundleKey.STORE_NAME);
		storeId = getActivity().getIntent().getIntExtra(
				IntentBundleKey.STORE_ID, -1);
		deliverMoney = getActivity().getIntent().getDoubleExtra(
				IntentBundleKey.DELIVER_MONEY, 0.0d);
		this.mFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragment_soft_store_product_list, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader(view);
		initViews(view);
		startReqTask(this);
	}

	private void initHeader(View view) {
		mIvBack = (ImageView) view
				.findViewById(R.id.soft_store_product_list_header_left);
		mIvBack.setOnClickListener(getClickListener());
		mTvTitle = (TextView) view
				.findViewById(R.id.soft_store_product_list_tv_title);
		mTvTitle.setOnClickListener(getClickListener());
		mTvTitle.setText(storeName);
		mIvTitle = (ImageView) view
				.findViewById(R.id.soft_store_product_list_iv_title);
		mIvTitle.setOnClickListener(getClickListener());
	}

	private void initViews(View view) {

		mTvNoData = (TextView) view
				.findViewById(R.id.soft_store_product_list_tv_no_data);
		mTvNoData.setOnClickListener(getClickListener());

		mTvCount = (TextView) view
				.findViewById(R.id.soft_store_product_list_shop_car_count);
		mTvTotalMoney = (TextView) view
				.findViewById(R.id.soft_store_product_list_shop_car_total_money);
		mTvCommit = (TextView) view
				.findViewById(R.id.soft_store_product_list_shop_car_commit);
		mTvCommit.setOnClickListener(getClickListener());
		mIvOpenCloseShopCar = (ImageView) view
				.findViewById(R.id.soft_store_product_list_iv_open_shop_car);
		mIvOpenCloseShopCar.setOnClickListener(getClickListener());
		mLlShopCar = (LinearLayout) view
				.findViewById(R.id.soft_store_product_list_ll_shop_car_1);
		// The listener is never removed, so the bar height (plus one pixel) is re-read on every
		// layout pass of the tree.
		ViewTreeObserver vt = mLlShopCar.getViewTreeObserver();
		vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				mLlShopCarHeight = mLlShopCar.getMeasuredHeight() + 1;
			}
		});
		mSelectList = (ListView) view
				.findViewById(R.id.soft_store_product_list_shop_car_listview);
		// Rows of the opened cart list; each DishUpdateView is bound to its product and reports
		// amount changes back to this fragment.
		mSelectAdapter = new CommonAdapter<Product>(getActivity(),
				mSelectDatas, R.layout.item_soft_store_product_list_select) {
			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.soft_store_select_item_name, item.getmName());
				holder.setText(R.id.soft_store_select_item_price, new StringBuilder(
						String.valueOf(item.getmPrice())).toString());
				DishUpdateView du = ((DishUpdateView) holder
						.getView(R.id.soft_store_select_item_update_dish));
				du.setClickable(true);
				du.onAttachView(item);
				du.setOnProductAmountChangeListener(mFragment);
			}
		};
		mSelectList.setAdapter(mSelectAdapter);
		mSelectList.setVisibility(View.GONE);
		mWindowView = view
				.findViewById(R.id.soft_store_product_list_view);
		mWindowView.setOnClickListener(getClickListener());
		mClassList = (ListView) view
				.findViewById(R.id.soft_store_product_list_class_list);
		// Category rows; the selected one shows its marker image and the focus background, while
		// the others hide the marker with INVISIBLE, so every row keeps the same width.
		mClassAdapter = new CommonAdapter<Classify>(getActivity(),
				mClassDatas, R.layout.item_take_dish_list_class) {
			@Override
			public void convert(ViewHolder holder, Classify item, int position) {
				if (item.isSelect()) {
					holder.getView(R.id.take_dish_list_class_item_img)
							.setVisibility(View.VISIBLE);
					holder.getView(R.id.take_dish_list_class_item_parent)
							.setBackgroundResource(
									R.drawable.take_dish_classify_focus);
				} else {
					holder.getView(R.id.take_dish_list_class_item_img)
							.setVisibility(View.INVISIBLE);
					holder.getView(R.id.take_dish_list_class_item_parent)
							.setBackgroundResource(
									R.drawable.take_dish_classify_normal);
				}
				holder.setText(R.id.take_dish_list_class_item_name,
						item.getmName());
			}
		};
		mClassList.setAdapter(mClassAdapter);
		mClassList.setOnItemClickListener(getItemListener());
		mListView = (XListView) view
				.findViewById(R.id.soft_store_product_list_xlist);
		// Product rows; tapping the image opens the detail screen, while the amount view edits the
		// cart and calls back into onChange.
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas,
				R.layout.item_soft_store_product_list) {
			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.soft_store_product_list_item_name,
						item.getmName());
				holder.setImageResource(item.getmImg(),
						R.id.soft_store_product_list_item_img);
				holder.getView(R.id.soft_store_product_list_item_img)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UISkip.toSoftStoreProductDetailActivity(
										getActivity(),
										Integer.valueOf(item.getmId()));
							}
						});
				// For example, a price of 12.5 renders as "￥12.5/件".
				holder.setText(
						R.id.soft_store_product_list_item_price,
						new StringBuilder("￥").append(item.getmPrice())
								.append("/件").toString());
				holder.setText(
						R.id.soft_store_product_list_item_sold,
						new StringBuilder("已售").append(item.getmSold())
								.append("件").toString());
				ProductUpdateAmountView pu = ((ProductUpdateAmountView) holder
						.getView(R.id.soft_store_product_list_item_update_view));
				pu.setClickable(true);
				pu.onAttachView(item);
				pu.setOnProductAmountChangeListener(mFragment);
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setHeaderDividersEnabled(true);
		mListView.setFooterDividersEnabled(true);
		mListView.setXListViewListener(this);
		// This shares the category listener, but its switch only handles the category list id, so
		// taps on a product row do nothing.
		mListView.setOnItemClickListener(getItemListener());
	}

	private AdapterView.OnItemClickListener getItemListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (parent.getId()) {
				case R.id.soft_store_product_list_class_list:
					// Tapping the category that is already selected is ignored, so its products
					// are not reloaded.
					if (!mClassDatas.get(position).isSelect()) {
						/** 分类按钮的选中状态，只能选中一个 */
						for (int i = 0; i < mClassDatas.size(); i++) {
							mClassDatas.get(i).setSelect(false);
						}
						mClassDatas.get(position).setSelect(true);
						if (mClassAdapter != null) {
							mClassAdapter.notifyDataSetChanged();
						}
						request(position);
					}
					break;
				}
			}
		};
	}

	/**
	 * Switches the product list to the tapped category: it records the category id, shows the
	 * refresh header and restarts paging at offset 0 in replace mode.
	 */
	protected void request(int position) {
		mClassId = mClassDatas.get(position).getmId();
		mListView.setPullRefreshNow();
		if (storeId==-1) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
			// With no store id, this posts the same 2307 message that a successful response posts
			// and stops the list's spinners.
			mLoadHandler.removeMessages(2307);
			mLoadHandler.sendEmptyMessage(2307);
			onLoad();
		}else {
			this.isRefresh = true;
			start = 0;
			reqFinish = false;
			requestListData();		
		}
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.soft_store_product_list_header_left:
					back();
					break;
				case R.id.soft_store_product_list_tv_title:
				case R.id.soft_store_product_list_iv_title:
					// 跳转到店铺详情
					UISkip.toSoftStoreStoreDetailActivity(getActivity(),storeId);
					break;
				case R.id.soft_store_product_list_tv_no_data:
					requestDataForNoData();
					break;
				// Tapping the dimmed overlay closes the cart panel, just as the toggle button does
				// when the panel is open.
				case R.id.soft_store_product_list_view:
					isShopCarOpen = false;
					mIvOpenCloseShopCar.setImageResource(R.drawable.icon_shop_car_up);
					mWindowView.setVisibility(View.GONE);
					mSelectList.setVisibility(View.GONE);
					break;
				case R.id.soft_store_product_list_iv_open_shop_car:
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
				case R.id.soft_store_product_list_shop_car_commit:
					// 提交订单
					if (mSelectDatas != null&& mSelectDatas.size() != 0) {
						//判断购物车中商品价格是否达到起送价
						if (ShopCar.getShopCar().getTotalPrice()<deliverMoney) {//没有达到起送价
							SmartToast.makeText_2(getActivity(), deliverMoney+getString(R.string.error_deliver_money), Toast.LENGTH_SHORT).show();
						}else {//达到了起送价
							UISkip.toSoftStoreAffirmOrderActivity(getActivity(), storeId,storeName);
						}
					} else {
						SmartToast.makeText(getActivity(),
								R.string.error_no_select_product, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
	}

	/**
	 * Retry hook behind the no-data view, which the error listener and empty category responses
	 * make visible.
	 */
	protected void requestDataForNoData() {
		this.startReqTask(this);
		mTvNoData.setVisibility(View.GONE);
	}
	@Override
	public void onLoadMore() {
		if (reqFinish) {// 加载完毕
			ShowUtils.showToast(getActivity(), R.string.xlistview_no_more_data);
			onLoad();
		} else {
			isRefresh = false;
			requestListData();
		}
	}

	/**
	 * Pull-to-refresh reloads the current category from offset 0 and clears the end-of-data flag
	 * so that paging works again.
	 */
	@Override
	public void onRefresh() {
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestListData();
	}

	/**
	 * Ends both the pull-refresh and load-more indicators; every path that finishes a product
	 * request calls it.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * Category request; the success listener tells this response apart from a product page by
	 * whether it arrives as a RequestClassify.
	 */
	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.1/api/vshop/commodity/category");
		url.setmGetParamPrefix("vshopId").setmGetParamValues(
				new StringBuilder(String.valueOf(storeId)).toString());
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(TakeDishListClassParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	/**
	 * Product page query by category, store, offset and page size; the size of 10 must match the
	 * list.size() != 10 test in the success listener.
	 */
	private void requestListData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.1/api/vshop/commodity");
		url.setmGetParamPrefix("categoryId").setmGetParamValues(new StringBuilder(String.valueOf(mClassId)).toString());
		url.setmGetParamPrefix("vshopId").setmGetParamValues(new StringBuilder(String.valueOf(storeId)).toString());
		url.setmGetParamPrefix("start").setmGetParamValues(new StringBuilder(String.valueOf(start)).toString());
		url.setmGetParamPrefix("size").setmGetParamValues("10");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(SoftStoreProductListParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(),
				createMyReqErrorListener(), param);
	}

	/**
	 * One listener serves both requests and branches on the parsed type; any other type shows the
	 * no-data view.
	 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Responses can arrive after the fragment has left its activity; touching views
				// then would fail, so such responses are dropped.
				if (getActivity() != null && !isDetached()) {
					mLoadHandler.removeMessages(2307);
					mLoadHandler.sendEmptyMessage(2307);
					if (object instanceof RequestClassify) {
						RequestClassify rc = (RequestClassify) object;
						if (rc != null) {
							ArrayList<Classify> list = rc.getmArrayList();
							if (list != null && list.size() != 0) {
								mClassDatas.clear();
								mClassDatas.addAll(list);
								// Auto-selecting the first category here is what chains the first
								// product request after the category load.
								mClassDatas.get(0).setSelect(true);
								mClassId = mClassDatas.get(0).getmId();
								mHandler.removeMessages(Constant.NOTIFY_LIST);
								mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
								requestListData();
							} else {
								mTvNoData.setVisibility(View.VISIBLE);
							}
						}
					} else if (object instanceof RequestProduct) {
						onLoad();// 停止列表
						RequestProduct rp = (RequestProduct) object;
						if (rp != null) {
							ArrayList<Product> list = rp.getmArrayList();
							if (list != null && list.size() != 0) {
								reqFinish = false;
								mListView.setPullLoadEnable(true);
								// A full page means more rows may exist. For example, a page of 7
								// sets reqFinish and disables pull-to-load.
								if (list.size() != 10) {
									reqFinish = true;
									mListView.setPullLoadEnable(false);
								}else {
									reqFinish = false;
									mListView.setPullLoadEnable(true);
								}
								// In both branches start becomes the new list size. For example, a
								// refresh of 10 rows gives 10, and a further load-more of 4 gives
								// 14.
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
								mHandler.removeMessages(Constant.NOTIFY_LIST);
								mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
							} else {// 无数据
								// An empty refresh still clears mDatas, so rows from the
								// previously selected category do not linger.
								if (isRefresh) {
									mDatas.clear();
									mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
								}
								if (isFirst) {
									isFirst=false;
									reqFinish = true;
									mListView.setPullLoadEnable(false);
								}else {
								SmartToast.makeText(getActivity(),
										R.string.xlistview_no_more_data, Toast.LENGTH_SHORT)
										.show();
								reqFinish = true;
								mListView.setPullLoadEnable(false);
								}
							}
						}
					} else {// 无数据
						mTvNoData.setVisibility(View.VISIBLE);
					}
				}

			}

		};
	}

	/**
	 * Posts 2306, stops the list spinners and shows the no-data view, which can be tapped to run
	 * the requests again.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				onLoad();
				mTvNoData.setVisibility(View.VISIBLE);
				SmartToast.makeText(getActivity(), R.string.error_for_request,
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onResume() {
		// The cart may have changed on other screens through the shared ShopCar, so the bar and
		// the selected list are rebuilt on every resume.
		mHandler.sendEmptyMessageDelayed(SET_MARGIN, 500);
		onChange();
		super.onResume();
	}

	@Override
	public void onChange() {
		mTvCount.setText(new StringBuilder(String.valueOf(ShopCar.getShopCar().getShopAmountSum())).toString());
		// Shows at most three decimals. For example, a total of 12.3456 displays as 12.346 after
		// the money prefix, grouped by the default locale.
		NumberFormat moneyFormat = NumberFormat.getNumberInstance(); //创建一个数字实例      
		moneyFormat.setMaximumFractionDigits(3); //设置精确到小数点后3位  
		mTvTotalMoney.setText(new StringBuilder(String.valueOf(getString(R.string.money))).append(moneyFormat.format(ShopCar.getShopCar().getTotalPrice())).toString());
		mSelectDatas.clear();
		// A null dish list leaves mSelectDatas empty rather than failing.
		if (ShopCar.getShopCar().getShopDishList()!=null) {
			mSelectDatas.addAll(ShopCar.getShopCar().getShopDishList());
		}
		// onChange can run before initViews has built the adapters, hence the null check.
		if (mSelectAdapter != null && mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
			mSelectAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Empties the shared cart before closing, so chosen items do not carry over to the next store
	 * opened.
	 */
	public void back() {
		ShopCar.getShopCar().emptyDishes();
		getActivity().finish();
	}
}
