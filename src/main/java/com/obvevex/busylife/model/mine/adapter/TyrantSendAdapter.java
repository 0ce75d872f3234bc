/*
 * Binds Tyrant records to rows of item_tyrant_send, showing store, time, product name, price,
 * amount and total, with delete, show and link buttons. The list is held by reference, and
 * updateList replaces it and asks the widget to redraw; getCount returns zero while it is null.
 * getView inflates a row once and caches nine views in a ViewHolder kept as the row's tag. Each
 * bind then creates new TyrantClickListener objects for the three buttons, each given a label
 * string and false.
 */
package com.obvevex.busylife.model.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.model.mine.bean.Tyrant;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

public class TyrantSendAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Tyrant> mList;

	public TyrantSendAdapter(Context context, ArrayList<Tyrant> list) {
		mContext = context;
		mList = list;
	}

	public void updateList(ArrayList<Tyrant> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : new Tyrant();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// With no recycled view, the row is inflated and all nine views are looked up once. The
		// holder goes into the tag, and the else branch reads it back for reused rows.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_tyrant_send, null);
			vh.mDelete = (Button) convertView.findViewById(R.id.isend_delete);
			vh.mLink = (Button) convertView.findViewById(R.id.isend_link);
			vh.mNum = (TextView) convertView.findViewById(R.id.isend_pro_num);
			vh.mProName = (TextView) convertView
					.findViewById(R.id.isend_pro_name);
			vh.mProPrice = (TextView) convertView
					.findViewById(R.id.isend_pro_price);
			vh.mShop = (TextView) convertView.findViewById(R.id.isend_store_name);
			vh.mShow = (Button) convertView.findViewById(R.id.isend_show);
			vh.mTime = (TextView) convertView.findViewById(R.id.isend_time);
			vh.mTotal = (TextView) convertView.findViewById(R.id.isend_total);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Tyrant mTyrant = mList.get(position);
		if (mTyrant != null) {
			vh.mShop.setText(mTyrant.getmStoreName());
			vh.mTime.setText(mTyrant.getmTime());
			Product product = mTyrant.getmProduct();
			if (product != null) {
				vh.mProName.setText(product.getmName());
				// Price and amount get literal prefixes instead of string resources. For example,
				// a price of 25 shows as ￥25 and an amount of 2 shows as x2.
				vh.mProPrice.setText("￥" + product.getmPrice());
				vh.mNum.setText("x" + product.getmAmount());
			}
			vh.mTotal.setText(mContext.getString(R.string.tyrant_price,
					mTyrant.getmTotalPrice()));
			// Passes the formatted total through Utility.setText with a color resource over the
			// range from index 3 to the TextView's own text length.
			vh.mTotal.setText(Utility.setText(mContext, vh.mTotal.getText()
					.toString(), R.color.login_btn, 3, vh.mTotal.length()));
			vh.mDelete.setOnClickListener(new TyrantClickListener(mContext,
					mTyrant, vh.mDelete.getText().toString(), false));
			// The label is the unformatted tyrant_get, which the listener compares with; the
			// button itself shows the formatted text.
			vh.mShow.setOnClickListener(new TyrantClickListener(mContext,
					mTyrant, mContext.getString(R.string.tyrant_get), false));
			vh.mShow.setText(mContext.getString(R.string.tyrant_get,
					mTyrant.getmReceived()));
			// As with the delete button, the listener gets the label text read from the inflated
			// layout, not from the Tyrant.
			vh.mLink.setOnClickListener(new TyrantClickListener(mContext,
					mTyrant, vh.mLink.getText().toString(), false));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView mTime;
		private TextView mProName;
		private TextView mProPrice;
		private TextView mShop;
		private TextView mNum;
		private TextView mTotal;
		private Button mDelete;
		private Button mLink;
		private Button mShow;
	}
}
