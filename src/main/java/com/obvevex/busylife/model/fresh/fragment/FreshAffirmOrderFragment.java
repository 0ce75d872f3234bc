/*
 * Shows the shop car's goods as an order to confirm, lets the user choose a delivery address,
 * payment way, voucher and note, then posts the order and starts payment. onCreate registers for
 * pay results and reads Constant.HOME and the category id; onViewCreated builds the list and
 * totals from ShopCar and asks the server for the default address. A commit tap runs scanOrder,
 * then requestData, which builds the body in getJson and posts it. The success listener keeps the
 * order and either reports payment at once or hands off to a payment flow. The ManagerListener pay
 * callbacks then open the order page and close the ordering screens.
 */
package com.obvevex.busylife.model.fresh.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Order;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.bizz.shopcar.wxpay.WXPaymentImpl;
import com.obvevex.busylife.dialog.AffirmDialog;
import com.obvevex.busylife.model.fresh.activities.FreshAffirmProductActivity;
import com.obvevex.busylife.model.fresh.parser.FreshPostOrderParser;
import com.obvevex.busylife.model.home.bean.Home;
import com.obvevex.busylife.model.mine.activities.AddressManageActivity;
import com.obvevex.busylife.model.mine.activities.VoucherActivity;
import com.obvevex.busylife.model.mine.bean.AddressManage;
import com.obvevex.busylife.model.mine.bean.Voucher;
import com.obvevex.busylife.model.mine.parser.AddressManageParser;
import com.obvevex.busylife.model.take.fragment.TakeFirstOrderVerifyFragment;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.AppManager;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.OrderPayFragment;
import com.obvevex.busylife.util.view.MyListView;
import com.obvevex.busylifeclient.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Implements both pay listener interfaces so ManagerListener can call back here once a payment
 * ends, whichever flow started it.
 */
public class FreshAffirmOrderFragment extends OrderPayFragment implements ManagerListener.PayFailListener, ManagerListener.PaySuccessListener {
    /**
     * Null means no voucher; it is set only in onActivityResult and changes the total, cardId and
     * cardValue, and it blocks the PAY_WAY_HUO_DAO_FU_KUAN way.
     */
    private Voucher mVoucher;
    /**
     * Filled by the default address request or the address picker; while null, scanOrder refuses
     * to commit, and getJson dereferences it.
     */
    private AddressManage mAddressManage;

    private LinearLayout mLlDispatchPrice;
    private TextView mTvDispatchPrice;

    // bottom info
    private LinearLayout mLlBottomLinear;
    private TextView mTvCount;
    private TextView mTvTotalMoney;
    private TextView mTvCommit;
    /**
     * Read from the host intent, 0 when absent; sent as sellerId and passed on to the verify
     * screen.
     */
    private int categoryId;
    // order info
    private TextView mTvBroadCast; // the top broadCast text view
    private LinearLayout mLlAddress;
    private TextView mTvAddress;
    private LinearLayout mLlPayWay;
    private TextView mTvPayWay;
    private LinearLayout mLlVoucher;
    private TextView mTvVoucher;
    private LinearLayout mLlNote;
    private TextView mTvNote;
    private MyListView mListView;
    private CommonAdapter<Product> mAdapter;

    // info
    private Order mOrder;
    /**
     * A copy of the shop car list taken in initViews; the adapter and the posted commodities read
     * it, while every total reads ShopCar directly.
     */
    private ArrayList<Product> mDatas = new ArrayList<Product>();

    private static final int PAY_WAY_ZHI_FU_BAO = 0x01;
    private static final int PAY_WAY_WEI_XIN = 0x02;
    private static final int PAY_WAY_HUO_DAO_FU_KUAN = 0x03;
    private static final int PAY_WAY_ZHAO_REN_DAI_FU = 0x04;
    /**
     * payWay values are sent unchanged as payType; PAY_WAY_NORMAL means nothing chosen yet, and
     * scanOrder rejects it.
     */
    private static final int PAY_WAY_NORMAL = 0x100;
    private int payWay = PAY_WAY_NORMAL;

    /**
     * Lets the anonymous click listener pass this fragment, not the listener, to UISkip.
     */
    private FreshAffirmOrderFragment mFragment;

    /**
     * Source of the fresh delivery fee; it may be null, and then totals leave the fee out.
     */
    private Home mHome;

