/*
 * Bottom-anchored dialog that lists the shopping cart's dishes with their total count and price,
 * read from the ShopCar singleton. It registers itself as an order listener when created, and each
 * notify call re-reads the count, the price and the dish list. The commit button hands off to the
 * hosting fragment through ITakingOrder and then dismisses. The cart icon only dismisses.
 * Registration is undone only by onDestroy, which the owner calls.
 */
package com.obvevex.busylife.util.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.busylife.bizz.shopcar.OnOrderDishListener;
import com.obvevex.busylife.bizz.shopcar.OnOrderLisManager;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.take.fragment.TakeDishListFragment;
import com.obvevex.busylife.util.adapter.ShopCarAdapter;
import com.obvevex.busylifeclient.R;

public class CustomShopCarDialog extends Dialog implements OnOrderDishListener{

	private ListView mListView;
	
	private ShopCarAdapter mShopCarAdapter;

	private Context mContext;

	private TextView mDishNumTv;

	private TextView mDishPriceTv;

	private TextView mTakingOrderTv;
	

	private ITakingOrder mITakingOrder;
	
	private ImageView mShopCarContainer;
	
	public CustomShopCarDialog(TakeDishListFragment fragment) {
		super(fragment.getActivity(), R.style.customPopUpDialogTheme);
		this.mContext = fragment.getActivity();
		// The fragment must implement ITakingOrder, or this cast throws ClassCastException while
		// the dialog is being built.
		this.mITakingOrder = (ITakingOrder) fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window theWindow = this.getWindow();
		theWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		this.setContentView(R.layout.fragment_shop_car);
		WindowManager.LayoutParams lp = theWindow.getAttributes();
		// Registered here so that cart changes reach notify; dismissing the dialog leaves it
		// registered until onDestroy runs.
		OnOrderLisManager.newOrderDishLisManager().onRegisterOrderDishListener(this);
		theWindow.setAttributes(lp);
		theWindow.setBackgroundDrawable(null);
		// Full width and a fixed height of 500 pixels, kept at the bottom by the gravity set
		// above.
		theWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, 500);
		initView();
		
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	private void initView() {
		mListView = (ListView) this.findViewById(R.id.shopcar_dialog_listview);
		mShopCarAdapter = new ShopCarAdapter(mContext,
				ShopCar.getShopCar().getNewShopDishList());
		mListView.setAdapter(mShopCarAdapter);
		
		mDishNumTv = (TextView) this.findViewById(R.id.shopcar_dialog_count);
		mDishPriceTv = (TextView) this.findViewById(R.id.shopcar_dialog_price);

		// Concatenating with an empty string makes the sum plain text for setText.
		mDishNumTv.setText(ShopCar.getShopCar().getShopAmountSum() + "");
		mDishPriceTv.setText(mContext.getString(R.string.shop_car_total_price,ShopCar.getShopCar().getTotalPrice()));
		
		mTakingOrderTv = (TextView) this.findViewById(R.id.shopcar_dialog_commit);
		mTakingOrderTv.setOnClickListener(mListener);
		
		mShopCarContainer = (ImageView) this.findViewById(R.id.shopcar_dialog_open);
		mShopCarContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomShopCarDialog.this.dismiss();
			}
		});
	}

	

	/**
	 * Called through OnOrderDishListener; the bundle is ignored and every value is read again from
	 * the cart, including the adapter's list.
	 */
	@Override
	public void notify(Bundle bundle) {
		mDishNumTv.setText(ShopCar.getShopCar().getShopAmountSum() + "");
		mDishPriceTv.setText(mContext.getString(R.string.shop_car_total_price,ShopCar.getShopCar().getTotalPrice()));
		mShopCarAdapter.updateList(ShopCar.getShopCar().getNewShopDishList());
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The fragment is told about the order first, then the dialog closes.
			mITakingOrder.onTakingOrder();
			CustomShopCarDialog.this.dismiss();

		}
	};
	public interface ITakingOrder{
		void onTakingOrder();
	}
	
	public void onDestroy(){
		OnOrderLisManager.newOrderDishLisManager().onUnRegisterOrderDishListener(this);
	}

}
