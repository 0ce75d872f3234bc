/*
 * Shows the dishes in the shop car for confirmation, with a footer row offering one recommended
 * dish fetched from the server. The list is filled from ShopCar when the view is built and rebuilt
 * in onChange, which also recomputes the count and total from ShopCar. onChange runs on resume,
 * when any DishUpdateView reports an amount change, and when the recommendation is toggled.
 * Checking the footer attaches mProduct to its DishUpdateView, while unchecking it or leaving
 * through the back header calls ShopCar's removeRecommend. The commit button checks the store, the
 * selection and the minimum delivery money, then opens order confirmation or first-order
 * verification depending on whether a user is stored.
 */
package com.obvevex.busylife.model.take.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.take.parser.TakeAffirmDishRecommendParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.DishUpdateView;
import com.obvevex.busylife.util.view.ProductUpdateAmountView;
import com.obvevex.busylifeclient.R;

import java.text.NumberFormat;
import java.util.ArrayList;

public class TakeAffirmDishFragment extends CommonFragment implements
		ProductUpdateAmountView.ProductAmountChangeListener {
	private TakeAffirmDishFragment mFragment;
	private int storeId;
	private Store mStore;
	private ListView mListView;
	private TextView mTvOrderCount;
	private TextView mTvTotalMoney;
	private TextView mTvCommit;

	private LinearLayout mLlRecommend;
	private TextView mTvRecommendName;
	private TextView mTvRecommendPrice;
	private ImageView mIvRecommendState;
	private DishUpdateView mDishUpdateView;
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	private CommonAdapter<Product> mAdapter;
	private boolean isCheckedRecommend = false;
	private Product mProduct;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = this;
		// Falls back to -1 when the intent lacks the extra; the value is passed unchanged to the
		// next screen on commit.
		storeId = getActivity().getIntent().getIntExtra(IntentBundleKey.STORE_ID, -1);
		mStore = (Store) getActivity().getIntent().getSerializableExtra(IntentBundleKey.STORE);
		// A missing store only shows a toast here; the commit handler checks again and refuses to
		// go on.
		if (mStore == null) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/food/recommend");
		RequestParam param = new RequestParam();

		param.setmHttpURL(url);
		// The parser is passed by class name, so the object handed to onResponse is whatever that
		// parser produces.
		param.setmParserClassName(TakeAffirmDishRecommendParser.class.getName());

		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_take_affirm_dish, container, false);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		// Views must exist before the request starts, because the success listener writes straight
		// into the recommendation views.
		initViews(view);
		startReqTask(this);
	}

	private void initHeader() {
		setTitleText(R.string.take_affirm_dish);
		setLeftHeadIcon(R.drawable.header_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routing back through removeRecommend drops a checked recommendation from the car
				// before the activity finishes.
				removeRecommend();
			}
		});
	}

	private void initViews(View view) {

		// This first copy takes every car item, recommended ones included; onChange later refills
		// the list without them.
		ArrayList<Product> list = (ArrayList<Product>) ShopCar.getShopCar().getShopDishList();
		if (list != null) {
			mDatas.addAll(list);

		}
		mTvOrderCount = (TextView) view.findViewById(R.id.take_affirm_dish_count);
		mTvTotalMoney = (TextView) view.findViewById(R.id.take_affirm_dish_total_money);
		mTvCommit = (TextView) view.findViewById(R.id.take_affirm_dish_commit);
		mTvCommit.setOnClickListener(getClickListener());

		View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommend, null);
		mLlRecommend = (LinearLayout) v.findViewById(R.id.recommend_ll_recommend);
		// A disabled view does not fire its click listener, so the toggle below can only run after
		// onResponse has enabled the row for a product with a non-empty id, which keeps mProduct
		// non-null there.
		mLlRecommend.setEnabled(false);
		mLlRecommend.setOnClickListener(getClickListener());
		mTvRecommendName = (TextView) v.findViewById(R.id.recommend_tv_recommend_name);
		mTvRecommendPrice = (TextView) v.findViewById(R.id.recommend_tv_recommend_price);
		mIvRecommendState = (ImageView) v.findViewById(R.id.recommend_iv_recommend_state);
		mDishUpdateView = (DishUpdateView) v.findViewById(R.id.recommend_update_product);
		// Restores the amount control's visibility from the saved flag when the view is rebuilt
		// while the field survives.
		if (isCheckedRecommend) {
			mDishUpdateView.setVisibility(View.VISIBLE);
		} else {
			mDishUpdateView.setVisibility(View.GONE);
		}
		
		//listview
		mListView = (ListView) view.findViewById(R.id.take_affirm_dish_listview);
		// The footer is added before setAdapter, because older platform versions reject footers
		// added after an adapter is set.
		mListView.addFooterView(v);
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas, R.layout.item_take_affirm_dish) {

			@Override
			public void convert(ViewHolder holder, Product item, int position) {

				holder.setText(R.id.take_affirm_dish_item_name, item.getmName());
				holder.setText(R.id.take_affirm_dish_item_price, "\uffe5" + Utility.dot2(item.getmPrice()));

				// Binding runs on every convert call, so the control always reflects the item at
				// this position even when a row view is reused.
				DishUpdateView du = (DishUpdateView) holder.getView(R.id.take_affirm_dish_item_update_product);
				du.setClickable(true);
				du.onAttachView(item);
				// mFragment is used because inside the adapter's anonymous class, this refers to
				// the adapter.
				du.setOnProductAmountChangeListener(mFragment);
			}
		};
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 初始化 listener
	 */
	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// One listener serves both the commit button and the recommendation row, told
				// apart by view id.
				switch (view.getId()) {
				case R.id.take_affirm_dish_commit:// 点击确认订单
					if (mStore == null) {
						SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
						return;
					}
					if (mDatas == null || mDatas.size() == 0) {
						SmartToast.makeText(getActivity(), R.string.error_no_select_product, Toast.LENGTH_SHORT).show();
						return;
					}
					// A selection holding only the recommended product counts as nothing chosen.
					if (mDatas.size() == 1 && mDatas.get(0).isRecommend()) {
						SmartToast.makeText(getActivity(), R.string.error_no_select_product, Toast.LENGTH_SHORT).show();
						return;
					}
					// Example: a car total of 18.0 against a delivery minimum of 20.0 shows "20.0"
					// followed by the message, and nothing else happens.
					if (ShopCar.getShopCar().getTotalPrice() < mStore.getmDeliverMoney()) {
						SmartToast
								.makeText_2(
										getActivity(),
										mStore.getmDeliverMoney() + getString(R.string.error_deliver_money),
										Toast.LENGTH_SHORT).show();
						return;
					}

					// A stored user goes straight to order confirmation; otherwise verification
					// opens with TYPE_TAKE, the store id and 0.
					if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {
						UISkip.toTakeAffirmOrderActivity(getActivity(),storeId );
					} else {
						UISkip.toTakeFirstOrderVerifyActivity(getActivity(), TakeFirstOrderVerifyFragment.TYPE_TAKE, storeId,0);
					}
					break;
				case R.id.recommend_ll_recommend:
					if (isCheckedRecommend) {
						mIvRecommendState.setImageResource(R.drawable.icon_select_normal);
						isCheckedRecommend = false;//再次点击取消选中
						ShopCar.getShopCar().removeRecommend();
						onChange();
					} else {
						mIvRecommendState.setImageResource(R.drawable.icon_select_focus);
						isCheckedRecommend = true;//点击选中推荐
						// The control is re-bound to the recommended product on each check and
						// reports its changes back to onChange.
						mDishUpdateView.onAttachRecommend(mProduct);
						mDishUpdateView.setOnProductAmountChangeListener(TakeAffirmDishFragment.this);
						onChange();
					}
					// Visibility follows the state that was just toggled.
					if (isCheckedRecommend) {
						mDishUpdateView.setVisibility(View.VISIBLE);
					} else {
						mDishUpdateView.setVisibility(View.GONE);
					}
				}
			}
		};
	}

	@Override
	public void onChange() {
		// Count and total are always read from ShopCar, not from mDatas, so they include a checked
		// recommendation.
		mTvOrderCount.setText(ShopCar.getShopCar().getShopAmountSum() + "");
		// Exactly two fraction digits with locale grouping, for example 12.5 gives "12.50" and, in
		// a US locale, 1234.5 gives "1,234.50".
		NumberFormat moneyFormat = NumberFormat.getNumberInstance();
		moneyFormat.setMinimumFractionDigits(2);
		moneyFormat.setMaximumFractionDigits(2);
		mTvTotalMoney.setText(getString(R.string.money) + moneyFormat.format(ShopCar.getShopCar().getTotalPrice()));
		// mDatas is the adapter's backing list, so it is cleared and refilled in place rather than
		// replaced; recommended products are left out because the footer shows them.
		mDatas.clear();
		ArrayList<Product> list = (ArrayList<Product>) ShopCar.getShopCar().getShopDishList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).isRecommend()) {
					mDatas.add(list.get(i));
				}
			}
		}
		// Guards against a call made before initViews has created the adapter.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void removeRecommend() {
		if (isCheckedRecommend) {
			mIvRecommendState.setImageResource(R.drawable.icon_select_normal);
			isCheckedRecommend = false;
			ShopCar.getShopCar().removeRecommend();
			onChange();
		}
		// The activity finishes whether or not a recommendation was checked.
		getActivity().finish();
	}

	/**
	 * 推荐菜品加载成功的处理
	 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The response can arrive after the fragment has left its activity; touching views
				// then would fail.
				if (getActivity() == null||isDetached()) {
					return;
				}
				// Removing before sending keeps at most one copy of this message queued on
				// CommonFragment's mLoadHandler.
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				// Any other result type is ignored and leaves the footer row unchanged.
				if (object instanceof Product) {
					mProduct = (Product) object;
					// mProduct is stored even when its id is empty, but the row is then hidden and
					// stays disabled.
					if (mProduct != null && !TextUtils.isEmpty(mProduct.getmId())) {// 判断是否有推荐
						mTvRecommendName.setText(mProduct.getmName());
						mTvRecommendPrice.setText("\uffe5" + mProduct.getmPrice());
						mLlRecommend.setEnabled(true);
						mLlRecommend.setVisibility(View.VISIBLE);
					}else{
						mLlRecommend.setVisibility(View.GONE);	
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {

		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null||isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Same remove-then-send pattern as on success, with the error message code.
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
			}
		};
	}

	@Override
	public void onResume() {
		// Refreshes the totals and list before super.onResume, since other screens may have
		// changed the car meanwhile.
		onChange();
		super.onResume();
	}
}
