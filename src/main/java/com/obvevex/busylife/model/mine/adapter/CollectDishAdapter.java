/*
 * Shows a list of saved dishes as rows with an image, name, sold count and price. It keeps the
 * same adapter pattern as the store list: a swappable list reference, a null-safe count, and
 * recycled rows bound through a ViewHolder tag.
 */
package com.obvevex.busylife.model.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.util.ImageLoaderUtil;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

public class CollectDishAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<Product> mList;

	public CollectDishAdapter(Context context, ArrayList<Product> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void updateList(ArrayList<Product> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list yields a new empty Product rather than null.
		return mList != null ? mList.get(position) : new Product();
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_collect_dish, null);
			mViewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.idish_icon);
			mViewHolder.mName = (TextView) convertView
					.findViewById(R.id.idish_name);
			mViewHolder.mNum = (TextView) convertView
					.findViewById(R.id.idish_num);
			mViewHolder.mPrice = (TextView) convertView
					.findViewById(R.id.idish_price);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Each bind resets image and text, so no value from a recycled row's earlier dish can
		// remain.
		Utility.setImageResource(mContext, mViewHolder.mImageView, mList
				.get(position).getmImg(),
				ImageLoaderUtil.mHallIconLoaderOptions);
		mViewHolder.mName.setText(mList.get(position).getmName());
		// The sold count fills the collect_dish_num format string from resources.
		mViewHolder.mNum.setText(mContext.getString(R.string.collect_dish_num,
				mList.get(position).getmSold()));
		// The price is passed through Utility.dot2 before being placed into the collect_dish_price
		// format.
		mViewHolder.mPrice.setText(mContext.getString(
				R.string.collect_dish_price,
				Utility.dot2(mList.get(position).getmPrice())));
		return convertView;
	}

	class ViewHolder {
		private ImageView mImageView;
		private TextView mName;
		private TextView mNum;
		private TextView mPrice;
	}
}
