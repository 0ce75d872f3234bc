/*
 * Shows a paged product list for one category, with a banner header, a keyword search and a bottom
 * cart bar. onCreate reads the category id and mode from the activity intent, and onViewCreated
 * builds the views, requests banners and sets mReqFlag to REQ_FLAG_LIST before calling
 * startReqTask. requestData reads mReqFlag to pick a list fetch, a search fetch or no fetch, and
 * resets the flag to REQ_FLAG_NORMAL once a request goes out. The success listener routes each
 * response by its type into mDatas or mSearchDatas, then posts to mHandler, which shows one list
 * and hides the other. Amount views in the rows call back into onChange, which rebuilds the cart
 * summary and mSelectDatas from the ShopCar singleton.
 */
package com.obvevex.busylife.model.fresh.fragment;

import android.app.Dialog;
import android.graphics.Paint;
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
import com.obvevex.busylife.bean.request.RequestProduct;
import com.obvevex.busylife.bean.request.RequestSearchProduct;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.fresh.parser.FreshBannerParser;
import com.obvevex.busylife.model.fresh.parser.FreshProductListParser;
import com.obvevex.busylife.model.fresh.parser.FreshProductSearchParser;
import com.obvevex.busylife.model.home.bean.Banner;
import com.obvevex.busylife.model.home.bean.Home;
import com.obvevex.busylife.model.home.bean.request.ReqBanner;
import com.obvevex.busylife.model.take.fragment.TakeInviteOrderFragment;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AlertDialogUtils;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.KeyBoardUtils;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.ShowUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.DishUpdateView;
import com.obvevex.busylife.util.view.ProductUpdateAmountView;
import com.obvevex.busylife.util.view.RollViewPager;
import com.obvevex.busylife.util.view.XListView;
import com.obvevex.busylifeclient.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the XListView listener for pull-to-refresh and load-more, and
 * ProductAmountChangeListener so the amount views in all three lists report cart changes to
 * onChange.
 */
public class FreshProductListFragment extends CommonFragment implements XListView.IXListViewListener, ProductUpdateAmountView.ProductAmountChangeListener {
	private ImageView mIvBack;
	private LinearLayout mLlSearch;
	private EditText mEtSearch;
	private ImageView mIvSearch;
	private ImageView mIvInvite;

	private XListView mListView;
	private CommonAdapter<Product> mAdapter;

	/**
	 * Values for mReqFlag, which tells requestData what to fetch next. REQ_FLAG_NORMAL means
	 * nothing: requestData then only stops the XListView indicators.
	 */
	private static final int REQ_FLAG_LIST = 1;
	private static final int REQ_FLAG_SEARCH = 2;
	private static final int REQ_FLAG_NORMAL = 3;

	private int mReqFlag = REQ_FLAG_NORMAL;

	private TextView mTvNoData;
	private int mode = MODE_NORMAL;
	/**
	 * Message code for mHandler. onResume posts it with a 500 ms delay so the list's bottom margin
	 * is set after the cart bar has been laid out and measured.
	 */
	private static final int SET_MARGIN = 17; // set margin

	/**
	 * Read from the intent's MODE extra. MODE_INVITE makes commit open the invite order screen,
	 * and makes onChange leave only the first selected product enabled.
	 */
	public static final int MODE_INVITE = 0x10;
	public static final int MODE_NORMAL = 0x11;

	/**
	 * Category id from the intent. The default -1 makes list and search requests stop with an
	 * error toast instead of being sent.
	 */
	private int mId = -1;

	private ImageView mIvOpenCloseShopCar;
	private TextView mTvCount;
	private TextView mTvTotalMoney;
	private TextView mTvCommit;
	private LinearLayout mLlShopCar;
	/**
	 * Measured height plus one, refreshed on every global layout. SET_MARGIN uses it as the list's
	 * bottom margin so the last rows are not hidden behind the bar.
	 */
	private int mLlShopCarHeight; // 底部长条购物车的高度

	/**
	 * Overlay shown while the cart list is open. Tapping it closes the cart, like tapping the
	 * open/close icon.
	 */
	private View mWindowView;
	private ListView mSelectList;
	private CommonAdapter<Product> mSelectAdapter;

