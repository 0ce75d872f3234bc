package com.obvevex.busylife.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A base URL and its parameters as ordered name/value pairs. Each setmGetParamPrefix(name) is
 * followed by setmGetParamValues(value), e.g.
 * url.setmGetParamPrefix("code").setmGetParamValues("3"). A null value is sent as an empty value.
 */
public class HttpURL {

	/**
	 * The system property that points the app at another server, e.g. http://127.0.0.1:18080.
	 */
	public static final String SERVER_PROPERTY = "busylife.server";
	private static final Pattern TEST_HOST = Pattern.compile("^https?://203\\.0\\.113\\.[0-9]+(:[0-9]+)?");

	private String mBaseUrl;
	private List<String> mParamPrefixes = new ArrayList<String>();
	private List<String> mParamValues = new ArrayList<String>();

	public String getmBaseUrl() {
		return mBaseUrl;
	}

	public void setmBaseUrl(String mBaseUrl) {
		this.mBaseUrl = mBaseUrl;
	}

	public HttpURL setmGetParamPrefix(String prefix) {
		mParamPrefixes.add(prefix);
		return this;
	}

	public HttpURL setmGetParamValues(String value) {
		mParamValues.add(value);
		return this;
	}

	/**
	 * The pairs as "a=1&b=2", names and values URL-encoded in UTF-8; "" when there are none.
	 */
	public String getmParams() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mParamPrefixes.size(); i++) {
			String value = i < mParamValues.size() ? mParamValues.get(i) : null;
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(mParamPrefixes.get(i))).append('=').append(encode(value));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * When the system property busylife.server is set, the scheme and host of an
	 * http(s)://203.0.113.* URL are replaced by its value:
	 * https://203.0.113.10/api/auth/login -> http://127.0.0.1:18080/api/auth/login.
	 * Unset, or for any other URL, the URL is returned as it is.
	 */
	public static String rewrite(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return TEST_HOST.matcher(url).replaceFirst(Matcher.quoteReplacement(server));
	}
}
