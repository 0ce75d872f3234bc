/*
 * Stand-in for the WeChat pay SDK (billing): the lowest WeChat API level that can pay, to compare
 * with IWXAPI.getWXAppSupportAPI().
 */
package com.tencent.mm.sdk.constants;

public final class Build {

	public static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

	private Build() {
	}
}
