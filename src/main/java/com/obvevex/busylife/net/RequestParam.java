package com.obvevex.busylife.net;

import com.android.volley.Request;

/**
 * What one API call needs: the URL with its parameters, the parser class that reads the reply and
 * the method. GET (the default) sends the parameters in the query, POST as a urlencoded form body.
 */
public class RequestParam implements IRequestParam {

	private HttpURL mHttpURL;
	private String mParserClassName;
	private int mRequestMethod = Request.Method.GET;

	public void setmHttpURL(HttpURL mHttpURL) {
		this.mHttpURL = mHttpURL;
	}

	public String getmParserClassName() {
		return mParserClassName;
	}

	public void setmParserClassName(String mParserClassName) {
		this.mParserClassName = mParserClassName;
	}

	public void setPostRequestMethod() {
		mRequestMethod = Request.Method.POST;
	}

	@Override
	public int requestMethod() {
		return mRequestMethod;
	}

	/**
	 * The base URL (through HttpURL.rewrite), plus "?" and the parameters for a GET that has any.
	 */
	@Override
	public String buildRequestUrl() {
		String url = HttpURL.rewrite(mHttpURL.getmBaseUrl());
		String params = mHttpURL.getmParams();
		if (mRequestMethod == Request.Method.GET && params.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + params;
		}
		return url;
	}

	/**
	 * The form body of a POST: the parameters as "a=1&b=2".
	 */
	public String getmPostBody() {
		return mHttpURL.getmParams();
	}
}
