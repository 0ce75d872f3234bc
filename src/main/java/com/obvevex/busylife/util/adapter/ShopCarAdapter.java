package com.obvevex.busylife.util.adapter;

import android.content.Context;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.view.DishUpdateView;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * Rows of the cart sheet: name, price and the amount control of each dish in the cart.
 */
public class ShopCarAdapter extends CommonAdapter<Product> {

	public ShopCarAdapter(Context context, ArrayList<Product> datas) {
		super(context, datas, R.layout.item_shop_car);
	}

	@Override
	public void convert(ViewHolder holder, Product dish, int position) {
		holder.setText(R.id.dish_name, dish.getmName());
		holder.setText(R.id.dish_price, "\uffe5" + Utility.dot2(dish.getmPrice()));
		DishUpdateView update = holder.getView(R.id.dish_update_view);
		update.setClickable(true);
		update.onAttachView(dish);
	}
}
