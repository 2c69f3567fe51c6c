package com.branevio.highqualitycloudmall.tools;

import android.content.Context;

import java.util.HashMap;

/**
 * @项目名称：HighQualityCloudMall
 * @包名：com.branevio.highqualitycloudmall.tools
 * @描述：自定义统计事件
 */

public class MobclickTools {


    /**
     * 自定义统计事件（当前为空实现）
     * @param mContext 上下文
     * @param map 事件参数
     */
    public static void clickEvent(Context mContext, HashMap<String, String> map) {
    }



}