	private ListView mSearchList;
	private CommonAdapter<Product> mSearchAdapter;

	private RollViewPager mViewPager; // 广告
	private ArrayList<View> dots = new ArrayList<View>(); // 存放点View的List集合
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private ArrayList<String> mTitles = new ArrayList<String>();
	public ArrayList<String> mImageUrls = new ArrayList<String>();
	private LinearLayout mDotLinear; // pager底部

	private ArrayList<Banner> mPagerDatas = new ArrayList<Banner>(); // banner源
	private String[] titles; // 不加title

	private boolean isShopCarOpen = false;
	private RelativeLayout pagerRelative;

	/**
	 * These lists back the three adapters, which hold references to them. They are cleared and
	 * refilled in place and never reassigned, so notifyDataSetChanged sees the new contents.
	 */
	private ArrayList<Product> mSelectDatas = new ArrayList<Product>();
	private ArrayList<Product> mSearchDatas = new ArrayList<Product>();
	private ArrayList<Product> mDatas = new ArrayList<Product>();

	private Dialog mDialog;

	private View mBannerHeader;
	/**
	 * Offset sent with the next list page. The success listener sets it to mDatas.size() after
	 * each page.
	 */
	private int start = 0;
	private int requestTimes = 0;
	private int searchStart = 0;
	private Home mHome;
	/**
	 * True once a page comes back empty or shorter than 10 items. onLoadMore then shows a "no more
	 * data" toast instead of fetching.
	 */
	private boolean reqFinish = false;
	/**
	 * Set only by onRefresh. It makes the next list response replace mDatas instead of appending,
	 * and it is cleared after that response is handled.
	 */
	private boolean isRefresh = false;
	/**
	 * Holds this fragment so the anonymous adapters can pass it as the amount listener; inside
	 * those classes "this" would be the adapter.
	 */
	private FreshProductListFragment mFragment;
	/**
	 * Suppresses the "no more data" toast the first time a list response comes back empty.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mId = getActivity().getIntent().getIntExtra(IntentBundleKey.CATEGORY_ID, -1);
		mode = getActivity().getIntent().getIntExtra(IntentBundleKey.MODE, MODE_NORMAL);
		// Snapshot of the shared home data. Commit reads its minimum fresh order amount from here
		// and refuses to proceed while it is null.
		mHome = Constant.HOME;
		mFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fresh_product_list, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initViews calls initPager to build mBannerHeader before adding it to the
		// list, and the views must exist before any response can arrive.
		initHeader(view);
		initViews(view);
		requestBanner();
		// Set before startReqTask so requestData takes the list branch for the first page.
		mReqFlag = REQ_FLAG_LIST;
		startReqTask(this);
	}

	private void initHeader(View view) {
		mIvBack = (ImageView) view.findViewById(R.id.fresh_product_list_header_left);
		mIvBack.setOnClickListener(getClickListener());
		// 搜索框
		mLlSearch = (LinearLayout) view.findViewById(R.id.fresh_product_list_ll_search);
		mLlSearch.setOnClickListener(getClickListener());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlSearch.getLayoutParams();
		// The search box takes two thirds of the screen width; for example, 1080 px gives 720 px.
		params.width = Constant.SCREEN_WIDTH * 2 / 3;
		mLlSearch.setLayoutParams(params);
		mEtSearch = (EditText) view.findViewById(R.id.fresh_product_list_et_search);
		mIvSearch = (ImageView) view.findViewById(R.id.fresh_product_list_iv_search);
		mIvSearch.setOnClickListener(getClickListener());
	}

	private void initViews(View view) {
		// pager
		initPager(view);
		mTvNoData = (TextView) view.findViewById(R.id.fresh_list_tv_no_data);
		mTvNoData.setOnClickListener(getClickListener());
		// 邀请
		mIvInvite = (ImageView) view.findViewById(R.id.fresh_list_img_invite);
		mIvInvite.setOnClickListener(getClickListener());
		if (mode == MODE_NORMAL)
			mIvInvite.setVisibility(View.VISIBLE);
		else
			mIvInvite.setVisibility(View.GONE);
		mIvInvite.setVisibility(View.GONE);

		// 购物车
		mTvCount = (TextView) view.findViewById(R.id.fresh_product_list_shop_car_count);
		mTvTotalMoney = (TextView) view.findViewById(R.id.fresh_product_list_shop_car_total_money);
		mTvCommit = (TextView) view.findViewById(R.id.fresh_product_list_shop_car_commit);
		mTvCommit.setOnClickListener(getClickListener());
		mLlShopCar = (LinearLayout) view.findViewById(R.id.fresh_product_list_ll_shop_car_1);
		// The listener is never removed, so the height is measured again after each layout pass.
		ViewTreeObserver vt = mLlShopCar.getViewTreeObserver();
		vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mLlShopCarHeight = mLlShopCar.getMeasuredHeight() + 1;
			}
		});
		mIvOpenCloseShopCar = (ImageView) view.findViewById(R.id.fresh_product_list_iv_open_shop_car);
		mIvOpenCloseShopCar.setOnClickListener(getClickListener());
		mWindowView = view.findViewById(R.id.fresh_product_list_view);
		mWindowView.setOnClickListener(getClickListener());
		mSelectList = (ListView) view.findViewById(R.id.fresh_product_list_shop_car_listview);
		// Cart rows show the name, the price with two decimals, and a DishUpdateView bound to the
		// product, which reports amount changes back to this fragment.
		mSelectAdapter = new CommonAdapter<Product>(getActivity(), mSelectDatas, R.layout.item_fresh_product_list_select) {
			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.fresh_product_select_item_name, item.getmName());
				holder.setText(R.id.fresh_product_select_item_price, "￥" + Utility.dot2(item.getmPrice()));
				DishUpdateView du = (DishUpdateView) holder.getView(R.id.fresh_product_select_item_update_product);
				du.setClickable(true);
				du.onAttachView(item);
				du.setOnProductAmountChangeListener(mFragment);
			}
		};
		mSelectList.setAdapter(mSelectAdapter);
		mSelectList.setOnItemClickListener(getItemListener());
		mSelectList.setVisibility(View.GONE);
		// 商品列表
		mListView = (XListView) view.findViewById(R.id.fresh_product_list_xlist);
		// mBannerHeader is the banner header built in initPager, so initPager must run before this line.
		// Passing false makes the header non-selectable.
		mListView.addHeaderView(mBannerHeader, null, false);
		// Main list rows: tapping the image or the row body opens the product's detail screen, and
		// the amount view reports changes to onChange.
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas, R.layout.item_fresh_product_list) {
			@Override
			public void convert(ViewHolder holder, final Product item, int position) {
				holder.setImageResource(item.getmImg(), R.id.fresh_product_list_item_img);
				holder.getView(R.id.fresh_product_list_item_img).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UISkip.toFreshProductDetailActivity(getActivity(), Integer.valueOf(item.getmId()));
					}
				});
				holder.getView(R.id.fresh_product_list_item_ll).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UISkip.toFreshProductDetailActivity(getActivity(), Integer.valueOf(item.getmId()));
					}
				});
				holder.setText(R.id.fresh_product_list_item_name, item.getmName());
				holder.setText(R.id.fresh_product_list_item_sold, getString(R.string.sold) + item.getmSold() + getString(R.string.unit));
				// For a special product the price line shows getmPrice unformatted, and the
				// struck-through "原价" line shows getmSpecialPrice with two decimals.
				if (item.isSpecial()) {
					holder.getView(R.id.fresh_product_list_item_privilege).setVisibility(View.VISIBLE);
					holder.setText(R.id.fresh_product_list_item_price, getString(R.string.money) + item.getmPrice());
					holder.setText(R.id.fresh_product_list_item_old_price, "原价：" + getString(R.string.money) + Utility.dot2(item.getmSpecialPrice()));
					TextView t = ((TextView) holder.getView(R.id.fresh_product_list_item_old_price));
					t.setVisibility(View.VISIBLE);
					// setFlags replaces all paint flags with the strike-through flag. Because rows
					// are recycled, the else branch hides this view rather than clearing the flag.
					t.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					// INVISIBLE keeps the badge's space so the row layout does not shift. The
					// old-price line is GONE and takes no space.
					holder.getView(R.id.fresh_product_list_item_privilege).setVisibility(View.INVISIBLE);
					((TextView) holder.getView(R.id.fresh_product_list_item_old_price)).setVisibility(View.GONE);
					holder.setText(R.id.fresh_product_list_item_price, getString(R.string.money) + Utility.dot2(item.getmPrice()));
				}
				holder.setText(R.id.fresh_product_list_item_unit, "/" + item.getmUnit());
				ProductUpdateAmountView pu = (ProductUpdateAmountView) holder.getView(R.id.fresh_product_list_item_update_view);
				pu.setClickable(true);
				pu.onAttachView(item);
				pu.setOnProductAmountChangeListener(mFragment);
			}
		};
		mListView.setAdapter(mAdapter);
		// Load-more starts enabled. The success listener turns it off when a page is empty or
		// shorter than 10 items.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setHeaderDividersEnabled(true);
		mListView.setFooterDividersEnabled(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(getItemListener());
		// 搜索
		mSearchList = (ListView) view.findViewById(R.id.fresh_product_list_search_list);
		// Search rows use the same layout and amount view as the main list but set no click
		// handlers for the detail screen.
		mSearchAdapter = new CommonAdapter<Product>(getActivity(), mSearchDatas, R.layout.item_fresh_product_list) {
			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setImageResource(item.getmImg(), R.id.fresh_product_list_item_img);
				holder.setText(R.id.fresh_product_list_item_name, item.getmName());
				if (item.isSpecial()) {
					holder.getView(R.id.fresh_product_list_item_privilege).setVisibility(View.VISIBLE);
					holder.setText(R.id.fresh_product_list_item_price, getString(R.string.money) + item.getmPrice());
					holder.setText(R.id.fresh_product_list_item_old_price, "原价：" + getString(R.string.money) + Utility.dot2(item.getmSpecialPrice()));
					TextView t = ((TextView) holder.getView(R.id.fresh_product_list_item_old_price));
					t.setVisibility(View.VISIBLE);
					t.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					holder.getView(R.id.fresh_product_list_item_privilege).setVisibility(View.INVISIBLE);
					((TextView) holder.getView(R.id.fresh_product_list_item_old_price)).setVisibility(View.GONE);
					holder.setText(R.id.fresh_product_list_item_price, getString(R.string.money) + Utility.dot2(item.getmPrice()));
				}
				holder.setText(R.id.fresh_product_list_item_unit, "/" + item.getmUnit());
				holder.setText(R.id.fresh_product_list_item_sold, getString(R.string.sold) + item.getmSold() + getString(R.string.unit));
				ProductUpdateAmountView pu = (ProductUpdateAmountView) holder.getView(R.id.fresh_product_list_item_update_view);
				pu.setClickable(true);
				pu.onAttachView(item);
				pu.setOnProductAmountChangeListener(mFragment);
			}
		};
		mSearchList.setAdapter(mSearchAdapter);
	}

	private void initPager(View view) {
		// Inflated without a parent. pagerRelative keeps the LinearLayout params from its parent
		// in the layout, and its height is set to 8/30 of the screen width; for example, 1080 px
		// gives 288 px.
		mBannerHeader = LayoutInflater.from(getActivity()).inflate(R.layout.layout_roll_pager, null);
		pagerRelative = (RelativeLayout) mBannerHeader.findViewById(R.id.roll_pager_relative);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pagerRelative.getLayoutParams();
		params.height = Constant.SCREEN_WIDTH * 8 / 30;
		pagerRelative.setLayoutParams(params);
		mViewPager = (RollViewPager) mBannerHeader.findViewById(R.id.roll_pager_viewpager);
		mDotLinear = (LinearLayout) mBannerHeader.findViewById(R.id.roll_pager_dot_linear);
	}

	/**
	 * Rebuilds the indicator dots and image URLs from mPagerDatas, with one dot per banner and the
	 * first one focused, then hands both to the pager and restarts its rolling. With no banners
	 * the pager area is hidden.
	 */
	private void startRollPager() {

		// All four collections and the dot container are cleared first so repeated calls do not
		// pile up duplicate dots or URLs.
		dots.clear();
		imageViews.clear();
		mTitles.clear();
		mImageUrls.clear();
		mDotLinear.removeAllViews();
		if (mPagerDatas != null && mPagerDatas.size() != 0) {
			pagerRelative.setVisibility(View.VISIBLE);
			for (int i = 0; i < mPagerDatas.size(); i++) {
				mImageUrls.add(mPagerDatas.get(i).getmImageUrl());
				ImageView dot = new ImageView(getActivity());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Margins are in pixels, so dots sit 4 px apart regardless of screen density.
				params.leftMargin = 2;
				params.rightMargin = 2;
				dot.setLayoutParams(params);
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
			if (mViewPager.getAdapter() != null)
				mViewPager.getAdapter().notifyDataSetChanged();
			mViewPager.removeCallback();
			mViewPager.resetCurrentItem();
			mViewPager.setHasSetAdapter(false);
			mViewPager.startRoll();
		} else {
			pagerRelative.setVisibility(View.GONE);
		}
	}

	private AdapterView.OnItemClickListener getItemListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		};
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.fresh_product_list_header_left:
					onBackPressed();
					break;
				case R.id.fresh_product_list_iv_search:// search
					search();
					break;
				case R.id.fresh_list_tv_no_data:
					// Retries with whatever mReqFlag the last empty or failed response left:
					// REQ_FLAG_LIST repeats the page fetch and REQ_FLAG_SEARCH repeats the search.
					requestDataForNoData();
					break;
				case R.id.fresh_list_img_invite:
					// Opens the invite screen for the same category, then runs the normal back
					// handling for this screen.
					UISkip.toFreshInviteActivity(getActivity(), mId);
					onBackPressed();
					break;
				case R.id.fresh_product_list_view:
					isShopCarOpen = false;
					mIvOpenCloseShopCar.setImageResource(R.drawable.icon_shop_car_up);
					mWindowView.setVisibility(View.GONE);
					mSelectList.setVisibility(View.GONE);
					break;
				case R.id.fresh_product_list_iv_open_shop_car:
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
				case R.id.fresh_product_list_shop_car_commit:
					// Commit needs a non-empty cart, a loaded mHome, a numeric minimum amount and
					// a cart total at least that minimum. For example, a minimum of "30" and a
					// total of 25.5 shows a toast starting with "30.0", because the double is
					// concatenated as text.
					if (mSelectDatas != null && mSelectDatas.size() != 0) {
						if (mHome == null) {
							SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
							return;
						}
						double money;
						try {
							money = Double.valueOf(mHome.getmFreshMoney());
						} catch (Exception e) {
							SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
							return;
						}
						if (ShopCar.getShopCar().getTotalPrice() < money) {
							SmartToast.makeText_2(getActivity(), money + getString(R.string.error_deliver_money), Toast.LENGTH_SHORT).show();
							return;
						}
						// Normal mode goes to order confirmation. Invite mode opens the invite
						// order screen as a fresh order.
						if (mode == MODE_NORMAL)
							UISkip.toFreshAffirmProductActivity(getActivity(), mId);
						else
							UISkip.toTakeInviteOrderActivity(getActivity(), mId, TakeInviteOrderFragment.TYPE_FRESH);
					} else {
						SmartToast.makeText(getActivity(), R.string.error_no_select_product, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
	}

	/**
	 * Runs again whatever request mReqFlag holds and hides the no-data text while it is pending.
	 */
	protected void requestDataForNoData() {
		startReqTask(this);
		mTvNoData.setVisibility(View.GONE);
	}

	/**
	 * Blank or whitespace-only input shows a toast and sends nothing. Otherwise it closes the
	 * keyboard and flags a search before starting the request task.
	 */
	protected void search() {
		String s = mEtSearch.getText().toString().trim();
		if (TextUtils.isEmpty(s)) {
			SmartToast.makeText(getActivity(), R.string.error_input_null, Toast.LENGTH_SHORT).show();
			return;
		}
		KeyBoardUtils.closeKeyboard(mEtSearch, getActivity());
		mReqFlag = REQ_FLAG_SEARCH;
		startReqTask(this);

	}

	@Override
	public void onLoadMore() {
		// After the last page, load-more only shows a toast and stops the footer indicator, so no
		// request with a stale offset is sent.
		if (reqFinish) {
			ShowUtils.showToast(getActivity(), R.string.xlistview_no_more_data);
			onLoad();
		} else {
			isRefresh = false;
			mReqFlag = REQ_FLAG_LIST;
			requestData();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting the offset and setting isRefresh makes the next list response replace mDatas
		// instead of appending to it.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		mReqFlag = REQ_FLAG_LIST;
		requestData();
	}

	/**
	 * Stops both XListView indicators; called on every path that ends a load, including errors and
	 * skipped requests.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void requestData() {
		// No pending request: only the load messages and the indicators are handled.
		if (mReqFlag == REQ_FLAG_NORMAL) {
			mLoadHandler.removeMessages(2307);
			mLoadHandler.sendEmptyMessage(2307);
			onLoad();
			return;
		}
		if (mReqFlag == REQ_FLAG_LIST) {
			// The flag is reset before sending, so a later call that sets no new flag only stops
			// the indicators.
			mReqFlag = REQ_FLAG_NORMAL;
			if (mId == -1) {
				SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				onLoad();
				return;
			}
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/department/commodity");
			// Pages are requested 10 at a time from offset start; the success listener compares
			// each page size against this 10.
			url.setmGetParamPrefix("categoryId").setmGetParamValues(mId + "");
			url.setmGetParamPrefix("circleId").setmGetParamValues(SharePreferenceUtils.getInstance(getActivity()).getCircleId());
			url.setmGetParamPrefix("start").setmGetParamValues(start + "");
			url.setmGetParamPrefix("size").setmGetParamValues("10");
			RequestParam param = new RequestParam();
			param.setmHttpURL(url);
			param.setmParserClassName(FreshProductListParser.class.getName());
			RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
		}
		if (mReqFlag == REQ_FLAG_SEARCH) {// 搜索
			mReqFlag = REQ_FLAG_NORMAL;
			if (mId < 0) {
				SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				onLoad();
			} else {
				HttpURL url = new HttpURL();
				url.setmBaseUrl("http://203.0.113.10/api/department/search");
				// The keyword is read again from the box at request time, so a retry from the
				// no-data text uses whatever the box holds then.
				url.setmGetParamPrefix("keyword").setmGetParamValues(mEtSearch.getText().toString().trim());
				url.setmGetParamPrefix("circleId").setmGetParamValues(SharePreferenceUtils.getInstance(getActivity()).getCircleId());
				url.setmGetParamPrefix("categoryId").setmGetParamValues("" + mId);
				url.setmGetParamPrefix("start").setmGetParamValues(searchStart + "");
				url.setmGetParamPrefix("size").setmGetParamValues("10");
				RequestParam param = new RequestParam();
				param.setmHttpURL(url);
				param.setmParserClassName(FreshProductSearchParser.class.getName());
				RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
			}
		}
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Responses that arrive after the fragment has left its activity are dropped
				// before they touch any view.
				if (getActivity() == null || isDetached())
					return;
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				onLoad();
				// The parser chosen in requestData decides the response type, and the type decides
				// whether the main list or the search results get the data.
				if (object instanceof RequestProduct) {
					RequestProduct rp = (RequestProduct) object;
					if (rp != null) {
						ArrayList<Product> list = rp.getmArrayList();
						// An empty page ends paging. If it answers a refresh, the old rows are
						// cleared too, so the no-data text below shows.
						if (list == null || list.size() == 0) {
							// An empty first response ends paging without a toast. Later empty
							// pages show "no more data". A refresh that comes back empty empties
							// the list, and the no-data text below shows.
							if (isRefresh) {
								mDatas.clear();
								isRefresh = false;
								mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
							}
							if (isFirst) {
								isFirst = false;
								reqFinish = true;
								mListView.setPullLoadEnable(false);
							} else {
								SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
								reqFinish = true;
								mListView.setPullLoadEnable(false);
							}
						} else {
							// Only a full page of 10 keeps load-more on; for example, a page of 7
							// marks the end of the list.
							if (list.size() != 10) {
								reqFinish = true;
								mListView.setPullLoadEnable(false);
							} else {
								reqFinish = false;
								mListView.setPullLoadEnable(true);
							}
							if (isRefresh) {
								mDatas.clear();
								mDatas.addAll(list);
								// The offset follows the row count; for example, a refresh with 10
								// rows sets start to 10, and the next full page appends and moves
								// it to 20.
								start = mDatas.size();
								isRefresh = false;
							} else {
								mDatas.addAll(list);
								isRefresh = false;
								start = mDatas.size();
							}
							mHandler.removeMessages(Constant.NOTIFY_LIST);
							mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
						}
					}
					// With no rows, the no-data text is shown but is not clickable, and mReqFlag
					// goes back to REQ_FLAG_LIST so a later call to requestData repeats the page
					// fetch.
					if (mDatas.size() == 0) {
						mTvNoData.setVisibility(View.VISIBLE);
						mTvNoData.setClickable(false);
						mTvNoData.setText(R.string.error_no_data_for_result);
						mReqFlag = REQ_FLAG_LIST;
					} else {
						mTvNoData.setVisibility(View.GONE);
					}
				} else if (object instanceof RequestSearchProduct) {
					RequestSearchProduct rsp = (RequestSearchProduct) object;
					if (rsp != null) {
						ArrayList<Product> list = rsp.getmArrayList();
						// Search results replace the previous ones on every response; search has
						// no paging here.
						mSearchDatas.clear();
						if (list != null && list.size() != 0) {
							mSearchDatas.addAll(list);
						}
						mHandler.removeMessages(Constant.NOTIFY_SEARCH_LIST);
						mHandler.sendEmptyMessage(Constant.NOTIFY_SEARCH_LIST);
					}
					if (mSearchDatas.size() == 0) {
						mTvNoData.setVisibility(View.VISIBLE);
						// An empty search leaves the no-data text clickable, and mReqFlag is
						// REQ_FLAG_SEARCH, so a tap repeats the search.
						mTvNoData.setClickable(true);
						mTvNoData.setText(R.string.error_no_data_for_result);
						mReqFlag = REQ_FLAG_SEARCH;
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
				// On any failure, list or search, the no-data text shows a load error and mReqFlag
				// becomes REQ_FLAG_LIST. Its clickable state is left as the last success handler
				// set it.
				if (getActivity() == null || isDetached())
					return;
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				onLoad();
				mTvNoData.setVisibility(View.VISIBLE);
				mTvNoData.setText(R.string.error_no_data);
				mReqFlag = REQ_FLAG_LIST;
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * NOTIFY_LIST shows the main list and NOTIFY_SEARCH_LIST shows search results; only one of the two is visible at a
	 * time. Senders remove pending messages of the same kind first, so bursts collapse into one
	 * refresh.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.NOTIFY_LIST) {
				if (mAdapter != null) {
					mSearchList.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}
			}
			if (msg.what == Constant.NOTIFY_SEARCH_LIST) {
				if (mSearchAdapter != null) {
					mSearchList.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mSearchAdapter.notifyDataSetChanged();
				}
			}
			// Sets the list's bottom margin to the cart bar height measured by the layout
			// listener; for example, a 120 px bar gives a 121 px margin.
			if (msg.what == SET_MARGIN) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
				params.bottomMargin = mLlShopCarHeight;
				mListView.setLayoutParams(params);
			}
		};
	};

	private void setDatas() {
		for (int i = 0; i < 5; i++) {
			mDatas.add(new Product());
		}
		mHandler.sendEmptyMessage(Constant.NOTIFY_LIST);
	}

	@Override
	public void onChange() {
		mTvCount.setText(ShopCar.getShopCar().getShopAmountSum() + "");
		NumberFormat moneyFormat = NumberFormat.getNumberInstance();
		moneyFormat.setMinimumFractionDigits(2);
		moneyFormat.setMaximumFractionDigits(2);
		mTvTotalMoney.setText(getString(R.string.money) + moneyFormat.format(ShopCar.getShopCar().getTotalPrice()));
		mSelectDatas.clear();
		if (ShopCar.getShopCar().getShopDishList() != null)
			mSelectDatas.addAll(ShopCar.getShopCar().getShopDishList());
		if (mode == MODE_INVITE) {
			// In invite mode, products are enabled one by one until the first selected one, and
			// setState then leaves only that product enabled. If none is selected, all stay
			// enabled.
			for (int i = 0; i < mDatas.size(); i++) {
				Product p = mDatas.get(i);
				if (p.isSelected()) {
					setState(p);
					break;
				} else {
					p.setEnable(true);
				}
			}
		}
		// Both adapters are refreshed only once both exist, because onResume can call this before
		// initViews has run.
		if (mAdapter != null && mSelectAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mSelectAdapter.notifyDataSetChanged();
		}
	}

	private void setState(Product p) {
		for (int i = 0; i < mDatas.size(); i++) {
			Product item = mDatas.get(i);
			if (item == p) {
				item.setEnable(true);
			} else {
				item.setEnable(false);
			}
		}
	}

	public void onBackPressed() {
		// The first back press only leaves search results, or the no-data text when the main list
		// has rows, and returns to the main list.
		if (mSearchList.getVisibility() == View.VISIBLE || (mTvNoData.getVisibility() == View.VISIBLE && mDatas.size() > 0)) {
			mSearchList.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mTvNoData.setVisibility(View.GONE);
			return;
		}
		// A non-empty cart asks before leaving. Confirming empties the cart and finishes the
		// activity, and cancel has no listener, so the screen stays.
		if (ShopCar.getShopCar().getShopDishList() != null && ShopCar.getShopCar().getShopDishList().size() != 0) {
			mDialog = AlertDialogUtils.displayMyAlertChoice(getActivity(), R.string.error_emty_shop_car_title, R.string.error_emty_shop_car_content,
					R.string.error_emty_shop_car_affirm, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// empty the shop car
							ShopCar.getShopCar().emptyDishes();
							if (mDialog != null)
								mDialog.dismiss();
							getActivity().finish();
						}
					}, R.string.error_emty_shop_car_cancel, null);
			mDialog.show();
		} else {
			// With an empty cart the activity finishes at once, and the shared current-class name
			// is cleared.
			ShopCar.getShopCar().emptyDishes();
			getActivity().finish();
			Constant.CURRENT_CLASS_NAME = null;
		}
	}

	@Override
	public void onResume() {
		// The margin message is delayed so the cart bar has been measured, and onChange brings the
		// cart summary up to date after returning from other screens.
		mHandler.sendEmptyMessageDelayed(SET_MARGIN, 500);
		onChange();
		super.onResume();
	}

	/********** 请求顶部广告 *********/

	private void requestBanner() {
		// Banners are requested for the same category and circle as the product list. The response
		// is parsed by FreshBannerParser.
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/additional/commodity/banners");
		url.setmGetParamPrefix("categoryId").setmGetParamValues("" + mId);
		url.setmGetParamPrefix("type").setmGetParamValues("2");
		url.setmGetParamPrefix("circleId").setmGetParamValues(SharePreferenceUtils.getInstance(getActivity()).getCircleId());
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(FreshBannerParser.class.getName());
		RequestManager.getRequestData(getActivity(), createImageReqSuccessListener(), createImageReqErrorListener(), param);
	}

	private Response.Listener<Object> createImageReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached())
					return;

				if (object instanceof ReqBanner) {
					ReqBanner rb = (ReqBanner) object;
					if (rb != null) {
						ArrayList<Banner> list = rb.getmArrayList();
						if (list != null && list.size() != 0) {
							// New banners are appended to mPagerDatas and startRollPager rebuilds
							// the whole pager from that list. An empty or missing banner list
							// leaves the pager as it was.
							mPagerDatas.addAll(list);
							startRollPager();
						}
					}
				}
			}

		};
	}

	private Response.ErrorListener createImageReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached())
					return;
				AppLog.Loge(" data failed to load" + error.getMessage());
				// A banner failure only logs and shows a toast; the product list and the no-data
				// text are not affected.
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

}
