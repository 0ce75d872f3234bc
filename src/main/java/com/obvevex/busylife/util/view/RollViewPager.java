/*
 * Rolls the banner with mRollTask, which is posted on a main-looper handler every ROLL_DELAY ms
 * and reposts itself each time. The page change listener set in the constructor repaints the dots
 * on every selection, whether it comes from a swipe or from the roll. Touches pause the roll, and
 * so does detaching from the window. Releasing a touch and reattaching resume it, but only once
 * startRoll has built the adapter. RollAdapter keeps its own copy of the URI list, so the pages
 * change only when a new adapter is built.
 */
package com.obvevex.busylife.util.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvevex.busylife.util.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * Banner pager: one image per URL, moving on by itself every few seconds and marking the shown
 * page in the caller's dot views. Use: setUriList, setDot, then startRoll; setHasSetAdapter(false)
 * first makes startRoll show a new list.
 */
public class RollViewPager extends ViewPager {

	/**
	 * Milliseconds between automatic moves; startRoll also waits this long before the first move.
	 */
	private static final long ROLL_DELAY = 4000;

	private ArrayList<String> mUriList = new ArrayList<String>();
	private ArrayList<View> mDots;
	private int mFocusRes;
	private int mNormalRes;
	private OnPagerClickCallback mPagerCallback;
	private boolean mHasSetAdapter = false;
	/**
	 * Bound to the main looper, so mRollTask always changes pages on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mRollTask = new Runnable() {
		@Override
		public void run() {
			// Moves one page and wraps: with 3 pages, item 2 goes to (2 + 1) % 3 = 0. With 0 or 1
			// pages it only reschedules itself, so the task stays pending until removeCallback.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			// Reposting from inside run is what keeps the roll going; removeCallbacks on mRollTask
			// is the only thing that stops it.
			mHandler.postDelayed(this, ROLL_DELAY);
		}
	};

	public interface OnPagerClickCallback {
		public void onPagerClick(int position);
	}

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	public void setPagerCallback(OnPagerClickCallback callback) {
		mPagerCallback = callback;
	}

	/**
	 * Keeps a copy: the caller may clear its list afterwards.
	 */
	public void setUriList(ArrayList<String> uriList) {
		mUriList = new ArrayList<String>(uriList);
	}

	public void setDot(ArrayList<View> dots, int focusRes, int normalRes) {
		// Only the list is copied; the dot views themselves stay the caller's, and showDot changes
		// their backgrounds.
		mDots = new ArrayList<View>(dots);
		mFocusRes = focusRes;
		mNormalRes = normalRes;
	}

	public void setHasSetAdapter(boolean hasSetAdapter) {
		mHasSetAdapter = hasSetAdapter;
	}

	public void resetCurrentItem() {
		if (getAdapter() != null && getAdapter().getCount() > 0) {
			// Jumps to the first page without animation, while showDot(0) resets the dots even
			// when there is no adapter yet.
			setCurrentItem(0, false);
		}
		showDot(0);
	}

	public void startRoll() {
		// Builds the adapter only on the first call after the flag is false. It takes a snapshot
		// of mUriList at that moment, so a setUriList made later shows only after
		// setHasSetAdapter(false) and another startRoll. Later calls only restart the timer.
		if (!mHasSetAdapter) {
			mHasSetAdapter = true;
			setAdapter(new RollAdapter(mUriList));
			showDot(0);
		}
		// Clearing first leaves exactly one pending roll, so repeated calls (each ACTION_UP, each
		// attach) restart the delay instead of stacking tasks that would move pages faster.
		removeCallback();
		mHandler.postDelayed(mRollTask, ROLL_DELAY);
	}

	public void removeCallback() {
		mHandler.removeCallbacks(mRollTask);
	}

	private void showDot(int position) {
		if (mDots == null) {
			return;
		}
		// Every dot but the one at position gets mNormalRes. A position beyond the dot count
		// leaves all dots normal.
		for (int i = 0; i < mDots.size(); i++) {
			mDots.get(i).setBackgroundResource(i == position ? mFocusRes : mNormalRes);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// no rolling while the user holds the pager
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			removeCallback();
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// Without the flag, startRoll would build an adapter from whatever list is set, so a
			// touch before setup must not call it.
			if (mHasSetAdapter) {
				startRoll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mHasSetAdapter) {
			startRoll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting task, so the handler does not keep moving the pager after it
		// leaves the window.
		removeCallback();
		super.onDetachedFromWindow();
	}

	private class RollAdapter extends PagerAdapter {

		private ArrayList<String> mUris;

		RollAdapter(ArrayList<String> uris) {
			mUris = new ArrayList<String>(uris);
		}

		@Override
		public int getCount() {
			return mUris.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The object returned by instantiateItem is the ImageView itself, so identity is the
			// match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page gets a new ImageView that destroyItem removes from the container again.
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(mUris.get(position), image, ImageLoaderUtil.mPagerIconLoaderOptions);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPagerCallback != null) {
						// The adapter index captured when the page was built is what the callback
						// receives.
						mPagerCallback.onPagerClick(position);
					}
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
