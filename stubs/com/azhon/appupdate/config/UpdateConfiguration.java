// Stand-in for com.azhon.appupdate.config.UpdateConfiguration (AppUpdate library 3.x; no served version
// has this API).
package com.azhon.appupdate.config;

public class UpdateConfiguration {
    /**
     * Of these settings, this stub reads only enableLog and forcedUpgrade. The library also
     * applies the other four, to its dialog, its notification, its toast and its install step.
     */
    private boolean enableLog = true;
    private boolean jumpInstallPage = true;
    private int dialogButtonTextColor = -1;
    private boolean showNotification = true;
    private boolean showBgdToast = true;
    private boolean forcedUpgrade;

    public UpdateConfiguration setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public UpdateConfiguration setDialogButtonTextColor(int dialogButtonTextColor) {
        this.dialogButtonTextColor = dialogButtonTextColor;
        return this;
    }

    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        this.showBgdToast = showBgdToast;
        return this;
    }

    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }
}
