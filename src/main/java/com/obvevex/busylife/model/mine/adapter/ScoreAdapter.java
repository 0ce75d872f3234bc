package com.obvevex.busylife.model.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.busylife.model.mine.bean.Score;
import com.obvevex.busylife.util.view.DishUpdateView;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * 积分商城列表Adapter: name, needed score and the +/- view of each item.
 */
public class ScoreAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Score> mList;

	public ScoreAdapter(Context context, ArrayList<Score> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_score, null);
			holder.mName = (TextView) convertView.findViewById(R.id.iscore_name);
			holder.mScore = (TextView) convertView.findViewById(R.id.iscore_score);
			holder.mUpdate = (DishUpdateView) convertView.findViewById(R.id.iscore_update);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Score score = mList.get(position);
		holder.mName.setText(score.getmName());
		holder.mScore.setText(mContext.getString(R.string.score_text1, score.getmPrice()));
		holder.mUpdate.onAttachView(score);
		return convertView;
	}

	class ViewHolder {
		private TextView mName;
		private TextView mScore;
		private DishUpdateView mUpdate;
	}
}