    /**
     * The last body built by getJson; if building throws, getJson returns whatever was here
     * before, null on the first try.
     */
    private String mJson;

    /**
     * The formatted total from getJson, reused by the success listener both for the zero check and
     * as the amount to pay.
     */
    private String mTotalFee;

    /**
     * Stays -1 when no user is saved; sent as the principal of the order post.
     */
    private int userId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must be paired with the unregistering in onDestroy, or ManagerListener
        // would keep calling a destroyed fragment.
        ManagerListener.newManagerListener().onRegisterPaySuccessListener(this);
        ManagerListener.newManagerListener().onRegisterPayFailListener(this);
        mFragment = this;
        mHome=Constant.HOME;
        // The category id comes from the host activity's intent, not from fragment arguments.
        Intent intent = getActivity().getIntent();
        categoryId = intent.getIntExtra(IntentBundleKey.CATEGORY_ID, 0);
        // A missing home only shows a toast; the screen still loads, and the totals fall back to
        // the goods price alone.
        if (mHome == null) {
            SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
        }
        if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {
            userId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fresh_affirm_order, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        ManagerListener.newManagerListener().onUnRegisterPayFailListener(this);
        ManagerListener.newManagerListener().onUnRegisterPaySuccessListener(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before requestDefaultAddress, because the address response writes
        // into mTvAddress.
        initHeader();
        initViews(view);
        requestDefaultAddress();
    }

    private void initHeader() {
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        setTitleText(R.string.fresh_affirm_order);
    }

    private void initViews(View view) {
        // The shop car's list is copied into mDatas, so later changes to the car don't reach this
        // list.
        ArrayList<Product> list = (ArrayList<Product>) ShopCar.getShopCar().getShopDishList();
        if (list != null) mDatas.addAll(list);
        mLlBottomLinear = (LinearLayout) view.findViewById(R.id.fresh_affirm_order_bottom_linear);
        mTvCount = (TextView) view.findViewById(R.id.fresh_affirm_order_count);
        mTvTotalMoney = (TextView) view.findViewById(R.id.fresh_affirm_order_total_money);
        mTvCommit = (TextView) view.findViewById(R.id.fresh_affirm_order_commit);
        mTvCommit.setOnClickListener(getClickListener());
        mTvBroadCast = (TextView) view.findViewById(R.id.fresh_affirm_order_tv_broadcast);
        mTvBroadCast.setText("生鲜百货默认两小时送达哦~");
        mLlAddress = (LinearLayout) view.findViewById(R.id.fresh_affirm_order_ll_address);
        mLlAddress.setOnClickListener(getClickListener());
        mTvAddress = (TextView) view.findViewById(R.id.fresh_affirm_order_tv_address);
        mLlPayWay = (LinearLayout) view.findViewById(R.id.fresh_affirm_order_ll_pay_way);
        mLlPayWay.setOnClickListener(getClickListener());
        mTvPayWay = (TextView) view.findViewById(R.id.fresh_affirm_order_tv_pay_way);
        mLlVoucher = (LinearLayout) view.findViewById(R.id.fresh_affirm_order_ll_voucher);
        mLlVoucher.setOnClickListener(getClickListener());
        mTvVoucher = (TextView) view.findViewById(R.id.fresh_affirm_order_tv_voucher);
        mLlNote = (LinearLayout) view.findViewById(R.id.fresh_affirm_order_ll_note);
        mLlNote.setOnClickListener(getClickListener());
        mTvNote = (TextView) view.findViewById(R.id.fresh_affirm_order_tv_note);
        mLlDispatchPrice = (LinearLayout) view.findViewById(R.id.fresh_affirm_order_ll_dispatch_price);
        mLlDispatchPrice.setOnClickListener(getClickListener());
        mTvDispatchPrice = (TextView) view.findViewById(R.id.fresh_affirm_order_tv_dispatch_price);
        // The fee label shows the raw fee string from mHome, without parsing it.
        if (mHome != null) mTvDispatchPrice.setText("￥" + mHome.getmFreshFee());
        mListView = (MyListView) view.findViewById(R.id.fresh_affirm_order_list);
        // Each row shows name, "x" plus amount, "/" plus unit, and the price through Utility.dot2.
        mAdapter = new CommonAdapter<Product>(getActivity(), mDatas, R.layout.item_fresh_affirm_order) {
            @Override
            public void convert(ViewHolder holder, Product item, int position) {
                holder.setText(R.id.fresh_affirm_order_item_name, item.getmName());
                holder.setText(R.id.fresh_affirm_order_item_count, "x" + item.getmAmount());
                holder.setText(R.id.fresh_affirm_order_item_unit, "/" + item.getmUnit());
                holder.setText(R.id.fresh_affirm_order_item_price, "￥" + Utility.dot2(item.getmPrice()));
            }
        };
        mListView.setAdapter(mAdapter);
        NumberFormat moneyFormat = NumberFormat.getNumberInstance();
        moneyFormat.setMaximumFractionDigits(2);
        moneyFormat.setMinimumFractionDigits(2);
        // Float.valueOf throws on a null mHome or a fee that isn't a number, and the catch then
        // shows the goods price alone; showTotalMoney below replaces this text in any case.
        try {
            mTvTotalMoney.setText(getString(R.string.money)
                    + moneyFormat.format(ShopCar.getShopCar().getTotalPrice() + Float.valueOf(mHome.getmFreshFee())));
        } catch (Exception e) {
            mTvTotalMoney.setText(getString(R.string.money) + moneyFormat.format(ShopCar.getShopCar().getTotalPrice()));
        }

        mTvCount.setText(ShopCar.getShopCar().getShopAmountSum() + ""); // number of goods selected
        // Recomputes the total with freshFee and the zero clamp, so this is the text the user
        // sees.
        showTotalMoney();
    }

    /**
     * Each call makes a new listener that dispatches on the clicked view's id.
     */
    private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fresh_affirm_order_commit:
                        // Disabling the button first blocks a double tap; it is re-enabled here
                        // when validation fails, otherwise by the response listeners.
                        mTvCommit.setEnabled(false);
                        if (scanOrder()) requestData(); // request data
                        else mTvCommit.setEnabled(true);
                        break;
                    case R.id.fresh_affirm_order_ll_address:
                        Intent intent = new Intent(getActivity(), AddressManageActivity.class);
                        intent.putExtra(IntentBundleKey.ADDRESS_EXTRA, Constant.ADDRESS_INTENT);
                        // The picked address comes back in onActivityResult, which matches on the
                        // result code only.
                        startActivityForResult(intent, Constant.ADDRESS_INTENT);
                        break;
                    case R.id.fresh_affirm_order_ll_pay_way:
                        selectPayWay();
                        break;
                    case R.id.fresh_affirm_order_ll_voucher:
                        // Vouchers can't be combined with PAY_WAY_HUO_DAO_FU_KUAN; scanOrder
                        // checks the same rule in case the voucher was chosen first.
                        if (payWay == PAY_WAY_HUO_DAO_FU_KUAN) {
                            SmartToast.makeText(getActivity(), R.string.error_voucher_pay_way, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        Intent voucherIntent = new Intent(getActivity(), VoucherActivity.class);
                        voucherIntent.putExtra(IntentBundleKey.VOUCHER, Constant.VOUCHER_INTENT);
                        if (mHome != null) {
                            // The voucher screen gets the goods total plus the fee, e.g. goods 30
                            // and fee "5" give 35.0; a bad fee counts as 0, giving 30.
                            voucherIntent.putExtra(IntentBundleKey.VOUCHER_ENABLE_VALUE, ShopCar.getShopCar().getTotalPrice()
                                    + freshFee());
                            startActivityForResult(voucherIntent, Constant.VOUCHER_INTENT);
                        } else {
                            SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.fresh_affirm_order_ll_note:
                        // The note typed in the dialog comes back in onActivityResult under
                        // FLAG_NOTE.
                        UISkip.toAffirmDialog(mFragment, AffirmDialog.FLAG_NOTE);
                        break;
                }
            }
        };
    }

