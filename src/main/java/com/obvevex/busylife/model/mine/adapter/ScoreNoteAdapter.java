package com.obvevex.busylife.model.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.busylife.model.mine.bean.Score;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * 积分明细Adapter: description, score change and time of each record.
 */
public class ScoreNoteAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Score> mList;

	public ScoreNoteAdapter(Context context, ArrayList<Score> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void updateList(ArrayList<Score> list) {
		this.mList = list;
		notifyDataSetChanged();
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_note, null);
			holder.mDesc = (TextView) convertView.findViewById(R.id.inote_desc);
			holder.mScore = (TextView) convertView.findViewById(R.id.inote_score);
			holder.mTime = (TextView) convertView.findViewById(R.id.inote_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Score score = mList.get(position);
		holder.mDesc.setText(score.getmPrice());
		holder.mScore.setText(score.getmScore());
		holder.mTime.setText(score.getmTime());
		return convertView;
	}

	class ViewHolder {
		private TextView mDesc;
		private TextView mScore;
		private TextView mTime;
	}
}
