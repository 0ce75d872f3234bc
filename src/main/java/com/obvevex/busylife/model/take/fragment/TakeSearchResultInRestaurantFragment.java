/*
 * Searches one store's dishes by keyword and shows the results in a pull-to-refresh list that
 * loads 10 items per page, with a collapsible cart bar at the bottom that mirrors the shared
 * ShopCar. onCreate reads the store id, name and Store from the host activity's intent. search()
 * checks the input, resets paging and starts a request task, while refresh and load-more call
 * requestData directly. requestData sends keyWords and the offset start, and the success listener
 * replaces or appends rows, then advances start and sets reqFinish. Any quantity change in either
 * list calls back into onChange, which rebuilds the cart view from ShopCar.
 */
package com.obvevex.busylife.model.take.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bean.request.RequestProduct;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.dialog.DishDetailDialog;
import com.obvevex.busylife.model.take.parser.TakeDishListParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.KeyBoardUtils;
import com.obvevex.busylife.util.ShowUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.DishUpdateView;
import com.obvevex.busylife.util.view.ProductUpdateAmountView;
import com.obvevex.busylife.util.view.XListView;
import com.obvevex.busylifeclient.R;

import java.text.NumberFormat;
import java.util.ArrayList;

public class TakeSearchResultInRestaurantFragment extends CommonFragment
		implements XListView.IXListViewListener,
		ProductUpdateAmountView.ProductAmountChangeListener {
	private LinearLayout mLlContent;
	private XListView mDishList;
	private String storeName;
	private ArrayList<Product> mDishDatas = new ArrayList<Product>();
	private CommonAdapter<Product> mDishAdapter;
	/**
	 * Offset sent as the "start" parameter. search and refresh reset it to 0, and each non-empty
	 * response sets it to the number of rows now held.
	 */
	private int start = 0;
	private int requestTimes = 0;
	private TextView mTvNoData;
	/**
	 * Set once a response brings fewer than 10 items or none at all; after that onLoadMore only
	 * shows a no-more-data toast and sends nothing.
	 */
	private boolean reqFinish = false;
	/**
	 * When true, the next successful response clears mDishDatas before adding its items, so a new
	 * search or refresh replaces the rows instead of appending to them.
	 */
	private boolean isRefresh = false;
	/**
	 * Only an empty response clears this; the first empty result skips the no-more-data toast that
	 * later empty results show.
	 */
	private boolean isFirst = true;
	/** 搜索栏 **/
	private EditText mEtSearch;
	private TextView mTvSearch;
	private String keyWords;
	/** 底部栏 **/
	private LinearLayout mLlShopCar;
	private LinearLayout mLlShopCar_1;
	private ImageView mIvOpenShopCar;
	private TextView mTvDishCount;
	private TextView mTvTotalMoney;
	private TextView mTvCommit;
	/**
	 * Copy of ShopCar's dish list that backs the cart list; onChange rebuilds it each time.
	 */
	private ArrayList<Product> mSelectDishDatas = new ArrayList<Product>();
	private ListView mSelectDishList;
	private CommonAdapter<Product> mSelectDishAdapter;
	private boolean isShopCarOpen = false;
	/**
	 * Height of the cart bar plus one pixel, refreshed on every layout pass and used as the
	 * content's bottom margin so the bar does not cover the last rows.
	 */
	private int mLlShopCar_1Height;
	/**
	 * Inside the anonymous adapters `this` is the adapter, so this reference is how their amount
	 * controls report back to onChange.
	 */
	private TakeSearchResultInRestaurantFragment mFragment;
	private static final int SET_MARGIN = 17;
	/**
	 * Message 294 redraws the dish list, and SET_MARGIN pushes the content up by the cart bar
	 * height; removeMessages before each send keeps at most one redraw queued.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 294:
				// 刷新dish list表
				if (mDishAdapter != null) {
					mDishAdapter.notifyDataSetChanged();
				}
				break;
			case SET_MARGIN: {
				// The cast requires mLlContent to sit inside a RelativeLayout; if no layout pass
				// has run yet, the height is still 0 and so is the margin.
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mLlContent
						.getLayoutParams();
				params.bottomMargin = mLlShopCar_1Height;
				mLlContent.setLayoutParams(params);
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * -1 marks an intent that carried no store id; requestData then shows an error toast and sends
	 * nothing.
	 */
	private int storeId = -1;
	private Store mStore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storeName = getActivity().getIntent().getStringExtra(
				IntentBundleKey.STORE_NAME);
		storeId = getActivity().getIntent().getIntExtra(
				IntentBundleKey.STORE_ID, -1);
		// getSerializableExtra returns null when the extra is absent, so mStore can be null when
		// it is passed on at commit.
		mStore = (Store) getActivity().getIntent().getSerializableExtra(
				IntentBundleKey.STORE);

		mFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragment_take_search_result_in_restaurant, container,
				false);// fasle时创建时不会被添加到父容器
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The title uses storeName, so onCreate must have read the intent before this runs.
		initHeader();
		initViews(view);
	}

	/** 初始化Header头 **/
	private void initHeader() {
		// 设置头部标题栏
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(storeName);
	}

	// 初始化界面控件
	private void initViews(View v) {
		mTvNoData = (TextView) v
				.findViewById(R.id.take_search_in_restaruant_tv_no_data);
		mTvNoData.setOnClickListener(getClickListener());
		// 搜索栏
		mLlContent = (LinearLayout) v
				.findViewById(R.id.take_search_in_restaruant_ll);
		mEtSearch = (EditText) v
				.findViewById(R.id.take_search_in_restaruant_et_search);
		mTvSearch = (TextView) v
				.findViewById(R.id.take_search_in_restaruant_tv_search);
		mTvSearch.setOnClickListener(getClickListener());
		// shopcar 底部栏
		mLlShopCar = (LinearLayout) v
				.findViewById(R.id.take_search_in_restaruant_ll_shop_car);
		mLlShopCar_1 = (LinearLayout) v
				.findViewById(R.id.take_search_in_restaruant_ll_shop_car_1);
		// The listener is never removed, so the stored height follows every later layout change of
		// the bar.
		ViewTreeObserver vt = mLlShopCar_1.getViewTreeObserver();
		vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mLlShopCar_1Height = mLlShopCar_1.getMeasuredHeight() + 1;
			}
		});
		mIvOpenShopCar = (ImageView) v
				.findViewById(R.id.take_search_in_restaruant_iv_open_shop_car);
		mIvOpenShopCar.setOnClickListener(getClickListener());
		mTvDishCount = (TextView) v
				.findViewById(R.id.take_search_in_restaruant_shop_car_count);
		mTvTotalMoney = (TextView) v
				.findViewById(R.id.take_search_in_restaruant_shop_car_total_money);
		mTvCommit = (TextView) v
				.findViewById(R.id.take_search_in_restaruant_shop_car_commit);
		mTvCommit.setOnClickListener(getClickListener());
		mSelectDishList = (ListView) v
				.findViewById(R.id.take_search_in_restaruant_shop_car_listview);
		// Each cart row binds a DishUpdateView to its product and reports amount changes to this
		// fragment.
		mSelectDishAdapter = new CommonAdapter<Product>(getActivity(),
				mSelectDishDatas, R.layout.item_take_dish_select_dish) {

			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.take_dish_select_item_name, item.getmName());
				holder.setText(R.id.take_dish_select_item_price, "￥"
						+ Utility.dot2(item.getmPrice()));
				DishUpdateView du = (DishUpdateView) holder
						.getView(R.id.take_dish_select_item_update_dish);
				du.setClickable(true);
				du.onAttachView(item);
				du.setOnProductAmountChangeListener(mFragment);
			}
		};
		mSelectDishList.setAdapter(mSelectDishAdapter);
		mSelectDishList.setVisibility(View.GONE);
		// 菜单列表
		mDishList = (XListView) v
				.findViewById(R.id.take_search_in_restaruant_list);
		mDishList.setHeaderDividersEnabled(true);
		mDishList.setFooterDividersEnabled(true);
		mDishList.setPullLoadEnable(true);
		mDishList.setPullRefreshEnable(true);
		mDishList.setXListViewListener(this);
		// Each dish row shows image, price and sold count and binds a ProductUpdateAmountView to
		// the product so it can be added to the cart.
		mDishAdapter = new CommonAdapter<Product>(getActivity(), mDishDatas,
				R.layout.item_take_dish_list) {

			@Override
			public void convert(final ViewHolder holder, final Product item,
					final int position) {
				holder.setImageResource(item.getmImg(),
						R.id.take_dish_list_item_img);
				holder.setText(R.id.take_dish_list_item_name, item.getmName());
				holder.setText(
						R.id.take_dish_list_item_price,
						new StringBuilder(getString(R.string.money)).append(
								Utility.dot2(item.getmPrice())).toString());
				holder.setText(
						R.id.take_dish_list_item_sold,
						new StringBuilder(
								getString(R.string.take_dish_list_sold))
								.append(item.getmSold())
								.append(getString(R.string.unit)).toString());
				// position is captured for each bind, so the dialog opens for the row as it was
				// bound, indexed into mDishDatas.
				holder.getView(R.id.take_dish_list_item_img).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showDetailDialog(position);
							}
						});
				ProductUpdateAmountView pu = (ProductUpdateAmountView) holder
						.getView(R.id.take_dish_list_item_update_view);
				pu.setClickable(true);
				pu.onAttachView(item);
				pu.setOnProductAmountChangeListener(mFragment);
				// 是否售完
				if (item.isSoldOut()) {
					pu.setVisibility(View.GONE);
					holder.getView(R.id.take_dish_list_item_tv_sold_out)
							.setVisibility(View.VISIBLE);
				} else {
					pu.setVisibility(View.VISIBLE);
					holder.getView(R.id.take_dish_list_item_tv_sold_out)
							.setVisibility(View.GONE);
				}
			}
		};
		mDishList.setAdapter(mDishAdapter);
		mDishList.setOnItemClickListener(getItemListener());
		// Load-more stays off until a full 10-item page arrives.
		if (mDishDatas.size() == 0) {
			mDishList.setPullLoadEnable(false);

		}
		// Fills the cart count, total and list from the current ShopCar contents as soon as the
		// views exist.
		onChange();
	}

	// 显示详情
	private void showDetailDialog(int position) {
		DishDetailDialog dialog = new DishDetailDialog(getActivity(),
				mDishDatas.get(position).getmId(), getActivity());
		dialog.setCancelable(true);
		dialog.show();
	}

	// 列表item监听
	private AdapterView.OnItemClickListener getItemListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		};
	}

	// 点击事件监听
	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.take_search_in_restaruant_tv_no_data:// 重新加载
					requestDataForNoData();
					break;
				case R.id.take_search_in_restaruant_tv_search:// search
					search();
					break;
				case R.id.take_search_in_restaruant_iv_open_shop_car:// 消失或显示购物车
					// 点击打开购物车
					if (isShopCarOpen) {
						isShopCarOpen = false;
						mIvOpenShopCar
								.setImageResource(R.drawable.icon_shop_car_up);
						mSelectDishList.setVisibility(View.GONE);
					} else {
						isShopCarOpen = true;
						mIvOpenShopCar
								.setImageResource(R.drawable.icon_shop_car_down);
						mSelectDishList.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.take_search_in_restaruant_shop_car_commit:// 提交订单
					// Order confirmation opens only when the cart holds at least one dish, and the
					// store id and Store are passed on.
					if (mSelectDishDatas == null
							|| mSelectDishDatas.size() == 0) {
						SmartToast.makeText(getActivity(),
								R.string.error_no_select_product,
								Toast.LENGTH_SHORT).show();
					} else {
						UISkip.toTakeAffirmDishActivity(getActivity(), storeId,
								mStore);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	protected void requestDataForNoData() {
		startReqTask(this);
		// Hides the prompt after the request task is started; the listeners show it again if the
		// result is empty or fails.
		mTvNoData.setVisibility(View.GONE);
	}

	protected void search() {
		// On blank input the last valid keywords are restored, so refresh and load-more keep using
		// them: after searching "noodle" and then submitting an empty field, keyWords is still
		// "noodle".
		String previousKeyWords = keyWords;
		keyWords = mEtSearch.getText().toString().trim();
		if (TextUtils.isEmpty(keyWords)) {
			SmartToast.makeText(getActivity(), R.string.error_input_null,
					Toast.LENGTH_SHORT).show();
			keyWords = previousKeyWords;
		} else {
			KeyBoardUtils.closeKeyboard(mEtSearch, getActivity());
			// A new search starts from offset 0 and replaces the rows: isRefresh clears the list
			// when the response arrives.
			reqFinish = false;
			isRefresh = true;
			start = 0;
			startReqTask(this);
		}
	}

	@Override
	public void onLoadMore() {
		if (reqFinish) {
			ShowUtils.showToast(getActivity(), R.string.xlistview_no_more_data);
			onLoad();
		} else {
			// Load-more appends: the next response adds to the rows and sends the current start.
			isRefresh = false;
			requestData();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh goes back to the first page and reopens paging; the old rows are cleared only
		// when the response arrives.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}

	/**
	 * Stops both the pull-down and the load-more indicators; every response path calls this.
	 */
	private void onLoad() {
		mDishList.stopRefresh();
		mDishList.stopLoadMore();
	}

	@Override
	public void requestData() {
		// storeId为-1 或者 keywords为空时 不发送请求
		if (storeId == -1) {
			SmartToast.makeText(getActivity(), R.string.error_for_id,
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(keyWords)) {
			SmartToast.makeText(getActivity(), R.string.error_input_null,
					Toast.LENGTH_SHORT).show();
		} else {
			/** 商家网络请求获取 **/
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/food/restaurant/search");// 设置uri
			// Sends the store id, keywords, offset and page size; size must stay 10 to match the
			// full-page check in the success listener. For example, after 10 rows the next page is
			// sent with start=10.
			url.setmGetParamPrefix("id").setmGetParamValues(
					new StringBuilder(storeId + "").toString());
			url.setmGetParamPrefix("keywords").setmGetParamValues(keyWords);
			url.setmGetParamPrefix("start").setmGetParamValues(start + "");
			url.setmGetParamPrefix("size").setmGetParamValues("10");
			RequestParam param = new RequestParam();
			param.setmHttpURL(url);
			// The parser named here is expected to yield a RequestProduct; any other object type
			// skips all list updates.
			param.setmParserClassName(TakeDishListParser.class.getName());// setting
																			// parser
																			// class
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}
	}

	/** 网络请求正常响应监听 **/
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The response can arrive after the fragment has left its activity; the views and
				// getActivity() must not be touched then.
				if (getActivity() == null || isDetached())
					return;
				onLoad();
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);

				if (object instanceof RequestProduct) {
					RequestProduct rp = (RequestProduct) object;
					if (rp != null) {
						// A new search or a refresh drops the old rows before this response's
						// items are added.
						if (isRefresh) {
							mDishDatas.clear();
						}
						ArrayList<Product> list = rp.getmArrayList();
						// Both branches end paging, disable load-more and show the no-results text
						// when nothing is held. They differ only in the toast, and the early
						// return skips the start and isRefresh updates below.
						if (list == null || list.size() == 0) {
							if (isFirst) {
								isFirst = false;
								reqFinish = true;
								mDishList.setPullLoadEnable(false);
								if (mDishDatas.size() == 0) {// 没有数据
									mTvNoData.setVisibility(View.VISIBLE);
									mTvNoData.setClickable(false);
									mTvNoData.setText(R.string.error_no_data_for_result);
								} else {
									mTvNoData.setVisibility(View.GONE);
								}
								// 更新数据源
								handler.removeMessages(294);
								handler.sendEmptyMessage(294);
							} else {// 已经不是第一次获取数据了，直接加在没有数据的提示
								SmartToast.makeText(getActivity(),
										R.string.xlistview_no_more_data,
										Toast.LENGTH_SHORT).show();
								reqFinish = true;
								mDishList.setPullLoadEnable(false);
								if (mDishDatas.size() == 0) {// 没有数据
									mTvNoData.setVisibility(View.VISIBLE);
									mTvNoData.setClickable(false);
									mTvNoData.setText(R.string.error_no_data_for_result);
								} else {
									mTvNoData.setVisibility(View.GONE);
								}
								// 更新数据源
								handler.removeMessages(294);
								handler.sendEmptyMessage(294);
							}
							return;
						}
						reqFinish = false;
						mDishList.setPullLoadEnable(true);
						// 返回不足一页时不再加载更多
						if (list.size() != 10) {
							reqFinish = true;
							mDishList.setPullLoadEnable(false);
						} else {
							reqFinish = false;
							mDishList.setPullLoadEnable(true);
						}
						mDishDatas.addAll(list);
						isRefresh = false;
						// The next offset equals the rows held: two full pages give start = 20 for
						// the third request.
						start = mDishDatas.size();
						// 更新数据源
						handler.removeMessages(294);
						handler.sendEmptyMessage(294);
					}
					// Shows the no-results text only when the list is still empty after a
					// non-empty response; otherwise hides it.
					if (mDishDatas.size() == 0) {// 没有数据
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

	/** 网络请求异常响应监听 **/
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Same detach guard as the success path; the toast and text below need a live
				// activity.
				if (getActivity() == null || isDetached())
					return;
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				onLoad();
				// 提示点击屏幕以重新加载数据
				mTvNoData.setVisibility(View.VISIBLE);
				mTvNoData.setText(R.string.error_no_data);
				SmartToast.makeText(getActivity(), R.string.error_for_request,
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	// 数量改变
	@Override
	public void onChange() {
		// Reads totals from the shared ShopCar rather than local lists, so changes made in either
		// list show up here.
		mTvDishCount.setText(ShopCar.getShopCar().getShopAmountSum() + "");
		// Fixed two decimals in the default locale: a total of 1234.5 shows as "1,234.50" under US
		// formatting.
		NumberFormat moneyFormat = NumberFormat.getNumberInstance();
		moneyFormat.setMinimumFractionDigits(2);
		moneyFormat.setMaximumFractionDigits(2);
		mTvTotalMoney.setText(new StringBuilder(getString(R.string.money))
				.append(moneyFormat.format(ShopCar.getShopCar().getTotalPrice()))
				.toString());
		mSelectDishDatas.clear();
		if (ShopCar.getShopCar().getShopDishList() != null) {
			mSelectDishDatas.addAll(ShopCar.getShopCar().getShopDishList());
		}
		// Redraws both lists so each row's amount control is bound again to the changed product
		// amounts.
		if (mSelectDishAdapter != null && mDishAdapter != null) {
			mDishAdapter.notifyDataSetChanged();
			mSelectDishAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		// Sent 500 ms late so that a layout pass can record the cart bar height first; if none has
		// run yet, the margin is 0.
		handler.sendEmptyMessageDelayed(SET_MARGIN, 500);
		super.onResume();
	}
}
