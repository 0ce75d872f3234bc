/*
 * Lists Order entries one row each, with a header label and a nested product list in every row.
 * getView reuses rows through a ViewHolder stored as the view tag. Position 0 gets a fixed red
 * caption and every other position gets the order's own name in black. A fresh CommonAdapter over
 * that order's products then fills the row's inner MyListView. Each product line shows its name,
 * its amount after "X", and amount times price passed through Utility.dot2 after a currency sign.
 */
package com.obvevex.busylife.model.order.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.model.order.bean.Order;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.view.MyListView;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

public class SupervisorAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<Order> mList;

	public SupervisorAdapter(Activity activity, ArrayList<Order> list) {
		this.mActivity = activity;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list yields an empty adapter rather than failing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : new Order();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Child views are inflated and looked up only when no recycled row is offered; recycled
		// rows carry their holder in the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_supervisor_info, null);

			holder.mListView = (MyListView) convertView
					.findViewById(R.id.supervisor_info_item_list);
			holder.mTvCustomerName = (TextView) convertView
					.findViewById(R.id.supervisor_info_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Order order = mList.get(position);
		ArrayList<Product> list = order.getmList();
		// Row 0 always gets the fixed caption whatever the order's name is, so the first list
		// entry must be the order that caption belongs to.
		if (position == 0) {
			holder.mTvCustomerName.setText("发起人");
			holder.mTvCustomerName.setTextColor(mActivity.getResources().getColor(R.color.TextColor_RED));
		} else {
			holder.mTvCustomerName.setText(order.getmName());
			holder.mTvCustomerName.setTextColor(mActivity.getResources().getColor(R.color.TextColorBLACK));
		}

		// A new inner adapter is made on every bind, so a recycled row never keeps the products of
		// the order it showed before.
		CommonAdapter<Product> adapter = new CommonAdapter<Product>(mActivity,
				list, R.layout.item_supervisor_prodict) {

			@Override
			public void convert(com.obvevex.busylife.util.adapter.ViewHolder holder, Product item, int position) {
				holder.setText(R.id.supercisor_product_item_name,
						item.getmName());
				holder.setText(R.id.supercisor_product_item_count, "X"
						+ item.getmAmount());
				// For amount 3 and price 2.5, the value passed to Utility.dot2 is 7.5.
				holder.setText(R.id.supercisor_product_item_money, "￥"
						+ Utility.dot2(item.getmAmount() * item.getmPrice()));
			}

		};

		holder.mListView.setAdapter(adapter);
		return convertView;
	}

	class ViewHolder {
		private MyListView mListView;
		private TextView mTvCustomerName;
	}
}
