package com.obvevex.busylife.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.view.DishUpdateView;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * Rows of the cart sheet: name, price and the amount control of each dish in the cart.
 */
public class ShopCarAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Product> mDatas;

	public ShopCarAdapter(Context context, ArrayList<Product> datas) {
		mContext = context;
		mDatas = datas;
	}

	public void updateList(ArrayList<Product> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Product getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_car, parent, false);
		}
		Product dish = getItem(position);
		((TextView) convertView.findViewById(R.id.dish_name)).setText(dish.getmName());
		((TextView) convertView.findViewById(R.id.dish_price)).setText("\uffe5" + Utility.dot2(dish.getmPrice()));
		DishUpdateView update = (DishUpdateView) convertView.findViewById(R.id.dish_update_view);
		update.setClickable(true);
		update.onAttachView(dish);
		return convertView;
	}
}
