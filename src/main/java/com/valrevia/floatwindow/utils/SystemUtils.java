package com.valrevia.floatwindow.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸(px)
 */
public class SystemUtils {

    private SystemUtils() {
    }

    public static int getScreenWidth(Activity activity) {
        return displayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return displayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics displayMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}
