package com.valrevia.utils;

import android.content.res.Resources;

/**
 * 状态栏工具
 */
public class BarUtils {

    private BarUtils() {
    }

    /**
     * 系统状态栏高度(px), 系统没有给出时为 0
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId <= 0) {
            return 0;
        }
        return resources.getDimensionPixelSize(resourceId);
    }
}
