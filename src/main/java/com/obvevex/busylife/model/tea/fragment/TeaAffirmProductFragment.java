/*
 * Shows the cart's items on a tea order-confirmation screen, adds a footer offering one
 * recommended product that can be toggled into the cart, and checks the order before moving on.
 * Items live in the ShopCar singleton. onChange re-reads it, refreshes the count and total, and
 * rebuilds mDatas without recommended entries. onChange runs on resume, after toggling the footer,
 * and when any row's or the footer's amount view reports a change. View creation builds the header
 * and list first, then requests the recommendation, whose response fills and reveals the footer.
 */
package com.obvevex.busylife.model.tea.fragment;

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
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.home.bean.Home;
import com.obvevex.busylife.model.take.fragment.TakeFirstOrderVerifyFragment;
import com.obvevex.busylife.model.take.parser.TakeAffirmDishRecommendParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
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

public class TeaAffirmProductFragment extends CommonFragment implements
		ProductUpdateAmountView.ProductAmountChangeListener {

	private TextView mTvCount;
	private TextView mTvTotalMoney;
	private TextView mTvCommit;
	private Home mHome;
	private LinearLayout mLlRecommend;
	private TextView mTvRecommendName;
	private TextView mTvRecommendPrice;
	private DishUpdateView mDishUpdateView;
	/**
	 * Whether the footer's product is currently chosen. It drives the checkmark image and whether
	 * the footer's amount view is shown, and starts false.
	 */
	private boolean isSelectRecommend;
	/**
	 * Holds this fragment so the anonymous adapter and click code can register it as the
	 * amount-change listener.
	 */
	private TeaAffirmProductFragment mFragment;
	private ListView mListView;
	private CommonAdapter<Product> mAdapter;
	/**
	 * Backing list of the adapter. It is cleared and refilled in place, so the adapter keeps
	 * seeing the same list object.
	 */
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	private ImageView mIvRecommendState;
	/**
	 * Recommendation from the last successful response; it stays null until one arrives.
	 */
	private Product mProduct;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = this;
		// Taken once at creation; its tea money is the minimum order total checked on commit.
		mHome = Constant.HOME;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tea_affirm_product, container, false);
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
		// Runs after initViews so the footer views exist before any response arrives.
		requestData();
	}

	private void initHeader() {
		setLeftHeadIcon(R.drawable.header_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back goes through removeRecommend, which drops a chosen recommendation from the
				// cart before finishing the activity.
				removeRecommend();
			}
		});
		setTitleText(R.string.fresh_affirm_product);
	}

	private void initViews(View view) {
		// This first copy keeps every cart entry; onChange later rebuilds the list without
		// recommended ones.
		ArrayList<Product> list = (ArrayList<Product>) ShopCar.getShopCar().getShopDishList();
		if (list != null) {
			mDatas.addAll(list);
		}
		mTvCount = (TextView) view.findViewById(R.id.tea_affirm_product_tv_count);
		mTvTotalMoney = (TextView) view.findViewById(R.id.tea_affirm_product_tv_total_money);
		mTvCommit = (TextView) view.findViewById(R.id.tea_affirm_product_tv_commit);
		mTvCommit.setOnClickListener(getClickListener());
		// The footer is inflated without a parent and attached below the list rows; on older
		// Android versions addFooterView must run before setAdapter.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommend, null);
		mLlRecommend = (LinearLayout) v.findViewById(R.id.recommend_ll_recommend);
		mLlRecommend.setVisibility(View.GONE);
		mLlRecommend.setOnClickListener(getClickListener());
		mTvRecommendName = (TextView) v.findViewById(R.id.recommend_tv_recommend_name);
		mTvRecommendPrice = (TextView) v.findViewById(R.id.recommend_tv_recommend_price);
		// The footer stays hidden and disabled until a recommendation with a non-empty id arrives.
		mLlRecommend.setEnabled(false);
		mIvRecommendState = (ImageView) v.findViewById(R.id.recommend_iv_recommend_state);
		mDishUpdateView = (DishUpdateView) v.findViewById(R.id.recommend_update_product);
		mDishUpdateView.setOnProductAmountChangeListener(mFragment);
		if (isSelectRecommend) {
			mDishUpdateView.setVisibility(View.VISIBLE);
		} else {
			mDishUpdateView.setVisibility(View.GONE);
		}
		mListView = (ListView) view.findViewById(R.id.tea_affirm_product_listview);
		mListView.addFooterView(v);
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas,
				R.layout.item_fresh_affirm_product) {
			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.fresh_affirm_product_item_name, item.getmName());
				holder.setText(R.id.fresh_affirm_product_item_price, "￥" + Utility.dot2(item.getmPrice()));
				DishUpdateView du = (DishUpdateView) holder.getView(R.id.fresh_affirm_product_item_update_product);
				du.setClickable(true);
				du.onAttachView(item);
				du.setOnProductAmountChangeListener(mFragment);
			}
		};
		mListView.setAdapter(mAdapter);
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.tea_affirm_product_tv_commit:
						// A cart whose only entry is the recommended product doesn't count as a
						// selection, as the next check shows.
						if (mDatas == null || mDatas.size() == 0) {
							SmartToast.makeText(getActivity(), R.string.error_no_select_product,
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (mDatas.size() == 1 && mDatas.get(0).isRecommend()) {
							SmartToast.makeText(getActivity(), R.string.error_no_select_product,
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (mHome == null) {
							SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
							return;
						}
						double money;
						try {
							// A null or non-numeric tea money, such as "abc", throws inside
							// valueOf; the catch turns it into a toast.
							money = Double.valueOf(mHome.getmTeaMoney());
						} catch (Exception e) {
							SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
							return;
						}
						// Example: with a minimum of 20.0 and a cart total of 15.5, the toast
						// shows "20.0" followed by the minimum-order message and the commit stops.
						if (ShopCar.getShopCar().getTotalPrice() < money) {
							SmartToast.makeText_2(getActivity(), new StringBuilder(
									String.valueOf(money)).append(getString(R.string.error_deliver_money)).toString(),
									Toast.LENGTH_SHORT)
									.show();
							return;
						}
						// A stored user goes straight to the order screen; otherwise the
						// verification screen opens in tea mode with both numeric arguments 0.
						if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {
							UISkip.toTeaAffirmOrderActivity(getActivity());
						} else {
							UISkip.toTakeFirstOrderVerifyActivity(getActivity(), TakeFirstOrderVerifyFragment.TYPE_TEA, 0,
									0);
						}
						break;
					case R.id.recommend_ll_recommend:
						// Deselecting removes the recommendation from the cart. Selecting hands
						// mProduct to the footer's amount view. Both then refresh through
						// onChange.
						if (isSelectRecommend) {
							mIvRecommendState.setImageResource(R.drawable.icon_select_normal);
							isSelectRecommend = false;
							ShopCar.getShopCar().removeRecommend();
							onChange();
						} else {
							mIvRecommendState.setImageResource(R.drawable.icon_select_focus);
							isSelectRecommend = true;
							mDishUpdateView.onAttachRecommend(mProduct);
							onChange();
						}
						if (isSelectRecommend) {
							mDishUpdateView.setVisibility(View.VISIBLE);
						} else {
							mDishUpdateView.setVisibility(View.GONE);
						}
						break;
				}
			}
		};
	}

	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.1/api/food/recommend");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		// The parser is named by class name, so the result object passed to the success listener
		// is whatever TakeAffirmDishRecommendParser builds.
		param.setmParserClassName(TakeAffirmDishRecommendParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(),
				param);
	}
	
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Skips the work once the fragment has no activity or has been detached, since the
				// views and toasts need it.
				if (getActivity() != null && !isDetached()) {
					// Clears any queued message with this code before sending, so at most one is
					// pending.
					mLoadHandler.removeMessages(2307);
					mLoadHandler.sendEmptyMessage(2307);
					// Only a Product result updates the footer; a product with an empty id keeps
					// it hidden.
					if (object instanceof Product) {
						mProduct = (Product) object;
						if (mProduct == null
								|| TextUtils.isEmpty(mProduct.getmId())) {
							mLlRecommend.setVisibility(View.GONE);
						} else {
							mTvRecommendName.setText(mProduct.getmName());
							mTvRecommendPrice.setText("￥" + mProduct.getmPrice());
							mLlRecommend.setEnabled(true);
							mLlRecommend.setVisibility(View.VISIBLE);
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
				// Same guard as the success path; the failure is logged and shown as a toast.
				if (getActivity() != null && !isDetached()) {
					AppLog.Loge(" data failed to load" + error.getMessage());
					mLoadHandler.removeMessages(2306);
					mLoadHandler.sendEmptyMessage(2306);
					SmartToast
							.makeText(getActivity(),
									R.string.error_for_request,
									Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@Override
	public void onChange() {
		mTvCount.setText(new StringBuilder(String.valueOf(ShopCar.getShopCar().getShopAmountSum())).toString());
		NumberFormat moneyFormat = NumberFormat.getNumberInstance();// 精确到两位小数
		moneyFormat.setMaximumFractionDigits(2);
		moneyFormat.setMinimumFractionDigits(2);
		mTvTotalMoney.setText(new StringBuilder((String.valueOf(getString(R.string.money))))
				.append(moneyFormat.format(ShopCar.getShopCar().getTotalPrice())).toString());
		// The rebuild drops recommended entries, since the footer, not a row, shows that product.
		mDatas.clear();
		ArrayList<Product> list = (ArrayList<Product>) ShopCar.getShopCar().getShopDishList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).isRecommend()) {
					mDatas.add(list.get(i));
				}
			}
		}
		// The adapter only exists after initViews, so this guards calls that come before it.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mLlRecommend.invalidate();
			mListView.invalidate();
		}
	}
	
	/**
	 * Takes the recommendation out of the cart only when it is chosen, then always finishes the
	 * host activity.
	 */
	public void removeRecommend() {
		if (isSelectRecommend) {
			mIvRecommendState.setImageResource(R.drawable.icon_select_normal);
			isSelectRecommend = false;
			ShopCar.getShopCar().removeRecommend();
			onChange();
		}
		getActivity().finish();
	}

	@Override
	public void onResume() {
		// Re-reads the shared cart every time the fragment resumes, so changes made elsewhere show
		// up.
		onChange();
		super.onResume();
	}
	
}
