/*
 * Shows a tea product screen with a rolling banner, a category list beside a paged product list, a
 * keyword search list, and a cart bar that can expand a list of chosen items. onViewCreated starts
 * the banner and category requests; the category response picks a category and calls requestData,
 * which loads pages of ten products, and pull-to-refresh and load-more reuse that path with the
 * offset kept in start. Product, search and category responses all pass through one success
 * listener that tells them apart by result type, updates the backing lists and posts messages to
 * mHandler so the adapters redraw. mReqFlag picks which request requestData sends and is set back
 * to normal once that request is built. Row amount views report cart changes to onChange, which
 * copies the shared ShopCar into the count, the total and the selected list.
 */
package com.obvevex.busylife.model.tea.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.request.RequestProduct;
import com.obvevex.busylife.bean.request.RequestSearchProduct;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.fresh.parser.FreshBannerParser;
import com.obvevex.busylife.model.home.bean.Banner;
import com.obvevex.busylife.model.home.bean.Home;
import com.obvevex.busylife.model.home.bean.request.ReqBanner;
import com.obvevex.busylife.model.take.bean.Classify;
import com.obvevex.busylife.model.take.bean.request.RequestClassify;
import com.obvevex.busylife.model.take.parser.TakeDishListClassParser;
import com.obvevex.busylife.model.tea.parser.TeaProductListParser;
import com.obvevex.busylife.model.tea.parser.TeaSearchProductListParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AlertDialogUtils;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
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
import com.obvevex.busylife.util.view.ProductUpdateAmountView.ProductAmountChangeListener;
import com.obvevex.busylife.util.view.RollViewPager;
import com.obvevex.busylife.util.view.XListView;
import com.obvevex.busylife.util.view.XListView.IXListViewListener;
import com.obvevex.busylifeclient.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the XListView listener for pull-to-refresh and load-more, and as the amount-change
 * listener that every product, search and cart row registers.
 */
