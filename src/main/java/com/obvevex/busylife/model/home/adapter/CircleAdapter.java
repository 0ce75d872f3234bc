package com.obvevex.busylife.model.home.adapter;

import android.content.Context;

import com.obvevex.busylife.model.home.bean.Circle;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * Rows of circle names for the circle picker; getItem gives the row's Circle.
 */
public class CircleAdapter extends CommonAdapter<Circle> {

	public CircleAdapter(Context context, ArrayList<Circle> list) {
		super(context, list, R.layout.item_circle);
	}

	@Override
	public void convert(ViewHolder holder, Circle circle, int position) {
		holder.setText(R.id.icircle_text, circle.getmName());
	}
}
