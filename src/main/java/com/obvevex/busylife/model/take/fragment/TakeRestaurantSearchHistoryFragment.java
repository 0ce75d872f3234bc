/*
 * Shows a restaurant search box above a history of past keywords stored as RestaurantSearchHistory
 * records through LitePal. getHistory reloads every record into mDatas in reverse order, then
 * posts message 294 so mHandler refreshes the adapter and shows or hides the list, the delete-all
 * text and the divider. A search, whether from the button or from a tapped history row, goes
 * through saveHistory before opening the result screen, so the list is rebuilt each time. mDatas
 * is the adapter's backing list and is changed only in getHistory.
 */
package com.obvevex.busylife.model.take.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.busylife.litepal.RestaurantSearchHistory;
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

public class TakeRestaurantSearchHistoryFragment extends CommonFragment {

	private EditText mEtSearch;
	private ImageView mIvSearch;
	private LinearLayout mLlLine;
	private TextView mTvDeleteAll;

	private MyListView mListView;
	private CommonAdapter<RestaurantSearchHistory> mAdapter;

	/**
	 * Filled only by getHistory, in the reverse of the order findAll returns, and shared by
	 * reference with mAdapter, so a refresh only needs notifyDataSetChanged.
	 */
	private ArrayList<RestaurantSearchHistory> mDatas = new ArrayList<RestaurantSearchHistory>();

	// Message 294 refreshes the history list and toggles its visibility
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The list, delete-all text and divider are shown only while mDatas has at least one
			// entry.
			if (msg.what == 294) {
				if (mAdapter != null) {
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
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragment_restaruant_search_history, container, false);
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

	@Override
	public void requestData() {
	}

	private void initViews(View view) {

		mLlLine = (LinearLayout)view.findViewById(R.id.restaruant_search_history_ll_line);
		
		mTvDeleteAll = (TextView) view
				.findViewById(R.id.restaruant_search_history_tv_delete_all);
		mTvDeleteAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each record is deleted one at a time; getHistory then empties mDatas and hides
				// the list.
				List<RestaurantSearchHistory> dbs = DataSupport
						.findAll(RestaurantSearchHistory.class);
				for (int i = 0; i < dbs.size(); i++) {
					dbs.get(i).delete();
				}
				getHistory();
			}
		});

		mIvSearch = (ImageView) view
				.findViewById(R.id.restaruant_search_history_iv_search);
		mIvSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a keyword of only spaces counts as empty and shows the
				// toast, with no save and no navigation.
				String keyword = mEtSearch.getText().toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					SmartToast.makeText(getActivity(),
							R.string.error_for_no_words_search,
							Toast.LENGTH_SHORT).show();
				} else {
					saveHistory(keyword);
					UISkip.toTakeSearchRestaurantResultActivity(getActivity(),
							keyword);
				}
			}
		});
		mEtSearch = (EditText) view
				.findViewById(R.id.restaruant_search_history_et);

		mListView = (MyListView) view
				.findViewById(R.id.restaruant_search_history_list);
		mAdapter = new CommonAdapter<RestaurantSearchHistory>(getActivity(),
				mDatas, R.layout.item_search_history) {
			@Override
			public void convert(ViewHolder holder, RestaurantSearchHistory item,
					int position) {
				holder.setText(R.id.search_history_item_name, item.getName());
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(getItemListener());

		getHistory();

	}

	private OnItemClickListener getItemListener() {
		return new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes mDatas directly because it is the adapter's own list, so
				// the tapped row's text is the keyword saved and searched.
				String str = mDatas.get(position).getName();
				saveHistory(str);
				UISkip.toTakeSearchRestaurantResultActivity(getActivity(), str);
			}

		};
	}

	protected void saveHistory(String str) {
		List<RestaurantSearchHistory> dbs = DataSupport
				.findAll(RestaurantSearchHistory.class);
		// Removing earlier records with the same name means a repeated keyword is kept once and
		// re-saved as the latest entry.
		for (int i = 0; i < dbs.size(); i++) {
			if (dbs.get(i).getName().equals(str)) {
				dbs.get(i).delete();
			}
		}
		// Keep at most 10 entries, dropping the oldest ones
		List<RestaurantSearchHistory> db = DataSupport
				.findAll(RestaurantSearchHistory.class);
		// With 12 records the loop deletes indices 0 to 2, leaving 9, and the save below makes 10.
		// The list is fetched again so the entries already deleted as duplicates are not counted.
		if (db.size() >= 10) {
			for (int i = 0; i < db.size() - 9; i++) {
				db.get(i).delete();
			}
		}
		RestaurantSearchHistory rs = new RestaurantSearchHistory();
		rs.setName(str);
		rs.save();
		getHistory();
	}

	private void getHistory() {
		List<RestaurantSearchHistory> dbs = DataSupport
				.findAll(RestaurantSearchHistory.class);
		mDatas.clear();
		// Newest entries first
		for (int i = 0; i < dbs.size(); i++) {
			// With records A, B, C from findAll, mDatas becomes C, B, A.
			mDatas.add(dbs.get(dbs.size() - i - 1));
		}
		// Removing any pending 294 first leaves only one refresh queued when several saves or
		// deletes happen close together.
		mHandler.removeMessages(294);
		mHandler.sendEmptyMessage(294);
	}

}
