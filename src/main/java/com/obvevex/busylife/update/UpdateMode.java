package com.obvevex.busylife.update;

/**
 * Only USER_SELECT, FORCE_UPDATE and SILENT_UPDATE get a default callback in UpdateMgr. The other
 * values yield no callback there.
 */
public enum UpdateMode {
    UNKNOWN,//之前从未设置过
    NO_NEED,//不检查
    USER_SELECT,//建议升级，用户选择是否升级。
    FORCE_UPDATE,//强制升级，用户无权选择，否则不能使用app
    SILENT_UPDATE;//静默升级
}
