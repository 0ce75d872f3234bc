/*
 * Shows a list of ratings, each with its content, time and mobile text, plus up to three pictures.
 * The picture strip is hidden when a rating has no pictures. Rows are recycled through a
 * ViewHolder tag, and the list reference can be swapped through updateList.
 */
package com.obvevex.busylife.model.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvevex.busylife.model.mine.bean.Rate;
import com.obvevex.busylife.util.ImageLoaderUtil;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

public class RateAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<Rate> mList;

	public RateAdapter(Context context, ArrayList<Rate> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void updateList(ArrayList<Rate> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list yields a new empty Rate instead of null.
		return mList != null ? mList.get(position) : new Rate();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_rate, null);
			mViewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.irate_img1);
			mViewHolder.mImageView2 = (ImageView) convertView
					.findViewById(R.id.irate_img2);
			mViewHolder.mImageView3 = (ImageView) convertView
					.findViewById(R.id.irate_img3);
			mViewHolder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.irate_lin);
			mViewHolder.mContent = (TextView) convertView
					.findViewById(R.id.irate_content);
			mViewHolder.mMobile = (TextView) convertView
					.findViewById(R.id.irate_name);
			mViewHolder.mTime = (TextView) convertView
					.findViewById(R.id.irate_time);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Rate mRate = mList.get(position);
		// Content that is empty, or that holds the literal text "null", is shown as blank rather
		// than printing that word.
		if (!TextUtils.isEmpty(mRate.getmContent())
				&& !mRate.getmContent().equals("null")) {
			mViewHolder.mContent.setText(mRate.getmContent());
		} else {
			mViewHolder.mContent.setText("");
		}
		mViewHolder.mTime.setText(mRate.getmTime());
		mViewHolder.mMobile.setText(mRate.getmMobile());
		// Only the first three pictures are shown; any more are ignored.
		if (mRate.getmImages().size() > 0) {
			mViewHolder.mLayout.setVisibility(View.VISIBLE);
			// a recycled row may still be loading the previous rate's pictures into these slots
			ImageLoader.getInstance().cancelDisplayTask(mViewHolder.mImageView2);
			ImageLoader.getInstance().cancelDisplayTask(mViewHolder.mImageView3);
			// Clearing the second and third slots first means a rating with one picture shows
			// blanks there, not images left from another row.
			mViewHolder.mImageView2.setImageDrawable(null);
			mViewHolder.mImageView3.setImageDrawable(null);
			Utility.setImageResource(mContext, mViewHolder.mImageView, mRate
					.getmImages().get(0),
					ImageLoaderUtil.mHallIconLoaderOptions);
			// Three or more pictures fill all slots; exactly two fill only the second slot as
			// well.
			if (mRate.getmImages().size() > 2) {
				Utility.setImageResource(mContext, mViewHolder.mImageView2, mRate
						.getmImages().get(1),
						ImageLoaderUtil.mHallIconLoaderOptions);
				Utility.setImageResource(mContext, mViewHolder.mImageView3, mRate
						.getmImages().get(2),
						ImageLoaderUtil.mHallIconLoaderOptions);
			} else if (mRate.getmImages().size() > 1) {
				Utility.setImageResource(mContext, mViewHolder.mImageView2, mRate
						.getmImages().get(1),
						ImageLoaderUtil.mHallIconLoaderOptions);
			} 
		} else {
			// Hiding the whole strip avoids keeping space for empty pictures when a rating has
			// none.
			mViewHolder.mLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView mImageView;
		private ImageView mImageView2;
		private ImageView mImageView3;
		private LinearLayout mLayout;
		private TextView mContent;
		private TextView mMobile;
		private TextView mTime;
	}
}
