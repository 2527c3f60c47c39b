/*
 * Starts an APK download and install for a newer version through the appupdate DownloadManager.
 * check creates a fresh instance per call, stores the version bean and goes straight to
 * downloadApk. This class does no version comparison itself; it passes the version code to
 * DownloadManager.
 */
package com.module.common.app;

import android.content.Context;
import android.graphics.Color;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.manager.DownloadManager;
import com.module.common.R;
import com.module.common.utils.SpUtils;
import com.module.common.utils.StringUtils;

public class  AppUpdate {

    private AppVersionBean appVersionBean;

    public static void check(Context context, AppVersionBean appVersionBean) {
        AppUpdate appUpdate = new AppUpdate();
        appUpdate.appVersionBean = appVersionBean;
        appUpdate.doCheck(context);
    }

    /**
     * 检查更新
     */
    private void doCheck(Context context) {
        downloadApk(context);
    }

    /**
     * 阿里补丁更新
     */
    public void aliPatchUpdate(int currentVersion) {
        SpUtils.getInt("patch_version", 0);
    }

    /**
     * 下载并安装APK
     */
    private void downloadApk(Context context) {
        VersionInfo versionInfo = appVersionBean.versionInfo;
        if (versionInfo == null) {
            // Without versionInfo nothing is downloaded.
            return;
        }
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setEnableLog(false)
                .setJumpInstallPage(true)
                .setDialogButtonTextColor(Color.WHITE)
                .setShowNotification(true)
                .setShowBgdToast(false)
                .setForcedUpgrade(versionInfo.getRequired() > 0);

        String url = versionInfo.getDownloadUrl();
        // Takes the text after the last slash as the file name, so ".../files/app.apk" gives
        // "app.apk". With no slash, lastIndexOf returns -1 and the whole URL becomes the name.
        String apkName = url.substring(url.lastIndexOf("/")+1);
        DownloadManager.getInstance(context)
                .setApkName(apkName)
                .setApkUrl(versionInfo.getDownloadUrl())
                .setSmallIcon(R.mipmap.ic_download)
                //设置是否显示新版本的toast提示
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .setApkVersionCode(versionInfo.getVersionCode())
                .setApkVersionName(StringUtils.insertDot(versionInfo.getVersionCode()))
                .setApkDescription(versionInfo.getUpdateInfo())
                .download();
    }
}
