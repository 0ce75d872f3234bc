/*
 * Plus/minus counter that binds either to a dish or to a score reward in the cart. The Product
 * attach methods and onAttachView(Score) pick the cart's own equal instance where one exists.
 * Clicks then call ShopCar update methods, and initDish redraws the dish count. With the clickable
 * flag off, the buttons are hidden and a read-only count such as "x3" is shown. With the dialog
 * flag on, removing the last unit first asks for confirmation.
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

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.mine.bean.Score;
import com.obvevex.busylife.util.AlertDialogUtils;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylifeclient.R;

import java.util.List;

public class DishUpdateView extends LinearLayout implements View.OnClickListener {

	Context mContext;
	ImageButton mAddIcon;
	ImageButton mMinusIcon;
	TextView mNumText;

	/**
	 * Kept so the confirm and cancel listeners can dismiss the dialog they were shown with.
	 */
	private Dialog mDialog;

	private Product mDish;

	/**
	 * Set only by onAttachView(Score) and never cleared; while non-null, add updates the score
	 * instead of the dish, and minus updates both if both are bound.
	 */
	private Score mScore;

	private boolean mIsWithDialog;

	/**
	 * Overrides View.setClickable without calling super, so it only changes this flag, which takes
	 * effect at the next attach call.
	 */
	private boolean mClickable;

	private ProductUpdateAmountView.ProductAmountChangeListener mAmountChangeListener;

	public DishUpdateView(Context context) {
		this(context, null);
	}

	public DishUpdateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DishUpdateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ProductUpdateAmountView);
		// Attribute 0 sets the dialog flag, default false, and attribute 1 sets the clickable
		// flag, default true.
		mIsWithDialog = a.getBoolean(0, false);
		mClickable = a.getBoolean(1, true);
		a.recycle();
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.shop_product_amount, null);
		mAddIcon = (ImageButton) contentView
				.findViewById(R.id.imgbtn_product_add);
		mMinusIcon = (ImageButton) contentView
				.findViewById(R.id.imgbtn_product_minus);
		mNumText = (TextView) contentView.findViewById(R.id.txt_product_num);
		mAddIcon.setOnClickListener(this);
		mMinusIcon.setOnClickListener(this);
		// Any earlier children are cleared so the view holds only the inflated row.
		removeAllViews();
		addView(contentView);
	}

	@Override
	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}

	public void setOnProductAmountChangeListener(
			ProductUpdateAmountView.ProductAmountChangeListener listener) {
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

	public void onAttachView(Product dish) {
		List<Product> mShopDishList = ShopCar.getShopCar().getShopDishList();
		// When both the cart and the original order are empty, the argument's amount is reset to 0
		// so an old count is not shown.
		if (mShopDishList == null || mShopDishList.size() == 0) {
			if (ShopCar.getShopCar().getOriginShopDishList() == null
					|| ShopCar.getShopCar().getOriginShopDishList().size() == 0) {
				dish.setmAmount(0);
			}
		}
		// contains and indexOf use equals, so an equal cart entry replaces the argument and later
		// clicks change the cart's own instance.
		if ((mShopDishList != null) && mShopDishList.contains(dish)) {
			mDish = mShopDishList.get(mShopDishList.indexOf(dish));
		} else {
			mDish = dish;
		}
		initDish();

		// Read-only mode rebinds to the equal original-order entry, marks it not editable, shows
		// its count as for example "x2" and hides both buttons.
		if (!mClickable) {
			List<Product> origin = ShopCar.getShopCar()
					.getOriginShopDishList();
			if ((origin != null) && origin.contains(dish)) {
				mDish = origin.get(origin.indexOf(dish));
				mDish.setmEditable(false);
			} else {
				mDish = dish;
			}
			mNumText.setText("x" + String.valueOf(mDish.getmAmount()));
			mNumText.setBackgroundDrawable(null);
			mAddIcon.setVisibility(View.INVISIBLE);
			mMinusIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 检查是否有推荐菜
	 */
	public void onAttachRecommend(Product dish) {
		List<Product> mShopDishList = ShopCar.getShopCar().getShopDishList();
		if (mShopDishList == null || mShopDishList.size() == 0) {
			if (ShopCar.getShopCar().getOriginShopDishList() == null
					|| ShopCar.getShopCar().getOriginShopDishList().size() == 0) {
				dish.setmAmount(0);
			}
		}
		mDish = dish;
		if (mShopDishList != null) {
			// Takes the first recommended entry in the cart and stops there. If no entry is
			// recommended, or the list is null or empty, the argument is used.
			for (int j = 0; j < mShopDishList.size(); j++) {
				Product product = mShopDishList.get(j);
				if (product.isRecommend() == true) {
					mDish = mShopDishList.get(j);
					break;
				} else {
					mDish = dish;
				}
			}
		}
		AppLog.Logd("Shi", "DishUpdateView:::" + mDish.isRecommend());
		// Called with the same true flag the add button uses, so each attach updates the cart with
		// the chosen dish before the counter is drawn.
		ShopCar.getShopCar().updateRecommendDish(mDish,true);
		initDish();
		
		if (!mClickable) {
			List<Product> origin = ShopCar.getShopCar()
					.getOriginShopDishList();
			if ((origin != null) && origin.contains(dish)) {
				mDish = origin.get(origin.indexOf(dish));
				mDish.setmEditable(false);
			} else {
				mDish = dish;
			}
			mNumText.setText("x" + String.valueOf(mDish.getmAmount()));
			mNumText.setBackgroundDrawable(null);
			mAddIcon.setVisibility(View.INVISIBLE);
			mMinusIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows all three controls, then hides the count and the minus button when the amount is zero
	 * or less. Example: amount 2 shows "2" with both buttons; amount 0 shows only add. The change
	 * listener fires on every redraw, attach calls included.
	 */
	private void initDish() {
		mNumText.setVisibility(View.VISIBLE);
		mMinusIcon.setVisibility(View.VISIBLE);
		mAddIcon.setVisibility(View.VISIBLE);
		int num = mDish.getmAmount();
		if (mNumText != null && num > 0) {
			mNumText.setText(String.valueOf(num));
		} else {
			mNumText.setVisibility(View.INVISIBLE);
			mMinusIcon.setVisibility(View.INVISIBLE);
		}
		mNumText.setBackgroundResource(R.drawable.shop_car_num_bg);
		if (mAmountChangeListener != null) {
			mAmountChangeListener.onChange();
		}
	}

	/**
	 * Score version of the product binding: it prefers the cart's equal Score and applies the same
	 * visibility rules to getmNum, but it does not notify the change listener.
	 */
	public void onAttachView(Score reward) {
		List<Score> mShopScoreList = ShopCar.getShopCar().getShopScoreList();
		if ((mShopScoreList != null) && mShopScoreList.contains(reward)) {
			mScore = mShopScoreList.get(mShopScoreList.indexOf(reward));
		} else {
			mScore = reward;
		}
		mNumText.setVisibility(View.VISIBLE);
		mMinusIcon.setVisibility(View.VISIBLE);
		mAddIcon.setVisibility(View.VISIBLE);

		int num = mScore.getmNum();
		if (mNumText != null && num > 0) {
			mNumText.setText(String.valueOf(num));
		} else {
			mNumText.setVisibility(View.INVISIBLE);
			mMinusIcon.setVisibility(View.INVISIBLE);
		}
		mNumText.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.shop_car_num_bg));

		if (!mClickable) {
			mNumText.setText("x" + String.valueOf(mScore.getmNum()));
			mNumText.setBackgroundDrawable(null);
			mAddIcon.setVisibility(View.INVISIBLE);
			mMinusIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_product_add:
			// A bound score takes this path, and the counter is not redrawn afterwards.
			if (mScore != null) {
				ShopCar.getShopCar().updateScore(mScore, true);
			} else {
				AppLog.Logd("Shi", "DishUpdateView:::" + mDish.isRecommend());
				if (mDish.isRecommend() == true) {
					ShopCar.getShopCar().updateRecommendDish(mDish, true);
				} else {
					mDish.setSelected(true);
					ShopCar.getShopCar().updateDish(mDish, true);
				}
				initDish();
			}
			break;
		case R.id.imgbtn_product_minus:
			if (mScore != null) {
				// At one unit or fewer, the dialog flag decides between asking first and removing
				// at once.
				if (mScore.getmNum() <= 1) {
					if (mIsWithDialog) {
						mDialog = AlertDialogUtils.displayMyAlertChoice(
								mContext,
								R.string.cancel,
								R.string.score_shop_del_confirm_message,
								R.string.confirm, mConfirmListener, R.string.cancel,
								mCancelListener);
						mDialog.show();
					} else {
						ShopCar.getShopCar().updateScore(mScore, false);
					}
				} else {
					ShopCar.getShopCar().updateScore(mScore, false);
				}
			}
			// Not an else branch: with both a score and a dish bound, one click decrements both.
			if (mDish != null) {
				// At one unit the removal also clears the selected flag; with the dialog flag on,
				// the cart stays unchanged until the confirm listener runs.
				if (mDish.getmAmount() <= 1) {
					if (mIsWithDialog) {
						mDialog = AlertDialogUtils.displayMyAlertChoice(
								mContext,
								R.string.cancel,
								R.string.dish_shop_del_confirm_message,
								R.string.confirm, mConfirmListener, R.string.cancel,
								mCancelListener);
						mDialog.show();
					} else if (mDish.isRecommend() == true) {
						ShopCar.getShopCar().updateRecommendDish(mDish, false);
						mDish.setSelected(false);
					} else {
						ShopCar.getShopCar().updateDish(mDish, false);
						mDish.setSelected(false);
					}
				} else if (mDish.isRecommend() == true) {
					ShopCar.getShopCar().updateRecommendDish(mDish, false);
				} else {
					ShopCar.getShopCar().updateDish(mDish, false);
				}
				// Redraws at once, so while the dialog is open the old amount is still shown.
				initDish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Confirm removes the bound score if there is one, otherwise the dish, then closes the dialog;
	 * only the dish case redraws the counter.
	 */
	private OnClickListener mConfirmListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mScore != null) {
				ShopCar.getShopCar().updateScore(mScore, false);
			} else if (mDish != null) {
				// the same removal as minus without the dialog
				if (mDish.isRecommend() == true) {
					ShopCar.getShopCar().updateRecommendDish(mDish, false);
				} else {
					ShopCar.getShopCar().updateDish(mDish, false);
				}
				mDish.setSelected(false);
				initDish();
			}
			mDialog.dismiss();
		}
	};
	/**
	 * Cancel closes the dialog and leaves the cart unchanged.
	 */
	private OnClickListener mCancelListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mDialog.dismiss();
		}
	};
}