public class TeaProductListFragment extends CommonFragment implements
		IXListViewListener, ProductAmountChangeListener{
	/**
	 * Message that sets the cart bar height as the bottom margin of the product and category
	 * lists, so the bar does not cover their last rows.
	 */
	private static final int SET_MARGIN = 0x11;
	/**
	 * LIST fetches a page of the current category, SEARCH fetches by keyword, and NORMAL sends
	 * nothing and only ends the loading state.
	 */
	private static final int REQ_FLAG_LIST = 1;
	private static final int REQ_FLAG_SEARCH = 2;
	private static final int REQ_FLAG_NORMAL = 3;
	/**
	 * The empty-result and error paths set this to LIST or SEARCH, so a retry from the no-data
	 * text sends the same kind of request again.
	 */
	private int mReqFlag = REQ_FLAG_NORMAL;
	
	private ImageView mIvBack, mIvSearch, mIvInvite;
	private EditText mEtSearch;
	private LinearLayout mLlSearch;
	
	private RollViewPager mViewPager;
	private LinearLayout mDotLinear;
	/**
	 * One dot view per banner; startRollPager rebuilds them and hands them to the pager.
	 */
	private ArrayList<View> dots = new ArrayList<View>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private ArrayList<String> mTitles = new ArrayList<String>();

	private RelativeLayout pagerRelative;
	
	private TextView mTvNoData,mTvCount, mTvTotalMoney, mTvCommit;
	private ImageView mIvOpenCloseShopCar;
	private LinearLayout mLlShopCar, mLlList;
	private XListView mListView;
	private CommonAdapter<Product> mAdapter, mSelectAdapter, mSearchAdapter;

	private ListView mSelectList, mClassList, mSearchList;
	/**
	 * Banner image URLs in the same order as mPagerDatas, passed to the pager.
	 */
	public  ArrayList<String> mImageUrls = new ArrayList<String>();
	private ArrayList<Banner> mPagerDatas = new ArrayList<Banner>();
	private CommonAdapter<Classify> mClassAdapter;
	/**
	 * -1 means no category is chosen yet; requestData then fetches categories or shows an error
	 * instead of loading products.
	 */
	private int mClassId = -1;
	
	private View mWindowView;
	/**
	 * True while the dimming view and the selected-items list are shown.
	 */
	private boolean isShopCarOpen = false;
	/**
	 * The fragment itself, kept so the anonymous adapter classes can register it as their
	 * amount-change listener.
	 */
	private TeaProductListFragment mFragment;
	/**
	 * Measured cart bar height plus one pixel; it stays 0 until the first layout pass.
	 */
	private int mLlShopCarHeight;
	
	/**
	 * Its tea money value is the minimum order total checked on commit; it is read once in
	 * onCreate.
	 */
	private Home mHome;

	private ArrayList<Classify> mClassDatas = new ArrayList<Classify>();
	/**
	 * Copy of the cart's product list, refilled on every onChange.
	 */
	private ArrayList<Product> mSelectDatas = new ArrayList<Product>();
	private ArrayList<Product> mSearchDatas = new ArrayList<Product>();
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	/**
	 * requestTimes is reset on refresh. start is the offset sent with the next category page and
	 * always equals the number of products loaded after a successful response.
	 */
	private int requestTimes = 0, searchStart = 0;
	private int start = 0;
	/**
	 * reqFinish stops load-more once a short or empty page arrives. isRefresh makes the next
	 * product response replace mDatas instead of appending to it.
	 */
	private boolean reqFinish = false, isRefresh = false;
	/**
	 * The first empty product response clears this; that response turns off load-more without the
	 * no-more-data toast that later empty responses show.
	 */
	private boolean isFirst = true;
	private Dialog mDialog;

	/**
	 * Adapter redraws and margin changes run as messages here; callers remove pending NOTIFY
	 * messages before sending, so at most one redraw of each kind waits in the queue.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新商品列表
			case Constant.NOTIFY_LIST:
				// Also switches from the search list back to the category layout and redraws the
				// categories, since a product page belongs to the selected category.
				if (mAdapter != null) {
					mSearchList.setVisibility(View.GONE);
					mLlList.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
					mClassAdapter.notifyDataSetChanged();
				}
				break;
			// 刷新搜索结果列表
			case Constant.NOTIFY_SEARCH_LIST:
				if (mSearchAdapter != null) {
					mSearchList.setVisibility(View.VISIBLE);
					mLlList.setVisibility(View.GONE);
					mSearchAdapter.notifyDataSetChanged();
				}
				break;
			case SET_MARGIN:

				// The cast needs both lists to sit in a LinearLayout. If the bar has not been laid
				// out yet, the margin becomes 0, so callers post this message with a delay of 100
				// or 500 ms.
				LayoutParams listParams = (LayoutParams) mListView.getLayoutParams();
				listParams.bottomMargin = mLlShopCarHeight;
				mListView.setLayoutParams(listParams);

				LayoutParams classListParams = (LayoutParams) mClassList.getLayoutParams();
				classListParams.bottomMargin = mLlShopCarHeight;
				mClassList.setLayoutParams(classListParams);
				break;
				
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = this;
		// Read once at creation, so later changes to Constant.HOME are not seen by the commit
		// check.
		mHome = Constant.HOME;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tea_product_list, container,
				false);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views and adapters are bound before any request is sent, so the response callbacks
		// always find them in place.
		initHeader(view);
		initViews(view);
		startLoading(this);
		requestBanner();
		requestClassData();
	}

	private void initHeader(View view) {
		mIvBack = (ImageView) view.findViewById(R.id.tea_product_list_header_left);
		mIvBack.setOnClickListener(getClickListener());
		
		mLlSearch = (LinearLayout) view.findViewById(R.id.tea_product_list_ll_search);
		mLlSearch.setOnClickListener(getClickListener());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlSearch.getLayoutParams();
		// The search box takes two thirds of the screen width; for example, 1080 gives 720.
		params.width = Constant.SCREEN_WIDTH * 2 / 3;
		mLlSearch.setLayoutParams(params);
		
		mEtSearch = (EditText) view.findViewById(R.id.tea_product_list_et_search);
		
		mIvSearch = (ImageView) view.findViewById(R.id.tea_product_list_iv_search);
		mIvSearch.setOnClickListener(getClickListener());
	}
	
	private void initViews(View view) {
		initPager(view);
		mTvNoData = (TextView) view.findViewById(R.id.tea_product_list_tv_no_data);
		mTvNoData.setOnClickListener(getClickListener());
		mLlList = (LinearLayout) view.findViewById(R.id.tea_product_list_ll_list);
		
		mTvCount = (TextView) view.findViewById(R.id.tea_product_list_shop_car_count);
		
		mTvTotalMoney = (TextView) view.findViewById(R.id.tea_product_list_shop_car_total_money);
		
		mTvCommit = (TextView) view.findViewById(R.id.tea_product_list_shop_car_commit);
		mTvCommit.setOnClickListener(getClickListener());
		
		mLlShopCar = (LinearLayout) view.findViewById(R.id.tea_product_list_ll_shop_car);
		ViewTreeObserver vt = mLlShopCar.getViewTreeObserver();
		// The listener stays registered and updates the height after every layout pass, so later
		// size changes of the bar are picked up.
		vt.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				//获取购物车栏高度，用作列表底部边距
				mLlShopCarHeight = mLlShopCar.getMeasuredHeight() +1;
			}
		});
		
		mIvOpenCloseShopCar = (ImageView) view.findViewById(R.id.tea_product_list_iv_open_shop_car);
		mIvOpenCloseShopCar.setOnClickListener(getClickListener());
		
		mWindowView = view.findViewById(R.id.tea_product_list_view);
		mWindowView.setOnClickListener(getClickListener());
		
		mSelectList = (ListView) view.findViewById(R.id.tea_product_list_shop_car_listview);
		
		mSelectAdapter = new CommonAdapter<Product>(getActivity(), mSelectDatas,
				R.layout.item_tea_product_list_select) {

			@Override
			public void convert(final ViewHolder holder, final Product item,
					int position) {
				holder.setText(R.id.tea_product_select_item_name, item.getmName());
				holder.setText(R.id.tea_product_select_item_price,
						"\uffe5" +Utility.dot2(item.getmPrice()));
				holder.setText(R.id.tea_product_select_item_unit, "/" + item.getmUnit());
				DishUpdateView du = (DishUpdateView) holder.getView(R.id.tea_product_select_item_update_product);
				du.setClickable(true);
				// Binds the control to the cart item and routes amount changes to onChange, which
				// refreshes the totals and both lists.
				du.onAttachView(item);
				du.setOnProductAmountChangeListener(mFragment);
			}
		};
		mSelectList.setAdapter(mSelectAdapter);
		mSelectList.setOnItemClickListener(getItemListener());
		mSelectList.setVisibility(View.GONE);

		mListView = (XListView) view.findViewById(R.id.tea_product_list_xlist);
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas,
				R.layout.item_tea_product_list) {

			@Override
			public void convert(final ViewHolder holder, final Product item,
					int position) {
				// Product rows open the product info screen from either the image or the text
				// block, passing the product id as an Integer.
				holder.setImageResource(item.getmImg(), R.id.tea_product_list_item_img);
				holder.getView(R.id.tea_product_list_item_img).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						UISkip.toTeaProductInfoActivity(getActivity(), Integer.valueOf(item.getmId()));
					}
				});
				
				holder.getView(R.id.tea_product_list_item_ll).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						UISkip.toTeaProductInfoActivity(getActivity(), Integer.valueOf(item.getmId()));
					}
				});
				
				holder.setText(R.id.tea_product_list_item_name, item.getmName());
				holder.setText(R.id.tea_product_list_item_sold, getString(R.string.sold) +item.getmSold() + getString(R.string.unit));
				holder.getView(R.id.tea_product_list_item_privilege).setVisibility(View.INVISIBLE);
				holder.setText(R.id.tea_product_list_item_price,
						getString(R.string.money) + Utility.dot2(item.getmPrice()));
				holder.setText(R.id.tea_product_list_item_unit, "/" + item.getmUnit());
				// A stock of zero or less swaps the amount control for the sold-out label, so the
				// item cannot be added from this row.
				if (item.getmStock() <= 0) {
					holder.getView(R.id.tea_product_list_item_tv_sold_out).setVisibility(View.VISIBLE);
					holder.getView(R.id.tea_product_list_item_update_view).setVisibility(View.GONE);
				} else {
					holder.getView(R.id.tea_product_list_item_tv_sold_out).setVisibility(View.GONE);
					ProductUpdateAmountView pu = (ProductUpdateAmountView) holder.getView(R.id.tea_product_list_item_update_view);
					pu.setClickable(true);
					pu.onAttachView(item);
					pu.setOnProductAmountChangeListener(mFragment);
					pu.setVisibility(View.VISIBLE);
				}
			}
		};
		mListView.setAdapter(mAdapter);
		// Both pull directions are on at first; the product response later turns load-more off
		// once a short or empty page arrives.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setHeaderDividersEnabled(true);
		mListView.setFooterDividersEnabled(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(getItemListener());
		
		
		mSearchList = (ListView) view.findViewById(R.id.tea_product_list_search_list);
		mSearchAdapter = new CommonAdapter<Product>(getActivity(), mSearchDatas,
				R.layout.item_tea_product_list) {

			@Override
			public void convert(final ViewHolder holder, final Product item,
					int position) {
				// Search rows use the same layout as product rows but set no click handlers and do
				// not check stock.
				holder.setImageResource(item.getmImg(), R.id.tea_product_list_item_img);
				holder.setText(R.id.tea_product_list_item_name, item.getmName());
				holder.getView(R.id.tea_product_list_item_privilege).setVisibility(View.INVISIBLE);
				holder.setText(R.id.tea_product_list_item_price,
						getString(R.string.money) + Utility.dot2(item.getmPrice()));
				holder.setText(R.id.tea_product_list_item_unit, "/" + item.getmUnit());
				holder.setText(R.id.tea_product_list_item_sold, getString(R.string.sold) + item.getmSold() + getString(R.string.unit));
				ProductUpdateAmountView pu = (ProductUpdateAmountView) holder.getView(R.id.tea_product_list_item_update_view);
				pu.setClickable(true);
				pu.onAttachView(item);
				pu.setOnProductAmountChangeListener(mFragment);
			}
		};
		mSearchList.setAdapter(mSearchAdapter);
		
		mClassList = (ListView) view.findViewById(R.id.tea_product_list_list);
		mClassAdapter = new CommonAdapter<Classify>(getActivity(), mClassDatas,
				R.layout.item_take_dish_list_class) {

			@Override
			public void convert(ViewHolder holder, Classify item, int position) {

				// Only the clicked or restored category carries isSelect; it gets the focus
				// background and the visible marker image.
				if (item.isSelect()) {
					holder.getView(R.id.take_dish_list_class_item_img).setVisibility(View.VISIBLE);
					holder.getView(R.id.take_dish_list_class_item_parent).setBackgroundResource(
							R.drawable.take_dish_classify_focus);
				} else {
					holder.getView(R.id.take_dish_list_class_item_img).setVisibility(View.INVISIBLE);
					holder.getView(R.id.take_dish_list_class_item_parent).setBackgroundResource(
							R.drawable.take_dish_classify_normal);
				}
				holder.setText(R.id.take_dish_list_class_item_name, item.getmName());
			}
		};
		mClassList.setAdapter(mClassAdapter);
		mClassList.setOnItemClickListener(getItemListener());
	}

	/**
	 * One listener serves the category, product and cart lists, but only category clicks are
	 * handled; the others fall through to default.
	 */
	private OnItemClickListener getItemListener() {
		return new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (parent.getId()) {
				case R.id.tea_product_list_list:
					// Clicking the category that is already selected does nothing; otherwise every
					// flag is cleared, the clicked one is set, mClassId is updated and its first
					// page is requested.
					if (!mClassDatas.get(position).isSelect()) {
						for (int i = 0;i<mClassDatas.size();i++) {
							mClassDatas.get(i).setSelect(false);
						}
						mClassDatas.get(position).setSelect(true);
						if (mClassAdapter != null) {
							mClassAdapter.notifyDataSetChanged();
						}
						mClassId = mClassDatas.get(position).getmId();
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
	 * Reloads the first page of the clicked category with a fixed offset of 0 and size of 10.
	 * Because isRefresh is set, the response replaces the current list and resets start.
	 */
	protected void request(int position) {
		// Scrolls to the top and shows the refresh header before the reply arrives; the success
		// listener stops it through onLoad.
		mListView.setSelection(0);
		mListView.setPullRefreshNow();
		isRefresh = true;
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/additional/tea/list");
		url.setmGetParamPrefix("categoryId").setmGetParamValues(mClassDatas.get(position).getmId() + "");
		url.setmGetParamPrefix("start").setmGetParamValues("0");
		url.setmGetParamPrefix("size").setmGetParamValues("10");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(TeaProductListParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private void initPager(View view) {
		pagerRelative = (RelativeLayout) view.findViewById(R.id.roll_pager_relative);
		LayoutParams params = (LayoutParams) pagerRelative.getLayoutParams();
		// The banner height is 8/30 of the screen width; for example, 1080 gives 288.
		params.height = Constant.SCREEN_WIDTH * 8 / 30;
		pagerRelative.setLayoutParams(params);

		mViewPager = (RollViewPager) view.findViewById(R.id.roll_pager_viewpager);
		mDotLinear = (LinearLayout) view.findViewById(R.id.roll_pager_dot_linear);
	}
	
	/**
	 * Rebuilds the URL and dot lists from mPagerDatas; with no banners the whole pager area is
	 * hidden and nothing is started.
	 */
	private void startRollPager() {
		dots.clear();
		imageViews.clear();
		mTitles.clear();
		mImageUrls.clear();
		mDotLinear.removeAllViews();
		if (mPagerDatas == null || mPagerDatas.size() == 0) {
			pagerRelative.setVisibility(View.GONE);
			return;
		}
		pagerRelative.setVisibility(View.VISIBLE);
		
		for (int i = 0;i<mPagerDatas.size();i++) {
			mImageUrls.add(mPagerDatas.get(i).getmImageUrl());
			ImageView dot = new ImageView(getActivity());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = 2;
			params.rightMargin = 2;
			dot.setLayoutParams(params);
			
			// The first dot starts focused to match the pager's first item.
			if (i != 0) {
				dot.setBackgroundResource(R.drawable.dot_normal);
			} else {
				dot.setBackgroundResource(R.drawable.dot_focus);
			}
			
			mDotLinear.addView(dot);
			dots.add(dot);
		}
		
		
		mViewPager.setUriList(mImageUrls);
		mViewPager.setDot(dots, R.drawable.dot_focus, R.drawable.dot_normal);
		if (mViewPager.getAdapter() != null) {
			mViewPager.getAdapter().notifyDataSetChanged();
		}
		// The pager is stopped, reset to its first item and marked as having no adapter before
		// startRoll, each time banners arrive.
		mViewPager.removeCallback();
		mViewPager.resetCurrentItem();
		mViewPager.setHasSetAdapter(false);
		mViewPager.startRoll();
	}

	/**
	 * Shared click handler for the header, the no-data text and the cart bar controls, dispatched
	 * by view id.
	 */
	private OnClickListener getClickListener() {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tea_product_list_header_left:
					onBackPressed();
					break;
				case R.id.tea_product_list_iv_search:
					search();
					break;
				case R.id.tea_product_list_tv_no_data:
					requestDataForNoData();
					break;
				case R.id.tea_product_list_view:
					// Tapping the dimming view closes the cart list the same way the arrow does.
					isShopCarOpen = false;
					mIvOpenCloseShopCar.setImageResource(R.drawable.icon_shop_car_up);
					mWindowView.setVisibility(View.GONE);
					mSelectList.setVisibility(View.GONE);
					break;
				case R.id.tea_product_list_iv_open_shop_car:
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
				case R.id.tea_product_list_shop_car_commit:
					// The commit needs, in this order: a non-empty selection, a known home, a
					// parsable tea money value, and a cart total at least that amount.
					if (mSelectDatas == null || mSelectDatas.size() == 0) {
						SmartToast.makeText(getActivity(), R.string.error_no_select_product, Toast.LENGTH_SHORT).show();
						return;
					}
					if (mHome == null) {
						SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
						return;
					}
					double money = 0.0;
					try {
						// Any exception while reading the minimum amount is treated like a missing
						// home and stops the commit.
						money = Double.valueOf(mHome.getmTeaMoney());
					} catch (Exception e) {
						SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
						return;
					}

					// 未达到起送金额
					if (ShopCar.getShopCar().getTotalPrice() < money) {
						// For example, a tea money of "20" and a cart total of 15.5 shows "20.0"
						// followed by the error text and stays on this screen.
						SmartToast.makeText_2(getActivity(), money + getString(R.string.error_deliver_money), Toast.LENGTH_SHORT).show();
						return;
					}
					
					UISkip.toTeaAffirmProductActivity(getActivity());
					break;

				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Hides the no-data text and starts a request task; mReqFlag, left at LIST or SEARCH by the
	 * empty or error path, decides what requestData sends.
	 */
	protected void requestDataForNoData() {
		startReqTask(this);
		mTvNoData.setVisibility(View.GONE);
	}
	
	@Override
	public void onLoadMore() {
		// After the last page, load-more only shows a toast and stops the footer animation.
		if (reqFinish) {
			ShowUtils.showToast(getActivity(),
					R.string.xlistview_no_more_data);
			onLoad();
		} else {
			// Appends the next page at offset start and leaves the current items in place.
			isRefresh = false;
			mReqFlag = REQ_FLAG_LIST;
			requestData();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh starts again from offset 0 and allows load-more again; because of isRefresh, the
		// reply replaces mDatas.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		mReqFlag = REQ_FLAG_LIST;
		requestData();
	}

	/**
	 * Stops both the header and footer animations, whichever one is running.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void requestData() {
		// NORMAL sends no request; it posts the end-of-loading message and stops the list
		// animations.
		if (mReqFlag == REQ_FLAG_NORMAL) {
			mLoadHandler.removeMessages(2307);
			mLoadHandler.sendEmptyMessage(2307);
			onLoad();
		} else {
			
			if (mReqFlag == REQ_FLAG_LIST) {
				// Resetting the flag before sending also keeps the SEARCH check below from running
				// for the same call.
				mReqFlag = REQ_FLAG_NORMAL;
				// With no category chosen: if none are loaded, the category request is sent, and
				// its reply picks a category and calls back here; otherwise an error toast ends
				// the loading.
				if (mClassId == -1) {
					if (mClassDatas.size() == 0) {
						requestClassData();
						return;
					}
					SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
					mLoadHandler.removeMessages(2307);
					mLoadHandler.sendEmptyMessage(2307);
					onLoad();
					return;
				}
				
				HttpURL url = new HttpURL();
				url.setmBaseUrl("http://203.0.113.10/api/additional/tea/list");
				url.setmGetParamPrefix("categoryId").setmGetParamValues(mClassId + "");
				// start is the number of products already shown; for example, after two full pages
				// it is 20.
				url.setmGetParamPrefix("start").setmGetParamValues(start + "");
				url.setmGetParamPrefix("size").setmGetParamValues("10");
				
				RequestParam param = new RequestParam();
				param.setmHttpURL(url);
				param.setmParserClassName(TeaProductListParser.class.getName());
				RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
			}
			
			if (mReqFlag == REQ_FLAG_SEARCH) {
				mReqFlag = REQ_FLAG_NORMAL;
				HttpURL url = new HttpURL();
				url.setmBaseUrl("http://203.0.113.10/api/additional/tea/list");
				// The keyword is read from the box when the request is sent, not when the search
				// button was tapped.
				url.setmGetParamPrefix("name").setmGetParamValues(mEtSearch.getText().toString().trim());
				url.setmGetParamPrefix("start").setmGetParamValues(searchStart + "");
				url.setmGetParamPrefix("size").setmGetParamValues("10");
				
				RequestParam param = new RequestParam();
				param.setmHttpURL(url);
				param.setmParserClassName(TeaSearchProductListParser.class.getName());
				RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(),
						createMyReqErrorListener(), param);
			}
		}
	}
	
	/**
	 * Fetches the category list with no query parameters; its reply goes to the shared success
	 * listener.
	 */
	private void requestClassData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/additional/tea/category");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(TakeDishListClassParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(),
				param);
	}
	
	/**
	 * Replies are dropped when the fragment has no activity or is detached, so the views are only
	 * touched while attached.
	 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() != null && !isDetached()) {
					if (object instanceof RequestProduct) {
						// The loading state is ended first, whatever the page holds.
						mLoadHandler.removeMessages(2307);
						mLoadHandler
								.sendEmptyMessage(2307);
						onLoad();
						RequestProduct rp = (RequestProduct) object;
						if (rp != null) {
							ArrayList<Product> list = rp.getmArrayList();
							
							// An empty page clears the list if it was a refresh. The first empty
							// reply turns off load-more quietly, and later ones show a
							// no-more-data toast. In both cases an empty mDatas shows the no-data
							// text and sets LIST for a retry.
							if (list == null || list.size() == 0) {
								if (isRefresh) {
									mDatas.clear();
									isRefresh = false;
									mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
								}
								if (isFirst) {
									isFirst = false;
									reqFinish = true;
									mListView.setPullLoadEnable(false);
									if (mDatas.size() == 0) {
										mTvNoData.setVisibility(View.VISIBLE);
										mTvNoData.setClickable(true);
										mTvNoData.setText(R.string.error_no_data_for_result);
										mReqFlag = REQ_FLAG_LIST;
									} else {
										mTvNoData.setVisibility(View.GONE);
									}
									return;
								}
								SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
								reqFinish = true;
								mListView.setPullLoadEnable(false);
								if (mDatas.size() == 0) {
									mTvNoData.setVisibility(View.VISIBLE);
									mTvNoData.setClickable(true);
									mTvNoData.setText(R.string.error_no_data_for_result);
									mReqFlag = REQ_FLAG_LIST;
								} else {
									mTvNoData.setVisibility(View.GONE);
								}
								return;
							}
							
							// 不足一页说明已无更多数据
							if (list.size() != 10) {
								reqFinish = true;
								mListView.setPullLoadEnable(false);
							} else {
								reqFinish = false;
								mListView.setPullLoadEnable(true);
							}
							// start follows the list size; for example, 10 loaded plus a page of 7
							// gives 17 for the next request.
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
							// The margin is applied again after the redraw, because the list
							// layout may have changed.
							mHandler.sendEmptyMessageDelayed(SET_MARGIN, 100);
						}
						
						// Runs after non-empty pages too, so the no-data text is hidden once
						// products exist.
						if (mDatas.size() == 0) {
							mTvNoData.setVisibility(View.VISIBLE);
							mTvNoData.setClickable(true);
							mTvNoData.setText(R.string.error_no_data_for_result);
							mReqFlag = REQ_FLAG_LIST;
						} else {
							mTvNoData.setVisibility(View.GONE);
						}
						
					} else if (object instanceof RequestSearchProduct) {
						mLoadHandler.removeMessages(2307);
						mLoadHandler
								.sendEmptyMessage(2307);
						onLoad();
						RequestSearchProduct rsp = (RequestSearchProduct) object;
						if (rsp != null) {
							ArrayList<Product> list = rsp.getmArrayList();
							// Each search reply replaces the previous results; search results are
							// not paged into the list.
							mSearchDatas.clear();
							if (list != null && list.size() != 0) {
								mSearchDatas.addAll(list);
							}
							mHandler.removeMessages(Constant.NOTIFY_SEARCH_LIST);
							mHandler.sendEmptyMessage(Constant.NOTIFY_SEARCH_LIST);
							mHandler.sendEmptyMessageDelayed(SET_MARGIN, 100);
						}

						if (mSearchDatas.size() == 0) {
							mTvNoData.setVisibility(View.VISIBLE);
							mTvNoData.setClickable(true);
							mTvNoData.setText(R.string.error_no_data_for_result);
							// SEARCH makes a retry from the no-data text repeat the keyword
							// search.
							mReqFlag = REQ_FLAG_SEARCH;
						} else {
							mTvNoData.setVisibility(View.GONE);
						}
					}

					// The category reply is checked separately from the product branches, which
					// match other result types.
					if (object instanceof RequestClassify) {
						RequestClassify rc = (RequestClassify) object;
						if (rc != null) {
							ArrayList<Classify> list = rc.getmArrayList();
							if (list != null && list.size() != 0) {
								mClassDatas.clear();
								mClassDatas.addAll(list);
								mHandler.removeMessages(Constant.NOTIFY_LIST);
								mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
								// Keeps the earlier category if its id is still in the new list;
								// for example, mClassId 5 with ids 3, 5 and 9 selects index 1.
								// Otherwise the first category is chosen.
								for (int i = 0; i < list.size();i++) {
									if (list.get(i).getmId() == mClassId) {
										mClassDatas.get(i).setSelect(true);
										mReqFlag = REQ_FLAG_LIST;
										requestData();
										return;
									}
								}
								
								// 默认选中第一个分类
								mClassDatas.get(0).setSelect(true);
								mClassId = mClassDatas.get(0).getmId();
								mReqFlag = REQ_FLAG_LIST;
								requestData();
							} else {
								// An empty category list ends the loading and shows the no-data
								// text without changing mReqFlag.
								mLoadHandler.removeMessages(2307);
								mLoadHandler.sendEmptyMessage(2307);
								onLoad();
								mTvNoData.setVisibility(View.VISIBLE);
							}
						}
						mHandler.sendEmptyMessageDelayed(SET_MARGIN, 100);
					}
				}
			}
		};
	}

	/**
	 * Shared by the category, product and search requests; it sets LIST even after a failed
	 * search, so a retry loads the category page.
	 */
	private ErrorListener createMyReqErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null && !isDetached()) {
					AppLog.Loge(" data failed to load" + error.getMessage());
					mLoadHandler.removeMessages(2306);
					mLoadHandler.sendEmptyMessage(2306);
					onLoad();
					mTvNoData.setVisibility(View.VISIBLE);
					mTvNoData.setText(R.string.error_no_data);
					mReqFlag = REQ_FLAG_LIST;
					SmartToast.makeText(getActivity(),
							R.string.error_for_request, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	}

	/**
	 * Banner requests use their own listeners, so a failure only shows a toast and leaves the list
	 * state and mReqFlag unchanged.
	 */
	private void requestBanner() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/additional/commodity/banners");
		url.setmGetParamPrefix("categoryId").setmGetParamValues("0");
		url.setmGetParamPrefix("type").setmGetParamValues("5");
		url.setmGetParamPrefix("circleId").setmGetParamValues("0");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(FreshBannerParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createImageReqSuccessListener(), createImageReqErrorListener(),
				param);
	}
	
	private Response.Listener<Object> createImageReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() != null && !isDetached()) {
					if (object instanceof ReqBanner) {
						ReqBanner rb = (ReqBanner) object;
						if (rb != null) {
							ArrayList<Banner> list = rb.getmArrayList();
							if (list != null && list.size() != 0) {
								// The pager is rebuilt from everything in mPagerDatas, including
								// earlier banners.
								mPagerDatas.addAll(list);
								startRollPager();
							}
						}
					}
				}
			}
		};
	}

	private ErrorListener createImageReqErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null && !isDetached()) {
					AppLog.Loge(" data failed to load" + error.getMessage());
					SmartToast.makeText(getActivity(),
							R.string.error_for_request, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	}

	protected void search() {
		// A keyword that is empty after trimming only shows a toast; otherwise the keyboard is
		// closed and a search task is started with the SEARCH flag.
		String s = mEtSearch.getText().toString().trim();
		if (TextUtils.isEmpty(s)) {
			SmartToast.makeText(getActivity(), R.string.error_input_null,
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		KeyBoardUtils.closeKeyboard(mEtSearch, getActivity());
		mReqFlag = REQ_FLAG_SEARCH;
		startReqTask(this);
	}
	
	@Override
	public void onChange() {
		// Count and total come from the shared ShopCar, so they match changes made on other
		// screens.
		mTvCount.setText(ShopCar.getShopCar().getShopAmountSum() + "");
		
		// Shows exactly two decimals in the default locale; for example, 12.5 is shown as 12.50 in
		// an English locale.
		NumberFormat moneyFormat = NumberFormat.getNumberInstance();
		moneyFormat.setMinimumFractionDigits(2);
		moneyFormat.setMaximumFractionDigits(2);
		mTvTotalMoney.setText(getString(R.string.money) + moneyFormat.format(ShopCar.getShopCar().getTotalPrice()));
		
		mSelectDatas.clear();
		// A null cart list leaves the selected list empty.
		if (ShopCar.getShopCar().getShopDishList() != null) {
			mSelectDatas.addAll(ShopCar.getShopCar().getShopDishList());
		}
		// Both adapters are redrawn so every row's amount control matches the cart.
		if (mAdapter != null && mSelectAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mSelectAdapter.notifyDataSetChanged();
		}
	}
	
	public void onBackPressed() {
		// Back first closes the search results. With items in the cart it asks for confirmation,
		// and confirming empties the cart and finishes the activity. With an empty cart it
		// finishes right away.
		if (mSearchList.getVisibility() == View.VISIBLE) {
			mSearchList.setVisibility(View.GONE);
			mLlList.setVisibility(View.VISIBLE);
			mTvNoData.setVisibility(View.GONE);
		
		} else if (ShopCar.getShopCar().getShopDishList() != null && 
				ShopCar.getShopCar().getShopDishList().size() != 0) {
			mDialog = AlertDialogUtils
					.displayMyAlertChoice(
							getActivity(),
							R.string.error_emty_shop_car_title,
							R.string.error_emty_shop_car_content,
							R.string.error_emty_shop_car_affirm,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									ShopCar.getShopCar().emptyDishes();
									if (mDialog != null) {
										mDialog.dismiss();
									}
									getActivity().finish();
								}
							}, R.string.error_emty_shop_car_cancel, null);
			// The cancel button has no listener.
			mDialog.show();
		} else {
			ShopCar.getShopCar().emptyDishes();
			getActivity().finish();
		}
	}
	
	@Override
	public void onResume() {
		// Each resume applies the list margin again after 500 ms and copies the ShopCar state into
		// the totals and lists.
		mHandler.sendEmptyMessageDelayed(SET_MARGIN, 500);
		onChange();
		super.onResume();
	}
}
