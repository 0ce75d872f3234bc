/*
 * Repeats the common response keys of JsonKey and adds the id, icon and name fields of a
 * fresh-home item.
 */
package com.obvevex.busylife.util;

/**
 * <p>Title:返回json公共字段key</p>
 * <p>Description:网络请求后返回的json数据公共字段key</p>
 */
public interface ParseJsonKey {
	/*公共字段key*/
	String CODE = "code";
	/*公共字段key*/
	String DATA = "data";
	String MESSAGE = "message";
	

	interface FreshHomeKey {
		String FRESH_HOME_ID="id";
		String FRESH_HOME_IMG="icon";
		String FRESH_HOME_NAME="name";
	}
}
