/*
 * Cart counter for a product that shows a single add button while the amount is zero and an
 * add/minus row with the count once it is positive. onAttachView binds the product, preferring the
 * cart's equal instance. Clicks update the ShopCar, redraw through init and notify the change
 * listener. Products that are not enabled are refused with a toast. In non-clickable mode the
 * original order's count is shown read-only.
 */
package com.obvevex.busylife.util.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylifeclient.R;

import java.util.List;

public class ProductUpdateAmountView extends LinearLayout implements
		View.OnClickListener {
	private boolean isWithDialog;
	private Context mContext;
	private Dialog mDialog;
	private ProductAmountChangeListener mAmountChangeListener;
	private Product mProduct;
	/**
	 * authLogin calls login when no usable user is stored.
	 */
	public interface ShopCallBack {
		public void onSuccess();

		public void onFail(String error);

		public void login();
	}
	private ShopCallBack mCallBack;
	private boolean mClickable;
	/**
	 * Amount last read by init.
	 */
	private int num;
	private int mUserId;

	public ProductUpdateAmountView(Context context) {
		this(context, null);
	}

	public ProductUpdateAmountView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProductUpdateAmountView(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ProductUpdateAmountView);
		isWithDialog= a.getBoolean(0, false);
		// The clickable flag defaults to false here, unlike DishUpdateView, so the layout must
		// enable the buttons.
		mClickable = a.getBoolean(1, false);
        a.recycle();
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.view_product_update_amount, null);
		mAddIcon = (ImageButton) contentView
				.findViewById(R.id.view_product_update_amount_ib_add);
		mAddIcon.setOnClickListener(this);

		mMinusIcon = (ImageButton) contentView
				.findViewById(R.id.view_product_update_amount_ib_minus);
		mMinusIcon.setOnClickListener(this);

		mAddOnlyIcon = (ImageButton) contentView
				.findViewById(R.id.view_product_update_amount_ib_add_only);
		mAddOnlyIcon.setOnClickListener(this);

		mNumText = (TextView) contentView
				.findViewById(R.id.view_product_update_amount_tv_num);
		mLlAddMinus=(LinearLayout) contentView.findViewById(R.id.view_product_update_amount_ll_add_and_minus);
		removeAllViews();
		addView(contentView);
	}

	@Override
	public void setClickable(boolean clickable) {
		this.mClickable = clickable;
	}

	private ImageButton mAddIcon;
	private ImageButton mMinusIcon;
	private ImageButton mAddOnlyIcon;
	private TextView mNumText;
	private LinearLayout mLlAddMinus;

	public void setOnProductAmountChangeListener(
			ProductAmountChangeListener listener) {
		this.mAmountChangeListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void onAttachView(Product product) {
		List<Product> mShopDishList = ShopCar.getShopCar().getShopDishList();
		// When both the cart and the original order are empty, the argument's amount is reset to
		// 0.
		if (mShopDishList == null || mShopDishList.size() == 0) {
			if (ShopCar.getShopCar().getOriginShopDishList() == null
					|| ShopCar.getShopCar().getOriginShopDishList().size() == 0) {
				product.setmAmount(0);
			}
		}
		// An equal cart entry replaces the argument, so clicks change the cart's own instance.
		if ((mShopDishList != null) && mShopDishList.contains(product)) {
			mProduct = mShopDishList.get(mShopDishList.indexOf(product));
		} else {
			mProduct = product;
		}
		init();
		// Read-only mode rebinds to the equal original-order entry, marks it not editable and
		// shows for example "x2".
		if (!mClickable) {
			List<Product> origin = ShopCar.getShopCar()
					.getOriginShopDishList();
			if ((origin != null) && origin.contains(product)) {
				mProduct = origin.get(origin.indexOf(product));
				mProduct.setmEditable(false);
			} else {
				mProduct = product;
			}
			mNumText.setText("x" + String.valueOf(mProduct.getmAmount()));
			mNumText.setBackgroundDrawable(null);
			// the label shows at zero too, and the add-only button is not offered
			mAddOnlyIcon.setVisibility(View.GONE);
			mLlAddMinus.setVisibility(View.VISIBLE);
			mAddIcon.setVisibility(View.INVISIBLE);
			mMinusIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Example: amount 0 hides the add/minus row and shows the add-only button; amount 3 shows "3"
	 * in the row. It does not notify the listener; the click handlers do that after calling it.
	 */
	private void init() {
		num =  mProduct.getmAmount();
		if (mNumText != null && num > 0) {
			mAddOnlyIcon.setVisibility(View.GONE);
			mLlAddMinus.setVisibility(View.VISIBLE);
			mNumText.setText(String.valueOf(num));
		} else {
			mLlAddMinus.setVisibility(View.GONE);
			mAddOnlyIcon.setVisibility(View.VISIBLE);
		}
		mNumText.setBackgroundResource(R.color.background_gray);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_product_update_amount_ib_add:
			// A product that is not enabled is not added; a toast is shown instead.
			if (mProduct.isEnable()) {
				ShopCar.getShopCar().updateDish(mProduct, true);
				mProduct.setSelected(true);
				init();
				if (mAmountChangeListener != null) {
					mAmountChangeListener.onChange();
				}
			} else {
				SmartToast.makeText(mContext, R.string.error_for_invite,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.view_product_update_amount_ib_minus:
			// Removing the last unit also switches back to add-only and clears the selected flag;
			// init then applies the same switch from the new amount.
			if (mProduct.getmAmount() <= 1) {
				ShopCar.getShopCar().updateDish(mProduct, false);
				mLlAddMinus.setVisibility(View.GONE);
				mAddOnlyIcon.setVisibility(View.VISIBLE);
				mProduct.setSelected(false);
			}else{
				ShopCar.getShopCar().updateDish(mProduct, false);
			}
			init();
			if (mAmountChangeListener != null) {
				mAmountChangeListener.onChange();
			}
			break;
		// Used while the amount is zero and behaves like add; init repeats the explicit visibility
		// switch.
		case R.id.view_product_update_amount_ib_add_only:
			if (mProduct.isEnable()) {
				ShopCar.getShopCar().updateDish(mProduct, true);
				mAddOnlyIcon.setVisibility(View.GONE);
				mLlAddMinus.setVisibility(View.VISIBLE);
				mProduct.setSelected(true);
				init();
				if (mAmountChangeListener != null) {
					mAmountChangeListener.onChange();
				}
			} else {
				SmartToast.makeText(mContext, R.string.error_for_invite,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true and records the id when a stored user has an id of zero or more. Otherwise it
	 * asks the callback, if one is set, to start login and returns false.
	 */
	private boolean authLogin() {
		boolean mUserIsValid = true;
		User user = SharePreferenceUtils.getInstance(mContext).getUser();
		if (user != null && user.getId() >= 0) {
			mUserId = user.getId();
			if (mUserId > 0) {
			
			}
		} else {
			if (mCallBack != null) {
				mCallBack.login();
			}
			mUserIsValid = false;
		}
		return mUserIsValid;
	}

	public interface ProductAmountChangeListener {
		void onChange();
	}
}
