/*
 * Stand-in for xUtils (not served on Maven Central): the headers and the files of an HttpUtils
 * request. The files go out as a multipart form.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	private final Map<String, File> mFiles = new LinkedHashMap<String, File>();

	public void addHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	public void addBodyParameter(String key, File file) {
		mFiles.put(key, file);
	}

	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	public Map<String, File> getFiles() {
		return mFiles;
	}
}
