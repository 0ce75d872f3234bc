/*
 * Stand-in for the WeChat pay SDK (billing): a request sent to WeChat with IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}
