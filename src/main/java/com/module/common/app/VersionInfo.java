/*
 * Update data exposed through getters only; with no setters or constructor, unfilled fields read 0
 * or null.
 */
package com.module.common.app;

public class VersionInfo {
    // 大于0为强制更新
    private int required;
    private String downloadUrl;
    private int versionCode;
    private String updateInfo;

    public int getRequired() {
        return required;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }
}
