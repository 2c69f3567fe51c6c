package com.branevio.highqualitycloudmall.model;

/**
 * 手机中已安装应用的信息（启动页的应用列表消息中使用）
 */
public class MyAppInfo {
}
