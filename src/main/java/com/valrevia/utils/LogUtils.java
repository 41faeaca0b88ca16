package com.valrevia.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtils {
    private static final String PREFIX = "nutgame-";

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg == null ? "null" : msg);
    }
}
