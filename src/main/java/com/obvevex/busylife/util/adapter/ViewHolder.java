package com.obvevex.busylife.util.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvevex.busylife.util.ImageLoaderUtil;

/**
 * A list row and the views already looked up in it, kept as the row's tag.
 */
public class ViewHolder {

	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public void setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
	}

	/**
	 * Loads the image at url into the ImageView viewId, with the list placeholder.
	 */
	public void setImageResource(String url, int viewId) {
		ImageView view = getView(viewId);
		ImageLoader.getInstance().displayImage(url, view, ImageLoaderUtil.mListIconLoaderOptions);
	}

	/**
	 * As setImageResource, with the big list placeholder.
	 */
	public void setBigImageResource(String url, int viewId) {
		ImageView view = getView(viewId);
		ImageLoader.getInstance().displayImage(url, view, ImageLoaderUtil.mListBigIconLoaderOptions);
	}
}
