/*
 * Shows the dish search history stored through LitePal, newest first, and starts a dish search
 * from typed text or from a tapped entry. Each search goes through saveHistory, which deletes an
 * entry with the same name, trims stored entries so that at most ten remain after the insert,
 * saves the new one, then reloads. getHistory reverses the stored order into mDatas and posts
 * message 294 to mHandler. The handler refreshes the adapter and shows or hides the list, the
 * delete-all button and mLlLine depending on whether any entries exist.
 */
package com.obvevex.busylife.model.take.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.busylife.litepal.DishSearchHistory;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.MyListView;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class TakeDishSearchHistoryFragment extends CommonFragment {

	private EditText mEtSearch;
	private MyListView mListView;
	private CommonAdapter<DishSearchHistory> mAdapter;
	private ArrayList<DishSearchHistory> mDatas = new ArrayList<DishSearchHistory>();
	private ImageView mIvSearch;
	private TextView mTvDeleteAll;
	private LinearLayout mLlLine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_take_dish_search_history, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		mLlLine = (LinearLayout) view.findViewById(R.id.dish_search_history_ll_line);
		mTvDeleteAll = (TextView) view.findViewById(R.id.dish_search_history_tv_delete_all);
		mTvDeleteAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes every stored record one by one, then reloads so the empty state hides
				// the list.
				List<DishSearchHistory> list = DataSupport.findAll(DishSearchHistory.class);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).delete();
				}
				getHistory();
			}
		});
		// searchview
		mEtSearch = (EditText) view.findViewById(R.id.dish_search_history_et);
		mIvSearch = (ImageView) view.findViewById(R.id.dish_search_history_iv_search);
		mIvSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = mEtSearch.getText().toString().trim();
				// Trimmed empty input only shows a toast; nothing is saved and no search starts.
				if (TextUtils.isEmpty(s)) {
					SmartToast.makeText(getActivity(), R.string.error_for_no_words_search, Toast.LENGTH_SHORT).show();
				} else {
					saveHistory(s);
					UISkip.toTakeSearchDishResultActivity(getActivity(), s);
				}
			}
		});

		// list
		mListView = (MyListView) view.findViewById(R.id.dish_search_history_list);
		mAdapter = new CommonAdapter<DishSearchHistory>(getActivity(), mDatas, R.layout.item_search_history) {

			@Override
			public void convert(ViewHolder holder, DishSearchHistory item, int position) {
				holder.setText(R.id.search_history_item_name, item.getName());
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(getItemListener());
		getHistory();
	}

	private AdapterView.OnItemClickListener getItemListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mDatas is in displayed order, newest first, so the position picks the tapped
				// entry, which is then moved to the top.
				String s = mDatas.get(position).getName();
				saveHistory(s);
				UISkip.toTakeSearchDishResultActivity(getActivity(), s);
			}
		};
	}

	@Override
	public void requestData() {
	}

	protected void saveHistory(String s) {
		// 如果历史记录中存在则删除更新
		List<DishSearchHistory> list = DataSupport.findAll(DishSearchHistory.class);
		for (int i = 0; i < list.size(); i++) {
			// Removing an earlier duplicate lets a repeated term move to the newest slot instead
			// of appearing twice.
			if (list.get(i).getName().equals(s)) {
				list.get(i).delete();
			}
		}
		// 如果历史记录达到10条，则删除最旧的，使存入后只保留10条
		List<DishSearchHistory> list1 = DataSupport.findAll(DishSearchHistory.class);
		if (list1.size() >= 10) {
			// Treats the first records returned by findAll as the oldest, for example with 10
			// stored it deletes 10 - 9 = 1, leaving 9, and the new entry brings it back to 10.
			for (int i = 0; i < list1.size() - 9; i++) {
				list1.get(i).delete();
			}
		}
		// 存入数据库
		DishSearchHistory rs = new DishSearchHistory();
		rs.setName(s);
		rs.save();
		getHistory();
	}

	// 刷新历史记录列表（消息 294）
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message 294 is handled, and only once the adapter exists.
			if (msg.what == 294 && mAdapter != null) {
				mAdapter.notifyDataSetChanged();
				if (mListView != null && mDatas.size() > 0) {
					mListView.setVisibility(View.VISIBLE);
					mTvDeleteAll.setVisibility(View.VISIBLE);
					mLlLine.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.GONE);
					mTvDeleteAll.setVisibility(View.GONE);
					mLlLine.setVisibility(View.GONE);
				}
			}
		}
	};

	private void getHistory() {
		List<DishSearchHistory> list = DataSupport.findAll(DishSearchHistory.class);
		mDatas.clear();
		for (int i = 0; i < list.size(); i++) {// 最新在最上面
			// Reverses the stored order, so stored [a, b, c] becomes [c, b, a] with the newest on
			// top.
			mDatas.add(list.get(list.size() - i - 1));
		}
		// Remove-then-send collapses repeated reloads into one pending refresh.
		mHandler.removeMessages(294);
		mHandler.sendEmptyMessage(294);
	}

}
