package com.obvevex.busylife.model.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.busylife.model.home.bean.Circle;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * Rows of circle names for the circle picker; getItem gives the row's Circle.
 */
public class CircleAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Circle> mList;

	public CircleAdapter(Context context, ArrayList<Circle> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void updateList(ArrayList<Circle> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle, parent, false);
		}
		((TextView) convertView.findViewById(R.id.icircle_text)).setText(mList.get(position).getmName());
		return convertView;
	}
}
