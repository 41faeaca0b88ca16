/*
 * Throttles dialog opening. Both show overloads compare the current wall-clock time with one
 * shared static timestamp, so showing any dialog, plain or fragment, blocks every other show for
 * the next 800 ms.
 */
package com.valrevia.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;

/**
 * 防止dialog连续点击重复打开的静态工具类
 */

public class NoDoubleUtils {
    /**
     * 两次点击按钮之间的点击间隔不能少于800毫秒
     */
    private static long MIN_CLICK_DELAY_TIME = 800;
    /**
     * Set only when a show goes through. Starting at zero lets the first call pass.
     */
    private static long lastClickTime = 0;

    public static void show(Dialog dialog) {
        long currentTime = System.currentTimeMillis();
        // The test is strictly greater, so a call exactly 800 ms after the last accepted one is
        // still ignored.
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            dialog.show();
        }
    }

    public static void show(DialogFragment dialogFragment, FragmentManager fm, String tag) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            dialogFragment.show(fm, tag);
        }
    }
}
