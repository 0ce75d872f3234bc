/*
 * Lets a request report its method as an int and build its URL.
 */
package com.obvevex.busylife.net;

/**
 * 
 *url 拼接与请求方式获取
 */
public interface IRequestParam {

	public int requestMethod();

	public String buildRequestUrl();
}
