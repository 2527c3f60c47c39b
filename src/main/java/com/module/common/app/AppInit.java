/*
 * Runs the startup sequence for an Application: the router, third-party config, push pre-init,
 * then crash reporting tagged with the app's channel. OtherConfig.init runs before
 * CrashReport.initCrashReport, which reads OtherConfig.CrashReportId.
 */
package com.module.common.app;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.module.common.utils.CommTool;
import com.tencent.bugly.crashreport.CrashReport;

public class AppInit {
    public void init(Application application){
        // 初始化路由
        ARouter.init(application);
        // 加载三方配置
        OtherConfig.init();
        // 初始化推送
        UmengPushHelper.preInitUmengSDK(application);
        /**
         * 第三个参数为SDK调试模式开关，调试模式的行为特性如下：
         * 输出详细的Bugly SDK的Log；
         * 每一条Crash都会被立即上报；
         * 自定义日志将会在Logcat中输出。
         * 建议在测试阶段建议设置成true，发布时设置为false。
         */
        // 初始化错误上报
        CrashReport.initCrashReport(application, OtherConfig.CrashReportId, false);
        // 设置渠道
        CrashReport.setAppChannel(application, CommTool.getChannel(application));
    }
}
