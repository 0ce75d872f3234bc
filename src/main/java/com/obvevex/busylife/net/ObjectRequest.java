package com.obvevex.busylife.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obvevex.busylife.net.pscontrol.Parser;
import com.obvevex.busylife.util.AppLog;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;

/**
 * Sends a RequestParam and hands the reply to the parser named by its class name. The parsed
 * object reaches the listener on the main thread; a reply the parser cannot read (null result or
 * an exception) reaches the error listener as a ParseError. Replies are not cached.
 */
public class ObjectRequest extends Request<Object> {

	private final Response.Listener<Object> mListener;
	private final RequestParam mRequestParam;

	public ObjectRequest(RequestParam param, Response.Listener<Object> listener,
			Response.ErrorListener errorListener) throws JSONException {
		super(param.requestMethod(), param.buildRequestUrl(), errorListener);
		mListener = listener;
		mRequestParam = param;
		setShouldCache(false);
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (getMethod() != Method.POST) {
			return super.getBody();
		}
		try {
			return mRequestParam.getmPostBody().getBytes(getParamsEncoding());
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			AppLog.Logd("Fly", "response=====" + json);
			Parser parser = (Parser) Class.forName(mRequestParam.getmParserClassName()).newInstance();
			Object result = parser.fromJson(json);
			if (result == null) {
				return Response.error(new ParseError(response));
			}
			return Response.success(result, null);
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(Object response) {
		mListener.onResponse(response);
	}
}
