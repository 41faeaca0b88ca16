package com.valrevia.utils;

import android.content.Context;

/**
 * SDK 的本地设置, 与 QGSdkUtils.getString/saveString 存在同一个文件中
 */
public class PreferencesUtil {

    private PreferencesUtil() {
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(QGSdkUtils.PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value)
                .apply();
    }
}
