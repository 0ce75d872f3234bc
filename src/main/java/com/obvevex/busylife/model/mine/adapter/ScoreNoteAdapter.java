/*
 * Fills item_note rows from score records given to the CommonAdapter base with that layout; only
 * text is set, no listeners.
 */
package com.obvevex.busylife.model.mine.adapter;

import android.content.Context;

import com.obvevex.busylife.model.mine.bean.Score;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * 积分明细Adapter: description, score change and time of each record.
 */
public class ScoreNoteAdapter extends CommonAdapter<Score> {

	public ScoreNoteAdapter(Context context, ArrayList<Score> list) {
		super(context, list, R.layout.item_note);
	}

	@Override
	public void convert(ViewHolder holder, Score score, int position) {
		// For a record mPrice holds the description text, not a price, so it fills the description
		// view.
		holder.setText(R.id.inote_desc, score.getmPrice());
		holder.setText(R.id.inote_score, score.getmScore());
		holder.setText(R.id.inote_time, score.getmTime());
	}
}
