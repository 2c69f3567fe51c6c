/*
 * Stores and reads string values in SharedPreferences. Each add/get pair opens its own private
 * preferences file, named by one of the constants, and uses the caller's tag as the key inside it,
 * so the same tag used with different pairs never collides. Getters return an empty string when
 * nothing is stored. Every pair reaches storage through BaseApplication.getInstance(), so the
 * application instance must exist first; only isFirstEnter uses a Context that is passed in.
 */
package com.branevio.highqualitycloudmall.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.branevio.highqualitycloudmall.base.BaseApplication;

public class PreferencesUtil {
    /**
     * Except for SHAREDPREFERENCES_NAME and KEY_GUIDE_ACTIVITY, these constants are file names
     * passed to getSharedPreferences, not keys.
     */
    private static final String UPDATE_NEW = "update_new";
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    private static final String ADDRESS_VERSION = "address_version";
    private static final String IS_MESSAGE = "is_message";
    private static final String UPDATE_TIMEING = "update_timeing";
    private static final String IS_EXIT = "is_exit";
    private static final String COM_ID = "com_id";
    private static final String PRE_ADDRESS_VERSION = "pre_address_version";
    private static final String COM_NAME = "com_name";

    /**
     * tag is the key inside the pre_address_version file; any value already stored under it is
     * overwritten.
     */
    public static void addPreAddressVersion(String tag,String value){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(PRE_ADDRESS_VERSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(tag, value);
        // commit writes synchronously on the calling thread, and its boolean result is discarded,
        // so a failed write goes unreported.
        editor.commit();
    }

    public static String getPreAddressVersion(String tag){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(PRE_ADDRESS_VERSION, Context.MODE_PRIVATE);
        // Returns an empty string both when the key is missing and when an empty value was stored,
        // so callers cannot tell these apart.
        return spf.getString(tag, "");
    }

    public static void addComName(String tag,String value){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(COM_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(tag, value);
        editor.commit();
    }

    /**
     * Reads from the com_name file, which is separate from the com_id file used by getComId.
     */
    public static String getComName(String tag){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(COM_NAME, Context.MODE_PRIVATE);
        return spf.getString(tag, "");
    }

    public static void addAddressVersion(String tag,String value){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(ADDRESS_VERSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(tag, value);
        editor.commit();
    }

    public static String getAddressVersion(String tag){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(ADDRESS_VERSION, Context.MODE_PRIVATE);
        return spf.getString(tag, "");
    }

    public static void addComId(String tag,String value){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(COM_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(tag, value);
        editor.commit();
    }

    public static String getComId(String tag){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(COM_ID, Context.MODE_PRIVATE);
        return spf.getString(tag, "");
    }

    public static void addMessage(String tag,String value){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(IS_MESSAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(tag, value);
        editor.commit();
    }

    public static String getMessage(String tag){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(IS_MESSAGE, Context.MODE_PRIVATE);
        return spf.getString(tag, "");
    }

    public static void addUpdate(String tag,String value){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(UPDATE_NEW, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(tag, value);
        editor.commit();
    }

    /**
     * Pairs with addUpdate; both use the update_new file.
     */
    public static String getUpate(String tag){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(UPDATE_NEW, Context.MODE_PRIVATE);
        return spf.getString(tag, "");
    }


    public static void addUpdateTime(String tag,String value){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(UPDATE_TIMEING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(tag, value);
        editor.commit();
    }

    /**
     * Pairs with addUpdateTime on the update_timeing file.
     */
    public static String getUpateTime(String tag){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(UPDATE_TIMEING, Context.MODE_PRIVATE);
        return spf.getString(tag, "");
    }

    public static void addIsExit(String tag,String value){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(IS_EXIT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(tag, value);
        editor.commit();
    }

    /**
     * Returns the stored string as is; any boolean meaning is left to the caller.
     */
    public static String getIsExit(String tag){
        SharedPreferences spf = BaseApplication.getInstance().getSharedPreferences(IS_EXIT, Context.MODE_PRIVATE);
        return spf.getString(tag, "");
    }

    /**
     * 判断activityName是否为第一次进入
     *
     * @param context
     * @param activityName
     * @return 引导标记不为"false"时返回true，否则返回false
     */

    public static boolean isFirstEnter(Context context, String activityName) {
        // A null context or a null or empty activityName returns false, which reads as not a first
        // entry.
        if (context == null || activityName == null
                || "".equalsIgnoreCase(activityName)) {
            return false;

        }
        // Uses the given context, not BaseApplication, and the my_pref file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // The key is fixed, so activityName does not affect the lookup, and no method in this
        // class writes this key.
        String guideActivity = sharedPreferences.getString(KEY_GUIDE_ACTIVITY, "");
        // The comparison ignores case, so a stored FALSE or false gives false. A missing key gives
        // "" and so returns true, as does any other value such as "true".
        if (guideActivity.equalsIgnoreCase("false")) {
            return false;

        } else {
            return true;
        }

    }

}
