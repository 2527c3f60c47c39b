/*
 * Fetches the server app configuration with fallback hosts and uploads the push device token.
 * getAppCfg first installs local defaults through initServer, then posts the channel to one of
 * three config URLs. A failure advances urlIndex and retries, and the outcome is posted on the
 * EventBus as an AppCfgResult. urlIndex belongs to the instance, so the fallback position carries
 * over between calls on the same AppModel.
 */
package com.module.common.app;

import android.text.TextUtils;

import com.module.common.base.CommonApplication;
import com.module.common.base.RequestBean;
import com.module.common.net.IRetrofit;
import com.module.common.rx.RequestObserver;
import com.module.common.user.UserInfoManager;
import com.module.common.utils.CommTool;
import com.module.common.utils.SpUtils;
import com.module.common.utils.StringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class AppModel {

    private AppServer appServer;
    private String[] cfgUrls = new String[3];
    private int urlIndex = 0;

    public AppModel() {
        appServer = IRetrofit.create(AppServer.class);
        // 设置请求地址
        cfgUrls[0] = OtherConfig.HttpApi +"api/app/cnf";
        cfgUrls[1] = "https://203.0.113.10:18090/api/app/cnf";
        cfgUrls[2] = "https://203.0.113.11:18090/api/app/cnf";
    }

    public void getAppCfg() {
        // Defaults are installed before the request, so a config exists even if every host fails.
        initServer();
        String channel = CommTool.getChannel(CommonApplication.getInstance());
        // A blank channel is sent as "Test".
        appServer.getAppCfg(cfgUrls[urlIndex], StringUtils.isBlank(channel) ? "Test" : channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestObserver<AppCfgResult>() {
                    @Override
                    public void onResult(AppCfgResult result) {
                        // When isState is false nothing is posted and the defaults stay in place.
                        if (result.isState()) {
                            if (result.data == null) {
                                // 读取失败
                                initServer();
                            } else {
                                UserInfoManager.getInstance().setAppCnf(result.data);
                            }
                            EventBus.getDefault().post(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // 获取配置失败，采用下一个地址获取
                        urlIndex++;
                        if (urlIndex < cfgUrls.length) {
                            getAppCfg();
                        } else {
                            AppCfgResult result = new AppCfgResult();
                            EventBus.getDefault().post(result);
                        }
                    }
                });
    }

    private void initServer() {
        // 使用本地默认配置
        AppCnf appCnf = new AppCnf();
        appCnf.setHtmlUrl(OtherConfig.HtmlUrl);
        appCnf.setHttpApi(OtherConfig.HttpApi);
        appCnf.setWxSecret(OtherConfig.AppSecret);
        appCnf.setWxAppId(OtherConfig.AppId);
        appCnf.setWxSecretCnt(8);
        appCnf.setQqGroup("直接点击连线在线客服");
        appCnf.setShowShop(0);
        UserInfoManager.getInstance().setAppCnf(appCnf);
    }

    public void updateDeviceToken() {
        String token = SpUtils.getString("device_token", null);
        // Without a stored token no request is made.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // uid is turned into a string by appending "", and the response is ignored.
        appServer.uploadDeviceToken(UserInfoManager.getInstance().getUid() + "",
                        UserInfoManager.getInstance().getLoginKey(), token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestObserver<RequestBean>() {
                    @Override
                    public void onResult(RequestBean result) {

                    }
                });
    }
}
