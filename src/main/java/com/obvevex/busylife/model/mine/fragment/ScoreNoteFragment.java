/*
 * Loads the current user's point-change records and lists them newest first, with the user's point
 * total in the header. requestData sends the user id as principal. The success callback refills
 * mList in place and posts MSG_LIST, and mNoteHandler shows either the list or an empty-state hint
 * on the main thread.
 */
package com.obvevex.busylife.model.mine.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.model.mine.activities.ScoreNoteActivity;
import com.obvevex.busylife.model.mine.adapter.ScoreNoteAdapter;
import com.obvevex.busylife.model.mine.bean.Score;
import com.obvevex.busylife.model.mine.parser.ScoreNoteParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylife.util.view.XListView;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * 描述 ：积分明细fragment
 */
public class ScoreNoteFragment extends CommonFragment {

	private static final int MSG_LIST = 0x101;
	private ScoreNoteActivity mActivity;
	private ScoreNoteAdapter mAdapter;
	private XListView mListView;
	/**
	 * The adapter is given this same instance, so it is cleared and refilled in place, never
	 * replaced.
	 */
	private ArrayList<Score> mList = new ArrayList<Score>();
	private TextView mTvHint;
	/**
	 * The point total comes from the launching intent and is only displayed; nothing here fetches
	 * it.
	 */
	private String mScore;
	private TextView mTvScore;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast needs the host to be a ScoreNoteActivity; onCreate then reads its intent.
		mActivity = (ScoreNoteActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScore = mActivity
				.getIntent()
				.getStringExtra(
						IntentBundleKey.SCORE);
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_score_note, container,
				false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onInitView(view);
	}

	private void onInitView(View view) {
		setTitleText(R.string.myscore_text1);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);

		mTvScore = (TextView) view.findViewById(R.id.note_sore);
		mListView = (XListView) view.findViewById(R.id.note_list);
		mTvHint = (TextView) view.findViewById(R.id.note_hint);

		mAdapter = new ScoreNoteAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);

		// Formats the total into note_text, then re-colours from offset 5 to the end with
		// login_btn; that offset must match the string's prefix length.
		mTvScore.setText(getString(R.string.note_text, mScore));
		mTvScore.setText(Utility.setText(mActivity, mTvScore.getText()
				.toString(), R.color.login_btn, 5, mTvScore.length()));
	}

	/**
	 * The handler is built with no-arg Handler(), so it runs on the looper of the thread that
	 * creates the fragment; views are touched only here.
	 */
	public Handler mNoteHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LIST:
				mListView.setVisibility(View.VISIBLE);
				mTvHint.setVisibility(View.GONE);
				// With no records, setNoData hides the list again and shows the note_hint text.
				if (mList.size() == 0) {
					setNoData();
				}

				mAdapter.updateList(mList);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void requestData() {
		RequestParam requestParam = new RequestParam();
		HttpURL httpUrl = new HttpURL();
		httpUrl.setmBaseUrl("http://203.0.113.10/api/profile/score/record");
		// The user id from the saved login is sent as principal.
		httpUrl.setmGetParamPrefix("principal").setmGetParamValues(
				String.valueOf(SharePreferenceUtils.getInstance(mActivity).getUser().getId()));

		requestParam.setmHttpURL(httpUrl);
		requestParam.setmParserClassName(ScoreNoteParser.class.getName());
		
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(),
				requestParam);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				} else {
					AppLog.Logd(object.toString());
					// Clearing first means a repeated response replaces the records instead of
					// appending a second copy.
					mList.clear();
					ArrayList<Score> scoreList = (ArrayList<Score>) object;

					// newest records first
					for (int i = 0; i < scoreList.size(); i++) {

						// Reads the response from its end. For [a, b, c], i=0 takes index 2, so
						// mList becomes c, b, a.
						mList.add(scoreList.get(scoreList.size() - i - 1));
					}

					if (!isDetached()) {
						mNoteHandler.removeMessages(MSG_LIST);
						mNoteHandler.sendEmptyMessage(MSG_LIST);

						mLoadHandler.removeMessages(2307);
						mLoadHandler.sendEmptyMessage(2307);
					}

				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}

				// Failure only logs and posts message 2307; the list and hint keep their current
				// state.
				AppLog.Loge(" data failed to load" + error.getMessage());

				if (!isDetached()) {

					mLoadHandler.removeMessages(2307);
					mLoadHandler.sendEmptyMessage(2307);
				}
			}
		};
	}

	private void setNoData() {
		mListView.setVisibility(View.GONE);
		mTvHint.setVisibility(View.VISIBLE);
		mTvHint.setText(R.string.note_hint);
	}
}
