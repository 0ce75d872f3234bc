/*
 * Requests the user's score on creation and shows it in mScore. The text of mScore is also what
 * the mall and note screens receive. Only the mall is started for a result, and its SCORE_SUCCESS
 * answer triggers a fresh request so the shown score follows an exchange.
 */
package com.obvevex.busylife.model.mine.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * 我的积分: the user's score, and the score mall and score notes opened with it (SCORE). An
 * exchange in the mall (822) loads the score again.
 */
public class MyScoreActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Serves both as the display and as the source of the SCORE extra. Until the first response
	 * arrives, it holds whatever text the layout gave it.
	 */
	private TextView mScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_myscore);
		setBackHeader(R.string.mine_score);
		mScore = (TextView) findViewById(R.id.myscore_score);
		findViewById(R.id.score_mall).setOnClickListener(this);
		findViewById(R.id.score_note).setOnClickListener(this);
		request();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.score_mall:
			// Started for a result, with request code SCORE_INTENT, so that onActivityResult hears
			// back from the mall.
			startActivityForResult(new Intent(this, ScoreMallActivity.class).putExtra(IntentBundleKey.SCORE,
					mScore.getText().toString()), Constant.SCORE_INTENT);
			break;
		case R.id.score_note:
			startActivity(new Intent(this, ScoreNoteActivity.class).putExtra(IntentBundleKey.SCORE,
					mScore.getText().toString()));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child that answers SCORE_SUCCESS causes a
		// reload.
		if (resultCode == Constant.SCORE_SUCCESS) {
			request();
		}
	}

	private void request() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.BASE_URL + Constant.SCORE_URL);
		// Needs a logged-in user in preferences; the int id is sent as the principal string.
		url.setmGetParamPrefix("principal").setmGetParamValues(
				SharePreferenceUtils.getInstance(this).getUser().getId() + "");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(this, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				ResultInfo info = (ResultInfo) object;
				// Code 0 carries the score as text in mData. Any other code leaves the old score
				// in place and shows the server's message.
				if (info.getmCode() == 0) {
					mScore.setText(info.getmData());
				} else {
					SmartToast.makeText_2(MyScoreActivity.this, info.getmMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, createErrorListener(), param);
	}
}
