/*
 * Holds the signed-in user's uid, login key, verify and certificate values in memory. The private
 * constructor loads them once from SpUtils, and each setter writes its change straight back.
 * getInstance creates the single shared instance lazily, under a class lock. The app configuration
 * is read only on first use: from stored Gson JSON if there is any, or else from OtherConfig
 * defaults. logout resets the four user fields and removes their stored keys, but keeps the
 * configuration.
 */
package com.module.common.user;

import com.google.gson.Gson;
import com.module.common.app.AppCnf;
import com.module.common.app.OtherConfig;
import com.module.common.utils.SpUtils;
import com.module.common.utils.StringUtils;

/**
 * 当前用户信息，保存在 SpUtils 中
 */
public class UserInfoManager {
    private static final String KEY_UID = "user_uid";
    private static final String KEY_LOGIN_KEY = "user_login_key";
    private static final String KEY_VERIFY = "user_verify";
    private static final String KEY_CERTIFICATE = "user_certificate";
    private static final String KEY_APP_CNF = "app_cnf";

    private static UserInfoManager instance;

    private long uid;
    private String loginKey;
    private int verify;
    // 1 需要实名认证
    private int certificate;
    private AppCnf appCnf;

    /**
     * The defaults 0 and empty string mean a fresh install starts logged out. appCnf stays null
     * until getAppCnf is first called.
     */
    private UserInfoManager() {
        uid = SpUtils.getLong(KEY_UID, 0L);
        loginKey = SpUtils.getString(KEY_LOGIN_KEY, "");
        verify = SpUtils.getInt(KEY_VERIFY, 0);
        certificate = SpUtils.getInt(KEY_CERTIFICATE, 0);
    }

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
        SpUtils.putValue(KEY_UID, uid);
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        // null becomes an empty string, so getLoginKey never returns null after this call. An
        // empty string is stored here instead of the key being removed.
        this.loginKey = loginKey == null ? "" : loginKey;
        SpUtils.putValue(KEY_LOGIN_KEY, this.loginKey);
    }

    public void setVerify(int verify) {
        this.verify = verify;
        SpUtils.putValue(KEY_VERIFY, verify);
    }

    public int getCertificate() {
        return certificate;
    }

    public void setCertificate(int certificate) {
        this.certificate = certificate;
        SpUtils.putValue(KEY_CERTIFICATE, certificate);
    }

    public boolean needCheckRealName() {
        return certificate == 1;
    }

    /**
     * 未取到服务器配置时使用本地默认配置
     */
    public AppCnf getAppCnf() {
        // With no stored JSON, or blank JSON, a default is built from OtherConfig with wxSecretCnt
        // 8. That default is cached but not stored, so each new process builds it again until
        // setAppCnf is called.
        if (appCnf == null) {
            String json = SpUtils.getString(KEY_APP_CNF, null);
            if (!StringUtils.isBlank(json)) {
                appCnf = new Gson().fromJson(json, AppCnf.class);
            } else {
                appCnf = new AppCnf(OtherConfig.HttpApi, OtherConfig.HtmlUrl, "", "", OtherConfig.AppSecret, OtherConfig.AppId);
                appCnf.setWxSecretCnt(8);
            }
        }
        return appCnf;
    }

    public void setAppCnf(AppCnf appCnf) {
        this.appCnf = appCnf;
        // Passing null removes the stored JSON and clears the cache, so the next getAppCnf call
        // builds the default again.
        SpUtils.putValue(KEY_APP_CNF, appCnf == null ? null : new Gson().toJson(appCnf));
    }

    public void logout() {
        uid = 0L;
        loginKey = "";
        verify = 0;
        certificate = 0;
        // A null value removes each key, so the next load falls back to the constructor's
        // defaults.
        SpUtils.putValue(KEY_UID, null);
        SpUtils.putValue(KEY_LOGIN_KEY, null);
        SpUtils.putValue(KEY_VERIFY, null);
        SpUtils.putValue(KEY_CERTIFICATE, null);
    }
}
