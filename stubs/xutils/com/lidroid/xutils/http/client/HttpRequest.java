/*
 * Stand-in for xUtils (not served on Maven Central): the HTTP methods of HttpUtils.send.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
