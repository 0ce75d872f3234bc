/*
 * Binds a list of Tyrant records to rows of item_tyrant_have for a list widget. The list is held
 * by reference, and updateList swaps it and asks the widget to redraw; getCount reports zero rows
 * while it is null. getView inflates a row once and caches its seven TextViews in a ViewHolder
 * stored as the view's tag. It then fills them from the Tyrant at that position and attaches
 * TyrantClickListener objects to the delete and use labels.
 */
package com.obvevex.busylife.model.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.model.mine.bean.Tyrant;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

public class TyrantHaveAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Tyrant> mList;

	public TyrantHaveAdapter(Context context, ArrayList<Tyrant> list) {
		mContext = context;
		mList = list;
	}

	public void updateList(ArrayList<Tyrant> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the widget asks for no row views until updateList
		// supplies a list.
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
		// A null convertView means there is no recycled row, so the row is inflated and its views
		// are looked up once. The holder is stored in the tag so recycled rows can skip
		// findViewById.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_tyrant_have, null);
			vh.mDelete = (TextView) convertView.findViewById(R.id.ihave_delete);
			vh.mFrom = (TextView) convertView.findViewById(R.id.ihave_from);
			vh.mName = (TextView) convertView.findViewById(R.id.ihave_pro_name);
			vh.mPrice = (TextView) convertView.findViewById(R.id.ihave_price);
			vh.mTime = (TextView) convertView.findViewById(R.id.ihave_time);
			vh.mUsed = (TextView) convertView.findViewById(R.id.ihave_used);
			vh.mUse = (TextView) convertView.findViewById(R.id.ihave_use);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Tyrant mTyrant = mList.get(position);
		if (mTyrant != null) {
			vh.mFrom.setText(mContext.getString(R.string.tyrant_from,
					mTyrant.getmPeople()));
			// Passes the text just set through Utility.setText with a color resource and indices 2
			// to length minus 3. For a 12-character string, that range is 2 to 9.
			vh.mFrom.setText(Utility.setText(mContext, vh.mFrom.getText().toString(),
					R.color.deliver_color, 2,
					vh.mFrom.getText().toString().length() - 3));
			vh.mTime.setText(mTyrant.getmTime());
			Product product = mTyrant.getmProduct();
			if (product != null) {
				vh.mPrice.setText(mContext.getString(R.string.tyrant_price,
						product.getmPrice()));
				vh.mName.setText(product.getmName());
			}
			vh.mDelete.setOnClickListener(new TyrantClickListener(mContext,
					mTyrant, vh.mDelete.getText().toString(), true));
			// Both branches set the visibility of both labels because a recycled row may still
			// show the other state. INVISIBLE keeps the hidden label's layout space.
			if (!mTyrant.ismUsed()) {
				vh.mUse.setVisibility(View.VISIBLE);
				vh.mUsed.setVisibility(View.INVISIBLE);
				vh.mUse.setOnClickListener(new TyrantClickListener(mContext,
						mTyrant, vh.mUse.getText().toString(), false));
			} else {
				vh.mUsed.setVisibility(View.VISIBLE);
				vh.mUse.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private TextView mTime;
		private TextView mName;
		private TextView mPrice;
		private TextView mUsed;
		private TextView mFrom;
		private TextView mUse;
		private TextView mDelete;
	}
}
