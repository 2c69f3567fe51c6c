package com.branevio.highqualitycloudmall.tools;

/**
 * @描述：全局的公共参数
 */
public class GlobalTools {

    /**
     * 每页数
     */
    public static final int numPerPage = 10;
}
