/*
 * Turns mall Score items into item_score rows: the list and that layout go to the CommonAdapter
 * base, and convert fills each row.
 */
package com.obvevex.busylife.model.mine.adapter;

import android.content.Context;

import com.obvevex.busylife.model.mine.bean.Score;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.view.DishUpdateView;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * 积分商城列表Adapter: name, needed score and the +/- view of each item.
 */
public class ScoreAdapter extends CommonAdapter<Score> {

	public ScoreAdapter(Context context, ArrayList<Score> list) {
		super(context, list, R.layout.item_score);
	}

	@Override
	public void convert(ViewHolder holder, Score score, int position) {
		holder.setText(R.id.iscore_name, score.getmName());
		// For a mall item mPrice holds the needed score, so it fills score_text1 taken from the
		// row view's context; e.g. a price of 50 shows that string with 50 in it.
		holder.setText(R.id.iscore_score, holder.getConvertView().getContext().getString(R.string.score_text1, score.getmPrice()));
		((DishUpdateView) holder.getView(R.id.iscore_update)).onAttachView(score);
	}
}
