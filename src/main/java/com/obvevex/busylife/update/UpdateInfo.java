package com.obvevex.busylife.update;

import com.obvevex.busylife.net.ParserJsonKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "data" of the upgrade reply: {"version":"1.1","url":"http://…/app.apk","log":"…",
 * "mandatory":true}. mandatory marks a mandatory update (FORCE_UPDATE), otherwise the user chooses
 * (USER_SELECT).
 */
public class UpdateInfo {

	private static final String MANDATORY = "mandatory";

	private String mUpdateVersion;
	private String mUpdateDesc;
	private String mDownloadUrl;
	private boolean mMandatory;

	/**
	 * Null when the text is not a JSON object.
	 */
	public static UpdateInfo getInfo(String json) {
		try {
			JSONObject data = new JSONObject(json);
			UpdateInfo info = new UpdateInfo();
			info.mUpdateVersion = data.optString(ParserJsonKey.UpdateKey.VERSION);
			info.mDownloadUrl = data.optString(ParserJsonKey.UpdateKey.URL);
			info.mUpdateDesc = data.optString(ParserJsonKey.UpdateKey.LOG);
			info.mMandatory = data.optBoolean(MANDATORY);
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isMandatory() {
		return mMandatory;
	}

	public String getUpdateVersion() {
		return mUpdateVersion;
	}

	public String getUpdateDesc() {
		return mUpdateDesc;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public UpdateMode getUpdateMode() {
		return mMandatory ? UpdateMode.FORCE_UPDATE : UpdateMode.USER_SELECT;
	}
}
