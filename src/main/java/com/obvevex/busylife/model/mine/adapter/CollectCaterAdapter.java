/*
 * Shows a list of saved stores as rows with an icon, name, class text and a row of stars. The list
 * is held by reference and can be swapped through updateList, which tells the view to redraw. Rows
 * are recycled through a ViewHolder stored as the view's tag, so each call to getView only rebinds
 * data to views already found.
 */
package com.obvevex.busylife.model.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.busylife.bean.Store;
import com.obvevex.busylife.util.ImageLoaderUtil;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

public class CollectCaterAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<Store> mList;

	public CollectCaterAdapter(Context context, ArrayList<Store> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * Replaces the backing list reference and triggers a redraw; passing null makes getCount
	 * report 0.
	 */
	public void updateList(ArrayList<Store> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for any row.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no list, a new empty Store is handed back instead of null.
		return mList != null ? mList.get(position) : new Store();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Views are inflated and looked up once per new row; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_collect_cater, null);
			mViewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.icater_icon);
			mViewHolder.mName = (TextView) convertView
					.findViewById(R.id.icater_name);
			mViewHolder.mType = (TextView) convertView
					.findViewById(R.id.icater_type);
			mViewHolder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.icater_star);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is set again on each call, because a recycled row still shows the previous
		// store's data.
		Utility.setImageResource(mContext, mViewHolder.mImageView, mList
				.get(position).getmIcon(),
				ImageLoaderUtil.mHallIconLoaderOptions);
		mViewHolder.mName.setText(mList.get(position).getmName());
		mViewHolder.mType.setText(mList.get(position).getmClass());
		// The rating is cast to int before setStar turns it into a star count.
		setStar(mViewHolder.mLayout,
				(int) mList.get(position).getmRating());
		return convertView;
	}

	class ViewHolder {
		private ImageView mImageView;
		private TextView mName;
		private TextView mType;
		private LinearLayout mLayout;
	}

	/**
	 * Rebuilds the row each time with one star per full 20 rating points, so 85 gives 4 and 19
	 * gives 0. A rating above 100 adds none.
	 */
	private void setStar(LinearLayout layout, int num) {
		layout.removeAllViews();
		if (num <= 100) {
			for (int i = 0; i < num/20; i++) {
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mLayoutParams.setMargins(5, 0, 0, 0);
				imageView.setLayoutParams(mLayoutParams);
				imageView.setImageResource(R.drawable.star_focus);
				layout.addView(imageView);
			}
		}
	}
}
