package com.module.common.app;

/**
 * 启动图信息
 */
public class BannerInfo {
}
