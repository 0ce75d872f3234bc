/*
 * Names the parameters sent with network requests. VERSION is sent as "code", the same string as
 * the response field CODE.
 */
package com.obvevex.busylife.util;

/**
 * <p>Title:网络请求参数</p>
 * <p>Description:网络请求中用到的字段名</p>
 */
public interface RequestParamConfig {
	/*城市版本-版本号字段名*/
	String VERSION = "code";
	/*城市版本-循环查询编号字段名*/
	String FID = "fid";
	String PRINCIPAL = "principal";
	String GOODS = "buyInfo";
	String NAME = "name";
	String PAGE = "page";
	String SORT = "sort";
	String COMMODITY_ID = "commodityId";
	String ORDER = "order";
}