    /**
     * Returns true only when an address is set, payWay is one of the three real ways,
     * PAY_WAY_HUO_DAO_FU_KUAN isn't paired with a voucher, and a user is saved.
     */
    private boolean scanOrder() {
        if (mAddressManage == null) {
            SmartToast.makeText(getActivity(), R.string.error_no_address, Toast.LENGTH_SHORT).show();
        } else if (payWay == PAY_WAY_HUO_DAO_FU_KUAN || payWay == PAY_WAY_WEI_XIN || payWay == PAY_WAY_ZHI_FU_BAO) {
            if (payWay == PAY_WAY_HUO_DAO_FU_KUAN && mVoucher != null) {
                SmartToast.makeText(getActivity(), R.string.error_voucher_pay_way, Toast.LENGTH_SHORT).show();
                return false;
            }
            if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
                // With no saved user, the verify screen opens and false is returned, so the commit
                // button is enabled again.
                UISkip.toTakeFirstOrderVerifyActivity(getActivity(), TakeFirstOrderVerifyFragment.TYPE_FRESH, 0, categoryId);
            } else {
                return true;
            }
        } else {
            SmartToast.makeText(getActivity(), R.string.error_no_pay_way, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    protected void selectPayWay() {
        // The dialog offers three items, so which is 0, 1 or 2 in the listener below.
        CharSequence[] items = { getString(R.string.take_affirm_order_zhi_fu_bao),
                getString(R.string.take_affirm_order_wei_xin), getString(R.string.take_affirm_order_huo_dao_fu_kuan)
        };
        AlertDialog d = new AlertDialog.Builder(getActivity()).setTitle("选择支付方式").setCancelable(true)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                payWay = PAY_WAY_ZHI_FU_BAO;
                                mTvPayWay.setText(R.string.take_affirm_order_zhi_fu_bao);
                                dialog.dismiss();
                                break;
                            case 1:
                                // Before this way is accepted, the client app must be installed
                                // and must support payment; if not, payWay keeps its old value.
                                IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
                                boolean supported = Utility.isWXAppInstalledAndSupported(getActivity(), msgApi);
                                if (!supported) {
                                    dialog.dismiss();
                                    SmartToast.makeText(getActivity(), R.string.error_wx_pay_no_support, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                payWay = PAY_WAY_WEI_XIN;
                                mTvPayWay.setText(R.string.take_affirm_order_wei_xin);
                                dialog.dismiss();
                                break;
                            case 2:
                                payWay = PAY_WAY_HUO_DAO_FU_KUAN;
                                mTvPayWay.setText(R.string.take_affirm_order_huo_dao_fu_kuan);
                                dialog.dismiss();
                                break;
                            case 3:
                                SmartToast.makeText_2(getActivity(), "暂不支持找人代付", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                break;
                        }
                    }
                }).create();
        d.show();
    }

    /**
     * request data and handle
     */
    @Override
    public void requestData() {
        // getJson must run first: besides checking the body, it fills mJson and mTotalFee, which
        // the URL below and the success listener read.
        if (TextUtils.isEmpty(getJson())) {
            SmartToast.makeText(getActivity(), R.string.error_on_create_order, Toast.LENGTH_SHORT).show();
            return;
        }
        mTvCommit.setEnabled(false);
        SmartToast.makeText(getActivity(), R.string.posting_order, Toast.LENGTH_SHORT).show();
        HttpURL url = new HttpURL();
        url.setmBaseUrl("http://203.0.113.1/api/department/order/buy");
        // Each setmGetParamPrefix call is followed by its own value, giving pairs of name and
        // value; the body goes in as departmentOrder.
        url.setmGetParamPrefix("principal").setmGetParamValues(userId + "");
        url.setmGetParamPrefix("departmentOrder").setmGetParamValues(mJson);
        RequestParam param = new RequestParam();
        param.setmHttpURL(url);
        param.setPostRequestMethod();
        // The response is parsed by FreshPostOrderParser, and the success listener expects an
        // Order from it.
        param.setmParserClassName(FreshPostOrderParser.class.getName());
        RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(),
                param);
    }

