/*
 * Plain holder for three strings, mVersion, mLog and mUrl. Each is null until its setter runs, and
 * none is checked or parsed here.
 */
package com.obvevex.busylife.bean;

public class Update {
	private String mVersion;
	private String mLog;
	private String mUrl;

	public String getmVersion() {
		return mVersion;
	}

	public void setmVersion(String mVersion) {
		this.mVersion = mVersion;
	}

	public String getmLog() {
		return mLog;
	}

	public void setmLog(String mLog) {
		this.mLog = mLog;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

}
