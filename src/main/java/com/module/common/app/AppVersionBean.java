/*
 * Version-check response: update info in versionInfo, ad data in adJump (which reuses the
 * VersionInfo type), boot images, a background music URL and two about-page holders. All members
 * are public fields with no logic.
 */
package com.module.common.app;

import com.module.common.base.RequestBean;

import java.util.List;

public class AppVersionBean extends RequestBean {

    // 新版本信息
    public VersionInfo versionInfo;
    // 广告数据
    public VersionInfo adJump;

    public List<BannerInfo> bootimgInfoList;

    // 背景音乐地址
    public String bgmUrl;

    // 关于我们
    public AboutUs aboutUs;

    public AboutInfo aboutInfo;

    public static class AboutUs {
        public String id;
        public String wxId;
        public String qrCode;
        public String version;
        public String des;
        public String wxIdTag;
        public String qrCodeDes;
    }

    public static class AboutInfo {
        public String id;
        public String name;
        public String qrcode;
    }
}