    /**
     * create for the department order post json
     */
    private CharSequence getJson(){
        try {
            JSONStringer jsonStringer = new JSONStringer();
            // Builds one JSON object field by field, in the key order the server receives it; any
            // exception drops to the catch at the end.
            jsonStringer.object();
            jsonStringer.key("system");
            jsonStringer.value(Constant.ORDER_FRESH);
            jsonStringer.key("addressId");
            // This throws when no address is set; scanOrder keeps that from happening on the
            // commit path.
            jsonStringer.value(mAddressManage.getmId());
            jsonStringer.key("deliveryFee");
            // An empty fee is sent as the number 0; otherwise the fee string is sent as it is.
            if (TextUtils.isEmpty(mHome.getmFreshFee())) jsonStringer.value(0);
            else jsonStringer.value(mHome.getmFreshFee());
            jsonStringer.key("circleId");
            jsonStringer.value(SharePreferenceUtils.getInstance(getActivity()).getCircleId());
            jsonStringer.key("sellerId");
            jsonStringer.value(categoryId); // include seller id
            jsonStringer.key("sellerName");
            jsonStringer.value(Constant.CURRENT_CLASS_NAME);
            jsonStringer.key("commodities"); // the values
            JSONArray array = new JSONArray();
            for (int i = 0; i < mDatas.size(); i++) {
                Product product = mDatas.get(i);
                // Null entries in the list are skipped, so they never appear among the
                // commodities.
                if (product == null) continue;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id",product.getmId());
                jsonObject.put("count",product.getmAmount());
                jsonObject.put("name",product.getmName());
                jsonObject.put("price",product.getmPrice());
                array.put(jsonObject);
            }
            jsonStringer.value(array);
            jsonStringer.key("payType");
            jsonStringer.value(payWay);
            jsonStringer.key("remark");
            // While the note still shows its placeholder text, an empty remark is sent instead.
            if (!mTvNote.getText().equals(getString(R.string.take_affirm_order_note_sub))) jsonStringer.value(mTvNote
                    .getText());
            else jsonStringer.value("");
            jsonStringer.key("totalFee");
            // With "#.00" there is no digit before the point for amounts under 1, e.g. 0.5 formats
            // as ".50"; the check below adds a leading "0".
            DecimalFormat df = new DecimalFormat("#.00");
            double total;
            if (mVoucher != null) { // exist the vouchers be used
                try {
                    // Goods 30, fee "5" and voucher "10" give 25.0, sent as "25.00"; if the fee
                    // can't be parsed, the catch leaves it out, giving 20.0.
                    total = ShopCar.getShopCar().getTotalPrice() + Float.valueOf(mHome.getmFreshFee())
                            - Float.valueOf(mVoucher.getmPrice());
                } catch (Exception e) {
                    total = ShopCar.getShopCar().getTotalPrice() - Float.valueOf(mVoucher.getmPrice());
                }
            } else {
                try {
                    total = ShopCar.getShopCar().getTotalPrice() + Float.valueOf(mHome.getmFreshFee());
                } catch (Exception e) {
                	 total = ShopCar.getShopCar().getTotalPrice();
                }
            }
            // A voucher worth more than the order would make the total negative, e.g. 8 - 10 = -2;
            // this clamps it to 0, which then formats as ".00" and becomes "0.00".
            if(total<=0){
    			total = 0;
    		}
            mTotalFee = df.format(total);
            if (mTotalFee.startsWith("."))
				mTotalFee = "0" + mTotalFee;
            jsonStringer.value(mTotalFee);
            jsonStringer.key("cardId");
            if (mVoucher != null) jsonStringer.value(mVoucher.getmId());
            else jsonStringer.value(0);
            jsonStringer.key("cardValue");
            if (mVoucher != null) jsonStringer.value(mVoucher.getmPrice());
            else jsonStringer.value(0);
            jsonStringer.key("loadId");
            jsonStringer.value(0);
            jsonStringer.key("firstOrder");
            // Tells the server whether this is the user's first order; the flag is cleared once an
            // order is accepted.
            jsonStringer.value(SharePreferenceUtils.getInstance(getActivity()).getFirstOrder());
            jsonStringer.endObject();
            mJson = jsonStringer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mJson;
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                // The response can arrive after the fragment has left its activity, and then
                // nothing here may touch the views.
                if (getActivity() == null || isDetached()) { return; }
                // Message 2307 goes to the inherited mLoadHandler; any pending one is removed
                // first, so only one stays queued.
                mLoadHandler.removeMessages(2307);
                mLoadHandler.sendEmptyMessage(2307);
                mTvCommit.setEnabled(true);
                // Any response that isn't an Order is ignored, apart from the steps above.
                if (object instanceof Order) {
                    Order o = (Order) object;
                    // An empty id means the server didn't create the order, and the user only gets
                    // an error toast.
                    if (!TextUtils.isEmpty(o.getmId())) {
                        mOrder = o;
                        SmartToast.makeText(getActivity(), R.string.post_order_success, Toast.LENGTH_SHORT).show();    
                        /**
    		        	 * clear local file cache
    		        	 */
    		        	SharePreferenceUtils.getInstance(getActivity()).clearFirstOrder();
    		        	SharePreferenceUtils.getInstance(getActivity()).saveFirstOrder(false);
                        if(mTotalFee.startsWith("."))
							mTotalFee="0"+mTotalFee;
                        try {
							// A total of zero, e.g. "0.00" after a voucher covers everything,
							// skips payment and reports success at once; a total that can't be
							// parsed does the same.
							if(Double.valueOf(mTotalFee)==0) {
								ManagerListener.newManagerListener().notifyPaySuccessListener();
								return;
							}
						} catch (Exception e) {
							ManagerListener.newManagerListener().notifyPaySuccessListener();
							return;
						}
                        if(payWay==PAY_WAY_ZHI_FU_BAO){
                        	// Payment for PAY_WAY_ZHI_FU_BAO runs through the inherited
                        	// onCommitOrder with the order id and total, and success is reported
                        	// only from its callback.
                        	onCommitOrder(210, o.getmId(),mTotalFee, "生鲜百货", new PayCallBack() {
      							
      							@Override
      							public void onPaySuccess() {
      								ManagerListener.newManagerListener().notifyPaySuccessListener();
      							}
      						});	
                        }else if (payWay==PAY_WAY_HUO_DAO_FU_KUAN) {
                        	// PAY_WAY_HUO_DAO_FU_KUAN needs no online payment, so success is
                        	// reported at once.
                        	ManagerListener.newManagerListener().notifyPaySuccessListener();
						} else if (payWay==PAY_WAY_WEI_XIN) {
							// The order id is passed twice; nothing is notified here, so this
							// screen moves on only once ManagerListener is told the payment's
							// outcome.
							WXPaymentImpl wxp = new WXPaymentImpl(getActivity(), o.getmId(), mTotalFee,o.getmId());
				    		 wxp.onPay();
						}else {
							ManagerListener.newManagerListener().notifyPaySuccessListener();
						}
                    } else {
                        SmartToast.makeText(getActivity(), R.string.error_for_post_order, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * to finish the backup Activity
     */
    protected void finishAffirmActivity() {
        // Closes this activity and the product activity beneath it, then empties the shop car so
        // the same goods aren't ordered again.
        AppManager.getAppManager().finishActivity(getActivity());
        AppManager.getAppManager().finishActivity(FreshAffirmProductActivity.class);
        ShopCar.getShopCar().emptyDishes();
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same detach guard as the success listener; otherwise it sends message 2307's
                // failure counterpart, 2306, and frees the commit button.
                if (getActivity() == null || isDetached()) { return; }
                AppLog.Loge(" data failed to load" + error.getMessage());
                mLoadHandler.removeMessages(2306);
                mLoadHandler.sendEmptyMessage(2306);
                mTvCommit.setEnabled(true);
                SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any child screen returning ADDRESS_SUCCESS sets the
        // address; data is read without a null check.
        if (resultCode == Constant.ADDRESS_SUCCESS) { // default address
            mAddressManage = (AddressManage) data.getSerializableExtra(IntentBundleKey.ADDRESS_EXTRA);
            if (mAddressManage != null) mTvAddress.setText(mAddressManage.getmName());
        }
        // The note shown is the tip text followed by the edited content, and getJson sends it
        // unless it equals the placeholder.
        if (requestCode == AffirmDialog.FLAG_NOTE && resultCode == Activity.RESULT_OK
                && data != null) {
            mTvNote.setText(data.getStringExtra(IntentBundleKey.AFFIRM_TIPS)
                    + data.getStringExtra(IntentBundleKey.AFFIRM_EDIT_CONTENT));
        }
        // Like the address, only the result code picks this branch.
        if (resultCode == Constant.VOUCHER_SUCCESS) {
            mVoucher = (Voucher) data.getSerializableExtra(IntentBundleKey.VOUCHER);
            if (mVoucher != null) {
                @SuppressWarnings("unused")
                float dec = Float.valueOf(mVoucher.getmPrice());
                mTvVoucher.setText("-￥" + mVoucher.getmPrice());
                NumberFormat moneyFormat = NumberFormat.getNumberInstance();
                moneyFormat.setMaximumFractionDigits(2);
                moneyFormat.setMinimumFractionDigits(2);
                // Goods 30, voucher "10" and fee "5" show 25.00; showTotalMoney then replaces the
                // text with its clamped version.
                mTvTotalMoney.setText("￥"
                        + moneyFormat.format((ShopCar.getShopCar().getTotalPrice()
                                - Float.valueOf(mVoucher.getmPrice()) + freshFee())));
                showTotalMoney();
            }
        }
    }

    @Override
	public void onPaySuccessListener() {
        if(mOrder!=null){
        	UISkip.toMyOrderActivity(getActivity(), mOrder.getmId(), false);
            finishAffirmActivity();
        }
	}

    @Override
	public void onPayFailListener() {
        if(mOrder!=null){
        	UISkip.toMyOrderActivity(getActivity(), mOrder.getmId(), false);
            finishAffirmActivity();
        }
	}

    private void requestDefaultAddress() {
        if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) { return; } // a guest has no address yet
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        url.setmBaseUrl("http://203.0.113.1/api/profile/address");
        // The request is scoped to the saved city and the saved user's id.
        url.setmGetParamPrefix("cityId").setmGetParamValues(
                SharePreferenceUtils.getInstance(getActivity()).getCity().getmId());
        url.setmGetParamPrefix("principal").setmGetParamValues(
                SharePreferenceUtils.getInstance(getActivity()).getUser().getId() + "");
        param.setmHttpURL(url);
        param.setmParserClassName(AddressManageParser.class.getName());
        RequestManager.getRequestData(getActivity(), createAddrReqSuccessListener(), createAddrReqErrorListener(),
                param);
    }

    private Response.Listener<Object> createAddrReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                // The response is logged before the detach check, so it is logged even when it is
                // then discarded.
                AppLog.Logd(object.toString());
                if (isDetached()) { return; }
                // The first address marked as default is taken; if none is, mAddressManage stays
                // null and commit asks the user for one.
                ArrayList<AddressManage> list = (ArrayList<AddressManage>) object;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isDefault()) {
                            mAddressManage = list.get(i); // the defaulted the address
                            mTvAddress.setText(mAddressManage.getmName());
                            return;
                        }
                    }
                }
            }
        };
    }

    /**
     * A failed address request is ignored, leaving the address for the user to pick by hand.
     */
    private Response.ErrorListener createAddrReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    /**
     * Uses freshFee, so a bad fee counts as 0 here, unlike in getJson, where a bad fee goes
     * through the catch instead.
     */
    private void showTotalMoney() {
        NumberFormat moneyFormat = NumberFormat.getNumberInstance();
        moneyFormat.setMaximumFractionDigits(2);
        moneyFormat.setMinimumFractionDigits(2);
        double total;
        // The four branches cover voucher and home being present or absent, e.g. goods 12.5 with
        // fee "3" and no voucher give 15.5, shown as "15.50".
        if (mVoucher != null&&mHome!=null) {
            total = ShopCar.getShopCar().getTotalPrice() - Float.valueOf(mVoucher.getmPrice())
                    + freshFee();
        } else if (mVoucher != null) {
            total = ShopCar.getShopCar().getTotalPrice() - Float.valueOf(mVoucher.getmPrice());
        } else if (mHome != null) {
            total = ShopCar.getShopCar().getTotalPrice() + freshFee();
        } else {
            total = ShopCar.getShopCar().getTotalPrice();
        }
        // Clamped as in getJson, e.g. goods 8 with a 20 voucher show 0.00 rather than a negative
        // amount.
        if(total<=0){
			total = 0;
		}
        String s = moneyFormat.format(total);
        if(s.startsWith("."))
			s="0"+s;
        mTvTotalMoney.setText("￥" + s);

    }

    /** The circle's fresh delivery fee; an empty or non-numeric one counts as none. */
    private double freshFee() {
        try {
            // A null mHome or fee makes Double.valueOf throw as surely as a non-numeric fee does,
            // and the catch returns 0 in all of these cases.
            return Double.valueOf(mHome.getmFreshFee());
        } catch (Exception e) {
            return 0;
        }
    }
}
