/*
 * Names the three kinds of page host: fragment, activity, or embedded custom view.
 */
package com.valmelio.analytics.behavior;

public enum PageEnum {

    /**
     * fragment 页面枚举
     */
    FRAGMENT,

    ACTIVITY,

    /**
     * 作为一个子view存在的页面
     */
    CUSTOM_VIEW
}
