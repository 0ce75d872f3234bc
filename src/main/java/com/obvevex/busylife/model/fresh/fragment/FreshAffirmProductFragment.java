/*
 * Shows the shopping cart's products for confirmation before checkout, with a footer row offering
 * one recommended product fetched from the server. The cart singleton is the shared state. The
 * list, count and total are rebuilt from it in onChange, which runs on resume and whenever an
 * amount control or the recommend toggle changes the cart. Recommended items are kept out of the
 * list and shown only in the footer. The checkout button compares the cart total with the minimum
 * delivery amount from the shared home record, then opens the order screen or the first-order
 * verification screen depending on whether a user is stored.
 */
package com.obvevex.busylife.model.fresh.fragment;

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

/**
 * Every DishUpdateView, in the list rows and in the footer, registers this fragment as its amount
 * change listener, so cart changes call back into onChange.
 */
public class FreshAffirmProductFragment extends CommonFragment implements
        ProductUpdateAmountView.ProductAmountChangeListener {
    private ListView mListView;
    private TextView mTvCount, mTvTotalMoney, mTvCommit, mTvRecommendName,
            mTvRecommendPrice;
    private ImageView mIvRecommendState;
    private CommonAdapter<Product> mAdapter;
    private ArrayList<Product> mDatas = new ArrayList<>();
    private int categoryId;
    private LinearLayout mLlRecommend;
    private Home mHome;
    /**
     * Holds this fragment so the anonymous adapter can register it as the amount change listener.
     */
    private FreshAffirmProductFragment mFragment;
    /**
     * True while the recommended product is selected. It drives the footer icon, the footer amount
     * control and whether going back removes the recommendation from the cart.
     */
    private boolean isSelectRecommend;
    private DishUpdateView mDishUpdateView;
    /**
     * The recommended product from the last successful response. It stays null until then, and the
     * footer row stays hidden and disabled unless it has a non-empty id.
     */
    private Product mProduct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = this;
        // The home record is read once from a static holder. If it is null, checkout stops with an
        // error toast.
        mHome = Constant.HOME;
        // Defaults to 0 when the launching intent carries no category id. It is only forwarded to
        // the next screen on checkout.
        categoryId = getActivity().getIntent().getIntExtra(
                IntentBundleKey.CATEGORY_ID, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.fragment_fresh_affirm_product,
                        container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Rebuilds count, total and list from the cart each time the screen returns, so cart
        // changes made elsewhere show up here.
        onChange();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader();
        initViews(view);
        // The views must exist before the request starts, because the response handlers write
        // straight into the footer views.
        requestData();
    }

    private void initHeader() {
        setLeftHeadIcon(R.drawable.header_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Going back runs removeRecommend, which drops a selected recommendation from the
               // cart before closing the activity.
               removeRecommend();
            }
        });
        setTitleText(R.string.fresh_affirm_product);
    }

    private void initViews(View view) {
        @SuppressWarnings("unchecked")
        ArrayList<Product> list = (ArrayList<Product>) ShopCar.getShopCar()
                .getShopDishList();
        // Entries are added to this fragment's own list, so clearing mDatas in onChange leaves the
        // cart's list intact.
        if (list != null)
            mDatas.addAll(list);
        mTvCount = (TextView) view
                .findViewById(R.id.fresh_affirm_product_tv_count);
        mTvTotalMoney = (TextView) view
                .findViewById(R.id.fresh_affirm_product_tv_total_money);
        mTvCommit = (TextView) view
                .findViewById(R.id.fresh_affirm_product_tv_commit);
        mTvCommit.setOnClickListener(getClickListener());
        // The recommend row is inflated without a parent and added as a list footer, so it scrolls
        // below the products.
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_recommend, null);
        mLlRecommend = (LinearLayout) v
                .findViewById(R.id.recommend_ll_recommend);
        // The row stays hidden and disabled until a recommendation with an id arrives in the
        // success listener.
        mLlRecommend.setVisibility(View.GONE);
        mLlRecommend.setOnClickListener(getClickListener());
        mTvRecommendName = (TextView) v
                .findViewById(R.id.recommend_tv_recommend_name);
        mTvRecommendPrice = (TextView) v
                .findViewById(R.id.recommend_tv_recommend_price);
        mLlRecommend.setEnabled(false);
        mIvRecommendState = (ImageView) v
                .findViewById(R.id.recommend_iv_recommend_state);
        mDishUpdateView = (DishUpdateView) v
                .findViewById(R.id.recommend_update_product);
        mDishUpdateView.setOnProductAmountChangeListener(mFragment);
        // On a new fragment isSelectRecommend is false, so the footer amount control starts
        // hidden.
        if (isSelectRecommend) {
            mDishUpdateView.setVisibility(View.VISIBLE);
        } else {
            mDishUpdateView.setVisibility(View.GONE);
        }
        mListView = (ListView) view
                .findViewById(R.id.fresh_affirm_product_listview);
        mListView.addFooterView(v);
        mAdapter = new CommonAdapter<Product>(getActivity(), mDatas,
                R.layout.item_fresh_affirm_product) {

            // Binds one cart product: its price goes through Utility.dot2, its unit follows a
            // slash, and its amount control is attached to the item and reports changes to this
            // fragment.
            @Override
            public void convert(ViewHolder holder,
                    Product item, int position) {
                holder.setText(R.id.fresh_affirm_product_item_name,
                        item.getmName());
                holder.setText(R.id.fresh_affirm_product_item_price, "￥"
                        + Utility.dot2(item.getmPrice()));
                holder.setText(R.id.fresh_affirm_product_item_unit, "/"+item.getmUnit());
                DishUpdateView du = (DishUpdateView) holder
                        .getView(R.id.fresh_affirm_product_item_update_product);
                du.setClickable(true);
                du.onAttachView(item);
                du.setOnProductAmountChangeListener(mFragment);
            }
        };
        mListView.setAdapter(mAdapter);
    }

    /**
     * A new listener is built on each call. It serves both the checkout button and the recommend
     * row, telling them apart by view id.
     */
    private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.fresh_affirm_product_tv_commit:// 结算
                    // Checks run in order: empty list, a list holding only the recommendation,
                    // missing home record, unparsable delivery minimum, and finally the total
                    // against the minimum.
                    if (mDatas == null || mDatas.size() == 0) {
                        SmartToast.makeText(getActivity(),
                                R.string.error_no_select_product,
                                Toast.LENGTH_SHORT).show();
                    } else if (mDatas.size() == 1
                            && mDatas.get(0).isRecommend()) {
                        // 请选择菜品
                        SmartToast.makeText(getActivity(),
                                R.string.error_no_select_product,
                                Toast.LENGTH_SHORT).show();
                    } else if (mHome == null) {
                        SmartToast.makeText(getActivity(),
                                R.string.error_for_id, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        double deliverMoney = 0;
                        try {
                            // The minimum delivery amount arrives as text. Any parse failure,
                            // including a null value, shows the error toast and stops checkout.
                            deliverMoney = Double.valueOf(mHome
                                    .getmFreshMoney());
                        } catch (Exception e) {
                            SmartToast.makeText(getActivity(),
                                    R.string.error_for_id, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // Example: a minimum of "20" and a cart total of 15.5 give a toast
                        // starting with "20.0", because the double is concatenated into the
                        // message.
                        if (ShopCar.getShopCar().getTotalPrice() < deliverMoney) {
                            // 不足配送金额
                            SmartToast
                                    .makeText_2(
                                            getActivity(),
                                            deliverMoney
                                                    + getString(R.string.error_deliver_money),
                                            Toast.LENGTH_SHORT).show();
                        } else {
                            // With a stored user, checkout goes straight to the order screen.
                            // Without one, the verification screen opens in fresh mode with the
                            // category id.
                            if (SharePreferenceUtils.getInstance(getActivity())
                                    .getUser() != null) {
                                UISkip.toFreshAffirmOrderActivity(
                                        getActivity(), categoryId);
                            } else {
                                // 游客流程
                                UISkip.toTakeFirstOrderVerifyActivity(
                                        getActivity(),
                                        TakeFirstOrderVerifyFragment.TYPE_FRESH, 0,
                                        categoryId);
                            }

                        }
                    }
                    break;
                case R.id.recommend_ll_recommend:
                    // Deselecting removes the recommendation from the cart, and selecting hands
                    // mProduct to the footer amount control. Both paths then call onChange to
                    // redraw count and total.
                    if (isSelectRecommend) {
                        mIvRecommendState
                                .setImageResource(R.drawable.icon_select_normal);
                        isSelectRecommend = false;
                        ShopCar.getShopCar().removeRecommend();
                        onChange();
                    } else {
                        mIvRecommendState
                                .setImageResource(R.drawable.icon_select_focus);
                        isSelectRecommend = true;
                        mDishUpdateView.onAttachRecommend(mProduct);
                        onChange();
                    }
                    // The footer amount control is shown only while the recommendation is
                    // selected.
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
        url.setmBaseUrl("http://203.0.113.10/api/food/recommend");
        RequestParam param = new RequestParam();
        param.setmHttpURL(url);
        param.setmParserClassName(TakeAffirmDishRecommendParser.class.getName());
        RequestManager.getRequestData(getActivity(),
                createMyReqSuccessListener(), createMyReqErrorListener(), param);
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                // The response can arrive after the fragment has left its activity. In that case
                // the handler returns without touching any views.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // Removing before sending leaves a single pending message with this code in the
                // base class handler.
                mLoadHandler.removeMessages(2307);
                mLoadHandler.sendEmptyMessage(2307);
                // A response of any other type leaves the footer as initViews set it, hidden and
                // disabled.
                if (object instanceof Product) {
                    mProduct = (Product) object;
                    if (mProduct == null
                            || TextUtils.isEmpty(mProduct.getmId())) {
                        mLlRecommend.setVisibility(View.GONE);

                    } else {
                        mTvRecommendName.setText(mProduct.getmName());
                        // The recommended price is shown as received, without the two-decimal
                        // formatting used for the list rows.
                        mTvRecommendPrice.setText("￥" + mProduct.getmPrice());
                        mLlRecommend.setEnabled(true);
                        mLlRecommend.setVisibility(View.VISIBLE);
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
                // On failure the footer keeps its initial hidden state, so no recommendation is
                // offered.
                mLoadHandler.removeMessages(2306);
                mLoadHandler.sendEmptyMessage(2306);
                SmartToast
                        .makeText(getActivity(), R.string.error_for_request,
                                Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void setDatas() {
        mTvCommit.setText("立即结算");
        mTvCount.setText("99");
        mTvTotalMoney.setText("￥15.00");
        mTvRecommendName.setText("推荐可乐");
        mTvRecommendPrice.setText("￥5.00");
        for (int i = 0; i < 3; i++) {
            mDatas.add(new Product());
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChange() {
        // Count and total come from the cart, not from mDatas, so they include a selected
        // recommendation.
        mTvCount.setText(ShopCar.getShopCar().getShopAmountSum() + "");
        // Uses exactly two fraction digits in the default locale's number format. For example,
        // 1234.5 becomes "1,234.50" in an English locale, grouping included.
        NumberFormat moneyFormat = NumberFormat.getNumberInstance();
        moneyFormat.setMaximumFractionDigits(2);
        moneyFormat.setMinimumFractionDigits(2);
        mTvTotalMoney.setText(getString(R.string.money)
                + moneyFormat.format(ShopCar.getShopCar().getTotalPrice()));
        // The list is rebuilt from the cart without recommended items, which appear only in the
        // footer row.
        mDatas.clear();
        @SuppressWarnings("unchecked")
        ArrayList<Product> list = (ArrayList<Product>) ShopCar.getShopCar()
                .getShopDishList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isRecommend()) {
                    mDatas.add(list.get(i));
                }
            }
        }
        // mAdapter is null until initViews runs. After that, the adapter, footer and list are
        // redrawn.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mLlRecommend.invalidate();
            mListView.invalidate();
        }
    }
    
    /**
     * Removes the recommendation from the cart only if it is selected, then finishes the host
     * activity. It is called from the back icon.
     */
    public void removeRecommend(){
        if (isSelectRecommend) {
            mIvRecommendState
                    .setImageResource(R.drawable.icon_select_normal);
            isSelectRecommend = false;
            ShopCar.getShopCar().removeRecommend();
            onChange();
        }
        // Finishes whether or not a recommendation was selected, so getActivity must be non-null
        // here.
        getActivity().finish();
    }
}
