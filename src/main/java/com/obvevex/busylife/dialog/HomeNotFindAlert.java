/*
 * Shows a centred alert whose message the caller sets, and turns any touch it receives into a
 * dismissal followed by navigation. The flag picks the target: FLAG_NO_CITY opens city selection,
 * and FLAG_NO_CIRCLE opens circle selection for the saved city. Navigation needs the Fragment
 * passed to the three-argument constructor; without it, a touch only dismisses the alert.
 */
package com.obvevex.busylife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylifeclient.R;

public class HomeNotFindAlert extends Dialog {
	
	public static final int FLAG_NO_CITY = 17;
	public static final int FLAG_NO_CIRCLE = 18;
	
	/**
	 * Five sevenths of the screen width; a 1080 px screen gives 5400/7 = 771 px after integer
	 * truncation.
	 */
	private static final int DEFAULT_WIDTH = Constant.SCREEN_WIDTH * 5 / 7;
	
	private View contentView;
	
	private Fragment mFragment;
	private Context mContext;
	
	private int mFlag = FLAG_NO_CITY;

	public HomeNotFindAlert(Context context,int flag) {
		super(context, R.style.AlertDialog);
		
		mContext = context;
		mFlag = flag;
		
		contentView = getLayoutInflater().inflate(R.layout.dialog_home_not_find_alert, null);
		setContentView(contentView);
		Window window = getWindow();
		window.setWindowAnimations(R.style.DialogAnimation);
		
		WindowManager.LayoutParams params = window.getAttributes();
		
		getDensity(context);
		
		params.width = DEFAULT_WIDTH;
		
		params.gravity = Gravity.CENTER ;

		window.setAttributes(params);
		
	}
	
	public HomeNotFindAlert(Context context) {
		this(context,FLAG_NO_CITY);
	}
	
	public HomeNotFindAlert(Context context,int flag,Fragment fragment) {
		this(context, flag);
		mFragment = fragment;
	}
	
	private float getDensity(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.density;
	}
	
	/**
	 * Either overload can be called right after construction, because the constructor already
	 * inflates the layout.
	 */
	public void setContent(int resourceId) {
		TextView content = (TextView) contentView.findViewById(R.id.home_not_find_alert_content);
		content.setText(resourceId);
	}
	
	public void setContent(String msg) {
		TextView content = (TextView) contentView.findViewById(R.id.home_not_find_alert_content);
		content.setText(msg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		if(mFlag == FLAG_NO_CITY && mFragment != null) {
			UISkip.toCitySelectActivity(mFragment);
		}else if(mFlag == FLAG_NO_CIRCLE && mFragment != null && SharePreferenceUtils.getInstance(mContext).getCity() != null) {
		    UISkip.toCircleSelectActivity(mFragment, SharePreferenceUtils.getInstance(mContext).getCity().getmId());
		}
		return super.onTouchEvent(event);
	}
}
