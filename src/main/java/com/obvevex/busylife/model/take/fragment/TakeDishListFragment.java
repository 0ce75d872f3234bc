/*
 * Shows one restaurant's menu as two linked lists, categories beside a paged list of dishes, above
 * a cart bar that can open into a list of the chosen dishes. onCreate reads the store id, name,
 * mode, delivery minimum and starting category from the activity intent, then starts the
 * store-detail and banner requests. Once the view exists, it flags a category request, and the
 * category response picks one category and asks for its first page of dishes. The Volley success
 * listeners choose their path by the parsed result type, and UI work is posted to a Handler by
 * message code. The shared ShopCar singleton holds the cart, and onChange copies it into the cart
 * views after every amount change and on resume.
 */
package com.obvevex.busylife.model.take.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bean.request.RequestProduct;
import com.obvevex.busylife.bean.request.RequestStoreDetail;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.dialog.DishDetailDialog;
import com.obvevex.busylife.model.take.bean.Classify;
import com.obvevex.busylife.model.take.bean.request.RequestClassify;
import com.obvevex.busylife.model.take.parser.TakeDishListClassParser;
import com.obvevex.busylife.model.take.parser.TakeDishListParser;
import com.obvevex.busylife.model.take.parser.TakeRestaurantDetailParser;
import com.obvevex.busylife.model.take.parser.TakeStoreBannerParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AlertDialogUtils;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.ImageLoaderUtil;
import com.obvevex.busylife.util.IntentBundleKey;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TakeDishListFragment extends CommonFragment implements

		XListView.IXListViewListener, ProductUpdateAmountView.ProductAmountChangeListener {

	/**
	 * Flags read by requestData to choose what the request task does: load categories, load the
	 * current dish page, or run no request and only end the loading state.
	 */
	private static final int REQ_FLAG_CLASS = 0;
	private static final int REQ_FLAG_LIST = 1;
	private static final int REQ_FLAG_NORMAL = 2;
	private int mReqFlag = REQ_FLAG_NORMAL;

	// mode
	public static final int MODE_INVITE = 16;
	/**
	 * Modes arrive as an intent extra. MODE_CLOSE is also set later when the store detail shows
	 * the current time outside both opening windows. The mode decides whether commit is refused,
	 * goes to order confirmation or goes to invite ordering.
	 */
	public static final int MODE_NORMAL = 17;
	public static final int MODE_CLOSE = 18;
	private int mode = MODE_NORMAL;
	/**
	 * -1 marks a missing store id, and every request that needs it shows an error toast instead of
	 * running.
	 */
	private int mStoreId = -1;
	/**
	 * onCreate replaces this with the intent's category id, which defaults to 0. The category
	 * response keeps it if a returned category has that id, and otherwise uses the first
	 * category's id.
	 */
	private int mClassId = -1;

	/**
	 * Filled from the intent and then from the store detail. The commit check reads the minimum
	 * from mStore, not from this field.
	 */
	private double deliverMoney;
	private TextView mTvHeaderTitle;
	private String storeName;
	private TextView mTvNoData;

	private ListView mClassList;
	private CommonAdapter<Classify> mClassAdapter;
	private ArrayList<Classify> mClassDatas = new ArrayList<Classify>();

	private XListView mDishList;
	private CommonAdapter<Product> mDishAdapter;

	private ArrayList<Product> mDishDatas = new ArrayList<Product>();
	/**
	 * Offset of the next dish page. After each page is applied it equals the number of dishes
	 * held, so with pages of 10 it runs 0, 10, 20.
	 */
	private int start = 0;

	private int requestTimes = 0;

	/**
	 * Set once a page comes back short or empty. onLoadMore then shows a no-more-data toast
	 * instead of requesting. A full page or onRefresh clears it.
	 */
	private boolean reqFinish = false;

	private LinearLayout mLlHeaderTitle;

	/**
	 * Lets the anonymous adapters register this fragment as the amount-change listener, because
	 * inside them "this" would be the adapter.
	 */
	private TakeDishListFragment mFragment;

	/**
	 * Overlay shown while the cart list is open. Tapping it closes the cart.
	 */
	private View mWindowView;

	private LinearLayout mLlShopCar;

	private ImageView mIvOpenShopCar;

	private TextView mTvDishCount;

	private TextView mTvTotalMoney;

	private TextView mTvCommit;

	private ListView mSelectDishList;

	private CommonAdapter<Product> mSelectDishAdapter;

	/**
	 * When true, the next dish response replaces the list instead of appending to it. Each applied
	 * response clears it.
	 */
	private boolean isRefresh = false;

	private LinearLayout mLlShopCar_1;

	private Store mStore;
	/**
	 * Only the first empty dish response is silent. Later empty responses also show a no-more-data
	 * toast.
	 */
	private boolean isFirst = true;
	private boolean isFirstChangeClass = false;

	private Dialog mDialog;

	private ImageView mIvInvite;

	/**
	 * Intent extras must be read first, because requestStore and requestImage build their URLs
	 * from mStoreId. Both requests start before any view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStoreId = getActivity().getIntent().getIntExtra(
				IntentBundleKey.STORE_ID, -1);
		storeName = getActivity().getIntent().getStringExtra(
				IntentBundleKey.STORE_NAME);
		mode = getActivity().getIntent()
				.getIntExtra(IntentBundleKey.MODE, MODE_NORMAL);
		deliverMoney = getActivity().getIntent().getDoubleExtra(
				IntentBundleKey.DELIVER_MONEY, 0);
		mClassId = getActivity().getIntent().getIntExtra(
				IntentBundleKey.CATEGORY_ID, 0);
		mFragment = this;
		requestStore();
		requestImage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_take_dish_list, container,
				false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * The header and list views are bound before the category request starts, because its response
	 * writes into the adapters and into mTvNoData.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader(view);
		initViews(view);
		mReqFlag = REQ_FLAG_CLASS;
		startReqTask(this);
	}

	private ImageView mIvHeaderRight;
	private ImageView mIvHeaderTitle;

	private ImageView mIvHeaderLeft;

	/**
	 * The title layout shares this listener, but its id matches no case in the switch, so a tap on
	 * the title does nothing.
	 */
	private void initHeader(View view) {
		mIvHeaderLeft = (ImageView) view
				.findViewById(R.id.take_dish_list_header_left_icon);
		mIvHeaderLeft.setOnClickListener(getHeaderClickListener());
		mLlHeaderTitle = (LinearLayout) view
				.findViewById(R.id.take_dish_list_header_ll_title);
		mLlHeaderTitle.setOnClickListener(getHeaderClickListener());
		mTvHeaderTitle = (TextView) view
				.findViewById(R.id.take_dish_list_header_title);
		mTvHeaderTitle.setText(storeName);
		mIvHeaderRight = (ImageView) view
				.findViewById(R.id.take_dish_list_header_right_icon);
		mIvHeaderRight.setOnClickListener(getHeaderClickListener());
	}

	private View.OnClickListener getHeaderClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.take_dish_list_header_left_icon:
					finishActivity();
					break;
				// mStore is passed as it stands and stays null until the store-detail response
				// arrives.
				case R.id.take_dish_list_header_right_icon:
					UISkip.toTakeSearchInRestaurantActivity(getActivity(),
							storeName, mStoreId, mStore);
					break;

				default:
					break;
				}
			}
		};
	}

	private void initViews(View view) {
		mTvNoData = (TextView) view.findViewById(R.id.take_dish_list_tv_no_data);
		mTvNoData.setOnClickListener(getClickListener());
		mIvInvite = (ImageView) view.findViewById(R.id.take_dish_list_img_invite);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvInvite.getLayoutParams();
		// The banner height is 8/30 of the screen width. For example, a width of 1080 px gives
		// 1080 * 8 / 30 = 288 px.
		params.height = Constant.SCREEN_WIDTH * 8 / 30;
		mIvInvite.setLayoutParams(params);
		mIvInvite.setOnClickListener(getClickListener());
		// The banner is hidden only in invite mode. Tapping it opens the restaurant detail screen.
		if(mode == MODE_NORMAL || mode == MODE_CLOSE){
			mIvInvite.setVisibility(View.VISIBLE);
		}else{
			mIvInvite.setVisibility(View.GONE);
		}
		mLlShopCar = (LinearLayout) view
				.findViewById(R.id.take_dish_list_ll_shop_car);
		ViewTreeObserver vt = mLlShopCar.getViewTreeObserver();
		// Runs on every layout pass, so the stored height of the whole cart bar, plus one pixel,
		// follows its current size. SET_MARGIN_END reads it.
		vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mLlShopCar_Height = mLlShopCar.getMeasuredHeight() + 1;
			}
		});

		mLlShopCar_1 = (LinearLayout) view
				.findViewById(R.id.take_dish_list_ll_shop_car_1);
		// 获取LinearLayout的高度
		ViewTreeObserver vt1 = mLlShopCar_1.getViewTreeObserver();
		// The height of this cart strip, plus one pixel, becomes the bottom margin of both lists
		// on SET_MARGIN, keeping their last rows above the strip.
		vt1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mLlShopCar_1Height = mLlShopCar_1.getMeasuredHeight() + 1;

			}
		});
		mIvOpenShopCar = (ImageView) view
				.findViewById(R.id.take_dish_list_iv_open_shop_car);
		mIvOpenShopCar.setOnClickListener(getClickListener());
		mTvDishCount = (TextView) view
				.findViewById(R.id.take_dish_list_shop_car_count);
		mTvTotalMoney = (TextView) view
				.findViewById(R.id.take_dish_list_shop_car_total_money);
		mTvCommit = (TextView) view
				.findViewById(R.id.take_dish_list_shop_car_commit);
		mTvCommit.setOnClickListener(getClickListener());
		mSelectDishList = (ListView) view
				.findViewById(R.id.take_dish_list_shop_car_listview);
		// Rows for the dishes now in the cart. Each row's DishUpdateView reports amount changes
		// back to this fragment, whose onChange rebuilds the cart views.
		mSelectDishAdapter = new CommonAdapter<Product>(getActivity(),
				mSelectDishDatas, R.layout.item_take_dish_select_dish) {

			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.take_dish_select_item_name, item.getmName());
				holder.setText(R.id.take_dish_select_item_price, "\uffe5"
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

		mClassList = (ListView) view
				.findViewById(R.id.take_dish_list_class_list);
		mClassAdapter = new CommonAdapter<Classify>(getActivity(),
				mClassDatas, R.layout.item_take_dish_list_class) {

			@Override
			public void convert(ViewHolder holder, Classify item, int position) {
				// The selected category shows its marker and the focus background. The others use
				// INVISIBLE, not GONE, so every row keeps the same layout.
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

		mDishList = (XListView) view.findViewById(R.id.take_dish_list_dish_list);
		// Both pull directions start enabled. Load-more is switched off whenever a response marks
		// the last page.
		mDishList.setPullLoadEnable(true);
		mDishList.setPullRefreshEnable(true);
		mDishList.setXListViewListener(this);
		mDishAdapter = new CommonAdapter<Product>(getActivity(),
				mDishDatas, R.layout.item_take_dish_list) {

			@Override
			public void convert(ViewHolder holder, Product item, final int position) {
				holder.setImageResource(item.getmImg(),
						R.id.take_dish_list_item_img);
				holder.setText(R.id.take_dish_list_item_name, item.getmName());
				holder.setText(R.id.take_dish_list_item_price, getString(R.string.money)+Utility.dot2(item.getmPrice()));
				holder.setText(R.id.take_dish_list_item_sold, getString(R.string.take_dish_list_sold)+ item.getmSold() + getString(R.string.unit));
				holder.getView(R.id.take_dish_list_item_parent).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						showDetailDialog(position);
					}
				});
				holder.getView(R.id.take_dish_list_item_img).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						showDetailDialog(position);
					}
				});
				ProductUpdateAmountView pu = (ProductUpdateAmountView) holder
						.getView(R.id.take_dish_list_item_update_view);
				pu.setClickable(true);
				pu.onAttachView(item);
				pu.setOnProductAmountChangeListener(mFragment);
				// A sold-out dish hides its amount control and shows the sold-out label, so it
				// cannot be added from this list.
				if (item.isSoldOut()) {
					pu.setVisibility(View.GONE);
					holder.getView(R.id.take_dish_list_item_tv_sold_out).setVisibility(View.VISIBLE);
				} else {
					pu.setVisibility(View.VISIBLE);
					holder.getView(R.id.take_dish_list_item_tv_sold_out).setVisibility(View.GONE);
				}
			}
		};
		mDishList.setAdapter(mDishAdapter);
		// The dish list shares the item listener, but that switch only handles the category list,
		// so whole-row clicks here do nothing. Dish taps go through the views wired in convert.
		mDishList.setOnItemClickListener(getItemListener());
		mWindowView = view.findViewById(R.id.take_dish_list_view);
		mWindowView.setOnClickListener(getClickListener());
	}

	/**
	 * Looks the product up by its list position and opens its detail dialog by product id. The
	 * dialog can be closed with back.
	 */
	private void showDetailDialog(final int position) {
		 Product product = mDishDatas.get(position);
		 DishDetailDialog dialog = new DishDetailDialog(getActivity(), product.getmId(), getActivity());
		 dialog.setCancelable(true);
		 dialog.show();
	}

	/**
	 * Tapping the category that is already selected is ignored. Any other tap clears every flag,
	 * selects only the tapped row, redraws the list and loads that category.
	 */
	private AdapterView.OnItemClickListener getItemListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (parent.getId()) {
				case R.id.take_dish_list_class_list:
					if (!mClassDatas.get(position).isSelect()) {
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
				default:
					break;
				}
			}
		};
	}

	/**
	 * Scrolls to the top and shows the pull-refresh indicator before the request starts. With no
	 * store id, it ends the loading state at once.
	 */
	protected void request(int position) {
		mDishList.setSelection(0);
		mDishList.setPullRefreshNow();
		if (mStoreId == -1) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT)
					.show();
			mLoadHandler.removeMessages(2307);
			mLoadHandler.sendEmptyMessage(2307);
			onLoad();
		} else {
			// Switching category restarts paging at offset 0, and isRefresh makes the response
			// replace the dish list instead of appending to it.
			mClassId = mClassDatas.get(position).getmId();
			isRefresh = true;
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/food/commodity");
			url.setmGetParamPrefix("restaurantId")
					.setmGetParamValues(mStoreId + "");
			url.setmGetParamPrefix("categoryId")
					.setmGetParamValues(mClassDatas.get(position).getmId() + "");
			// The offset is sent as 0 here rather than read from start. The response then resets
			// start to the size of the new list.
			url.setmGetParamPrefix("start")
					.setmGetParamValues("0");
			url.setmGetParamPrefix("size")
					.setmGetParamValues("10");
			RequestParam param = new RequestParam();
			param.setmHttpURL(url);
			param.setmParserClassName(TakeDishListParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}
	}

	/**
	 * One listener for every tappable view: the no-data retry, the banner, the overlay, the cart
	 * toggle and commit.
	 */
	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.take_dish_list_tv_no_data:
					requestDataForNoData();
					break;
				case R.id.take_dish_list_img_invite:
					UISkip.toTakeRestaurantDetailActivity(getActivity(), mStoreId);
					break;
				case R.id.take_dish_list_view:
					// Closing through the overlay matches the closing branch of the cart toggle
					// below, so the icon and both views stay in step.
					isShopCarOpen = false;
					mIvOpenShopCar
					.setImageResource(R.drawable.icon_shop_car_up);
					mWindowView.setVisibility(View.GONE);
					mSelectDishList.setVisibility(View.GONE);
					break;
				case R.id.take_dish_list_iv_open_shop_car:
					if (isShopCarOpen) {
						isShopCarOpen = false;
						mIvOpenShopCar
								.setImageResource(R.drawable.icon_shop_car_up);
						mWindowView.setVisibility(View.GONE);
						mSelectDishList.setVisibility(View.GONE);
					} else {
						isShopCarOpen = true;
						mIvOpenShopCar
								.setImageResource(R.drawable.icon_shop_car_down);
						mSelectDishList.setVisibility(View.VISIBLE);
						mWindowView.setVisibility(View.VISIBLE);
					}
					break;
				// Checks run in order: store closed, cart empty, store detail not loaded, total
				// under the delivery minimum. Only then does the mode choose the next screen. For
				// example, a total of 15.0 against a minimum of 20.0 shows "20.0" followed by the
				// minimum-order message.
				case R.id.take_dish_list_shop_car_commit:
					if(mode == MODE_CLOSE){
						SmartToast.makeText(getActivity(), R.string.error_store_close, Toast.LENGTH_SHORT).show();
						return ;
					}
					if(mSelectDishDatas == null || mSelectDishDatas.size() == 0){
						SmartToast.makeText(getActivity(), R.string.error_no_select_product, Toast.LENGTH_SHORT).show();
						return ;
					}
					if(mStore == null){
						SmartToast.makeText(getActivity(), R.string.error_deliver_money, Toast.LENGTH_SHORT).show();
						return ;
					}
					if (ShopCar.getShopCar().getTotalPrice() < mStore.getmDeliverMoney()) {
						SmartToast.makeText_2(getActivity(),
								mStore.getmDeliverMoney()
										+ getString(R.string.error_deliver_money), Toast.LENGTH_SHORT).show();
					} else if(mode == MODE_NORMAL){
						UISkip.toTakeAffirmDishActivity(getActivity(), mStoreId,mStore);
					}else{
						UISkip.toTakeInviteOrderActivity(getActivity(), mStoreId, TakeInviteOrderFragment.TYPE_TAKE);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Restarts the whole chain from the category request and hides the retry text.
	 */
	protected void requestDataForNoData() {
		mReqFlag = REQ_FLAG_CLASS;
		startReqTask(this);
		mTvNoData.setVisibility(View.GONE);
	}

	/**
	 * After the last page, only the toast and the stopped indicators remain. Otherwise the next
	 * page is appended at offset start.
	 */
	@Override
	public void onLoadMore() {
		if (reqFinish) {
			ShowUtils.showToast(getActivity(), R.string.xlistview_no_more_data);
			onLoad();
		} else {
			isRefresh = false;
			requestListData();
		}
	}

	/**
	 * Resets paging so the current category reloads from offset 0 and the response replaces the
	 * list.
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
	 * Stops both XListView indicators. Every path that ends a request calls this.
	 */
	private void onLoad() {
		mDishList.stopRefresh();
		mDishList.stopLoadMore();
	}

	/**
	 * Overrides the base fragment's request hook and dispatches on mReqFlag. The NORMAL case runs
	 * no request and only clears the loading state.
	 */
	@Override
	public void requestData() {
		switch (mReqFlag) {
		case REQ_FLAG_CLASS:
			requestClassData();
			break;
		case REQ_FLAG_LIST:
			requestListData();
			break;
		case REQ_FLAG_NORMAL:
			mLoadHandler.removeMessages(2307);
			mLoadHandler.sendEmptyMessage(2307);
			onLoad();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for the category list of this store. The response is handled in the success listener's
	 * RequestClassify branch.
	 */
	private void requestClassData() {
		if (mStoreId == -1) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT)
					.show();
		} else {
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/food/commodity/category");
			url.setmGetParamPrefix("id").setmGetParamValues(
					mStoreId + "");
			RequestParam param = new RequestParam();
			param.setmHttpURL(url);
			param.setmParserClassName(TakeDishListClassParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}
	}

	/**
	 * Fetches one page of 10 dishes of mClassId, starting at offset start. It needs both ids and
	 * falls back to an error toast and a stopped loading state.
	 */
	private void requestListData() {
		if (mStoreId == -1 || mClassId == -1) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT)
					.show();
			mLoadHandler.removeMessages(2307);
			mLoadHandler.sendEmptyMessage(2307);
			onLoad();
		} else {
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/food/commodity");
			url.setmGetParamPrefix("restaurantId")
					.setmGetParamValues(mStoreId + "");
			url.setmGetParamPrefix("categoryId")
					.setmGetParamValues(mClassId + "");
			url.setmGetParamPrefix("start")
					.setmGetParamValues(start + "");
			url.setmGetParamPrefix("size")
					.setmGetParamValues("10");
			RequestParam param = new RequestParam();
			param.setmHttpURL(url);
			param.setmParserClassName(TakeDishListParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}
	}

	/**
	 * Handler message codes that copy the measured cart heights into the lists' bottom margins.
	 */
	private static final int SET_MARGIN = 17;
	private static final int SET_MARGIN_END = 18;
	private int mLlShopCar_1Height;
	private int mLlShopCar_Height;

	
	/**
	 * Shared by the category and dish requests, told apart by the parsed type. Results that arrive
	 * after the fragment has left its activity are dropped.
	 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				if(object instanceof RequestClassify){
					RequestClassify rc = (RequestClassify) object;
					if(rc != null){
						ArrayList<Classify> list = rc.getmArrayList();
						// An empty or missing category list stops loading and shows the retry
						// text, and no dish request follows.
						if (list != null && list.size() != 0) {
							mClassDatas.clear();
							mClassDatas.addAll(list);
							// Removing the pending message before sending it again merges bursts
							// of refreshes into one.
							handler.removeMessages(294);
							handler.sendEmptyMessage(294);
							// The intent's category is kept if the list contains it. For example,
							// a starting id of 0 against returned ids 5 and 7 matches nothing, so
							// the first category, 5, is selected and becomes mClassId.
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getmId() == mClassId) {
									mClassDatas.get(i).setSelect(true);
									requestListData();
									return;
								}
							}
							mClassDatas.get(0).setSelect(true);
							mClassId = mClassDatas.get(0).getmId();
							requestListData();
						} else {
							mLoadHandler.removeMessages(2307);
							mLoadHandler.sendEmptyMessage(2307);
							onLoad();
							mTvNoData.setVisibility(View.VISIBLE);
						}
					}
					// The 100 ms delay lets a layout pass, and with it the height listeners, run
					// before the margins are read.
					handler.sendEmptyMessageDelayed(SET_MARGIN, 100);
				}else if(object instanceof RequestProduct){
					mLoadHandler.removeMessages(2307);
					mLoadHandler.sendEmptyMessage(2307);
					onLoad();
					RequestProduct rp = (RequestProduct) object;
					if(rp != null){
						ArrayList<Product> list = rp.getmArrayList();
						if (list.size() != 0 && list != null) {
							reqFinish = false;
							mDishList.setPullLoadEnable(true);
							// A page shorter than the page size of 10 is treated as the last one.
							// For example, 10 items leave load-more on with start at 10. A
							// following page of 4 sets reqFinish and start to 14. A last page of
							// exactly 10 takes one more request, which comes back empty.
							if (list.size() != 10) {
								reqFinish = true;
								mDishList.setPullLoadEnable(false);
							} else {
								reqFinish = false;
								mDishList.setPullLoadEnable(true);
							}
							if (isRefresh) {
								mDishDatas.clear();
								mDishDatas.addAll(list);
								start = mDishDatas.size();
								isRefresh = false;
							} else {
								mDishDatas.addAll(list);
								isRefresh = false;
								start = mDishDatas.size();
							}
							handler.removeMessages(294);
							handler.sendEmptyMessage(294);
							handler.sendEmptyMessageDelayed(SET_MARGIN, 100);
						} else {
							// An empty page always ends paging. If it answers a refresh or a
							// category switch, the old dishes are cleared, so an empty category
							// shows an empty list.
							if (isFirst) {
								isFirst = false;
								reqFinish = true;
								mDishList.setPullLoadEnable(false);
								if (isRefresh) {
									mDishDatas.clear();
									isRefresh = false;
								}
								handler.removeMessages(294);
								handler.sendEmptyMessage(294);
								handler.sendEmptyMessageDelayed(SET_MARGIN, 100);
							} else {
								SmartToast
										.makeText(
												getActivity(),
												R.string.xlistview_no_more_data,
												Toast.LENGTH_SHORT).show();
								reqFinish = true;
								mDishList.setPullLoadEnable(false);
								if (isRefresh) {
									mDishDatas.clear();
									isRefresh = false;
								}
								handler.removeMessages(294);
								handler.sendEmptyMessage(294);
								handler.sendEmptyMessageDelayed(SET_MARGIN, 100);
							}
						}
					}
				}else{
					// Any other result type, null included, shows the retry text.
					mTvNoData.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	/**
	 * Created with the constructing thread's looper, so messages posted from the response
	 * listeners run their view updates on that thread.
	 */
	private Handler handler = new Handler() {

	

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 294:
				// dish data loaded: refresh the list and stop the loading indicators
				if (mDishAdapter != null) {
					mDishAdapter.notifyDataSetChanged();
				}
				onLoad();
				break;
			// Sets the strip's height as the bottom margin of both lists.
			case SET_MARGIN:
				LinearLayout.LayoutParams classParams = (LinearLayout.LayoutParams) mClassList
						.getLayoutParams();
				classParams.bottomMargin = mLlShopCar_1Height;
				mClassList.setLayoutParams(classParams);

				LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) mDishList
						.getLayoutParams();
				listParams.bottomMargin = mLlShopCar_1Height;
				mDishList.setLayoutParams(listParams);
				break;
			// Sets the full cart bar's height as the bottom margin of the dish list only.
			case SET_MARGIN_END:
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDishList
						.getLayoutParams();
				params.bottomMargin = mLlShopCar_Height;
				mDishList.setLayoutParams(params);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Any failure of a category or dish request ends the loading state, logs the message and shows
	 * both the retry text and an error toast.
	 */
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
				onLoad();
				mTvNoData.setVisibility(View.VISIBLE);
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Fetches the restaurant detail by the id in the path. Its result drives the delivery minimum
	 * and the closed check used at commit.
	 */
	private void requestStore() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/food/restaurant/" + mStoreId);
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(TakeRestaurantDetailParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createStoreReqSuccessListener(), createStoreReqErrorListener(),
				param);
	}

	/**
	 * Stores the detail and marks the store closed when closed() says so. Nothing in this listener
	 * switches the mode back from MODE_CLOSE.
	 */
	private Response.Listener<Object> createStoreReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				if(object instanceof RequestStoreDetail){
					RequestStoreDetail rs = (RequestStoreDetail) object;
					if(rs != null){
						mStore = rs.getmStore();
						if(mStore != null){
							deliverMoney = mStore.getmDeliverMoney();
							if(closed()){
								mode = MODE_CLOSE;
							}
						}
					}
				}
			}
		};
	}

	/**
	 * Returns false only when the current minute lies strictly inside one of the two open windows.
	 * For windows 10:00–14:00 and 17:00–21:00, 15:30 counts as closed and so does exactly 10:00. A
	 * window whose close time is earlier than its open time, such as 22:00 to 02:00, matches no
	 * time.
	 */
	@SuppressLint("SimpleDateFormat")
	protected boolean closed() {
		String openTime = mStore.getmOpenTime();
		String closeTime = mStore.getmCloseTime();
		String openTime2 = mStore.getmOpenTime2();
		String closeTime2 = mStore.getmCloseTime2();
		Calendar nowCal = Calendar.getInstance();
		Calendar openCal = Calendar.getInstance();
		Calendar closeCal = Calendar.getInstance();
		Calendar openCal2 = Calendar.getInstance();
		Calendar closeCal2 = Calendar.getInstance();
		try {
			// The current time goes through the same "HH:mm" format and parse, so it lands on the
			// same date as the four parsed times. That makes the millisecond values below
			// comparable. A window that cannot be parsed is left empty.
			Date d = new Date(System.currentTimeMillis());
			String time = new SimpleDateFormat("HH:mm").format(d);
			nowCal.setTime(new SimpleDateFormat("HH:mm").parse(time));
			openCal.setTime(new SimpleDateFormat("HH:mm").parse(openTime));
			closeCal.setTime(new SimpleDateFormat("HH:mm").parse(closeTime));
		} catch (ParseException e) {
			e.printStackTrace();
			closeCal.setTime(openCal.getTime());
		}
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
		if ((nowMillis > openMillis && nowMillis < closeMillis)
				|| (nowMillis > openMillis2 && nowMillis < closeMillis2)) {
			return false;
		}
		return true;
	}

	/**
	 * On failure mStore stays null, so commit keeps refusing with the delivery-money message.
	 */
	private Response.ErrorListener createStoreReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	/**
	 * Requests the store's banner. Its parser is expected to yield the image URL as a String.
	 */
	private void requestImage(){
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/additional/restaurant/banner/"
				+  mStoreId);
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(TakeStoreBannerParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createImageReqSuccessListener(), createImageReqErrorListener(),
				param);
	}
	
	private Response.Listener<Object> createImageReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Any other result type is ignored, and the banner keeps whatever it already
				// shows.
				if(object instanceof String){
					String s = (String) object;
					ImageLoader.getInstance().displayImage(s,mIvInvite, ImageLoaderUtil.mListBigIconLoaderOptions);
				}
			}
		};
	}

	private Response.ErrorListener createImageReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	/**
	 * Mirror of ShopCar's dish list, rebuilt on every onChange and shown by mSelectDishAdapter.
	 */
	private ArrayList<Product> mSelectDishDatas = new ArrayList<Product>();

	/**
	 * Tracks whether the cart list and overlay are open. The toggle button and the overlay both
	 * change it.
	 */
	private boolean isShopCarOpen = false;

	/**
	 * Recommended items are removed from the shared cart, then the cart views are refreshed,
	 * because other screens may have changed the cart. The margins are applied again after 500 ms.
	 */
	@Override
	public void onResume() {
		ShopCar.getShopCar().removeRecommend();
		handler.sendEmptyMessageDelayed(SET_MARGIN, 500);
		onChange();
		super.onResume();
	}

	/**
	 * Called after each amount change and on resume. The total always shows exactly two decimals
	 * in the default locale, for example 12.5 gives 12.50.
	 */
	@Override
	public void onChange() {
		mTvDishCount.setText(ShopCar.getShopCar().getShopAmountSum() + "");
		NumberFormat moneyFormat = NumberFormat.getNumberInstance();
		moneyFormat.setMinimumFractionDigits(2);
		moneyFormat.setMaximumFractionDigits(2);
		mTvTotalMoney.setText(getString(R.string.money)
				+ moneyFormat.format(ShopCar.getShopCar().getTotalPrice()));
		mSelectDishDatas.clear();
		if (ShopCar.getShopCar().getShopDishList() != null) {
			mSelectDishDatas.addAll(ShopCar.getShopCar().getShopDishList());
		}
		// In invite mode, the first selected dish found becomes the only enabled one. If none is
		// selected, every dish is enabled.
		if(mode == MODE_INVITE){
			for (int i = 0; i < mDishDatas.size(); i++) {
				Product p = mDishDatas.get(i);
				if(p.isSelected()){
					setDishState(p);
					break;
				}
				p.setEnable(true);
			}
		}
		// The dish list is redrawn as well, so its amount controls and enabled states match the
		// cart.
		if(mSelectDishAdapter != null && mDishAdapter != null){
			mDishAdapter.notifyDataSetChanged();
			mSelectDishAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Compares by reference, so only that exact object stays enabled even if another entry has the
	 * same id.
	 */
	private void setDishState(Product p) {
		for (int i = 0; i < mDishDatas.size(); i++) {
			Product p1 = mDishDatas.get(i);
			if(p1 == p){
				p1.setEnable(true);
			}else{
				p1.setEnable(false);
			}
		}
	}
	
	/**
	 * With an empty cart it clears the cart and closes at once. Otherwise a dialog asks for
	 * confirmation. Confirming clears the cart and closes, while cancel has no listener and only
	 * leaves the dialog.
	 */
	public void finishActivity() {
		if(ShopCar.getShopCar().getShopDishList() == null || ShopCar.getShopCar().getShopDishList().size() == 0){
			ShopCar.getShopCar().emptyDishes();
			getActivity().finish();
			return;
		}
		mDialog = AlertDialogUtils.displayMyAlertChoice(getActivity(), R.string.error_emty_shop_car_title, R.string.error_emty_shop_car_content, R.string.error_emty_shop_car_affirm, 
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						ShopCar.getShopCar().emptyDishes();
						if(mDialog != null){
							mDialog.dismiss();
						}
						getActivity().finish();
					}
				}, R.string.error_emty_shop_car_cancel, null);
		mDialog.show();
		
	}
	
}
