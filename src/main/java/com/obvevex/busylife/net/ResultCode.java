/*
 * Named integer status codes and a "data" key string, shared as constants.
 */
package com.obvevex.busylife.net;

public class ResultCode {
	public static final int SUCCESS = 200;
	public static final int CODE_0 = 0;
	public static final int CODE_409 = 409;
	public static final int CODE_424 = 424;

	public static final String DATA = "data";

}
