/*
 * Shows the detail page of one banner. The Banner arrives in the starting intent, its title goes
 * into the header, and its id drives a GET request. The parsed result, an HTML string, is loaded
 * into the WebView. mBanner and mWebView are both set before the request is started, since the
 * request reads one and the response writes into the other.
 */
package com.obvevex.busylife.model.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.Response;
import com.obvevex.busylife.model.home.bean.Banner;
import com.obvevex.busylife.model.home.parser.BannerInfoParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.net.URLString;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

/**
 * The detail of a home banner: its title in the header and its text, loaded from
 * /system/carousel, in a WebView.
 */
public class BannerInfoFragment extends CommonFragment {

	private Banner mBanner;
	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_banner_info, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The starting intent must carry the Banner under SERIALIZABLE; without it, the title call
		// on the next line fails.
		mBanner = (Banner) getActivity().getIntent().getSerializableExtra(IntentBundleKey.SERIALIZABLE);
		setTitleText(mBanner.getmTitle());
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		mWebView = (WebView) view.findViewById(R.id.banner_info_web_view);
		startReqTask(this);
	}

	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl(URLString.BusyLifeBaseUrl + URLString.BANNER_INFO);
		url.setmGetParamPrefix(URLString.BANNER_INFO_ID).setmGetParamValues(String.valueOf(mBanner.getmId()));
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(BannerInfoParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A response can arrive after the user has left the screen. With no activity, or a
				// detached fragment, it is dropped without touching the view.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Removing any pending 2307 message before sending one keeps at most one of them
				// in the handler's queue.
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				// The cast assumes BannerInfoParser yields a String. With no base URL the HTML is
				// loaded as given, decoded as UTF-8.
				mWebView.loadDataWithBaseURL(null, (String) object, "text/html", "utf-8", null);
			}
		};
	}
}
