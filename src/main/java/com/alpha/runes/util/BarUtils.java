package com.alpha.runes.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Status bar and navigation bar sizes.
 */
public class BarUtils {
    /** Height of the system bars above the content, measured by MiniRunesManager at init. */
    public static int statusBarHeight;

    /** The measured height; before the measure, the system's status bar height. */
    public static int getStatusBarHeight() {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        android.content.res.Resources res = android.content.res.Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The system's status bar height for this activity's resources. */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** True when the window shows a navigation bar (its background view is laid out and visible). */
    public static boolean isNavBarVisible(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            int id = child.getId();
            if (id > 0 && "navigationBarBackground".equals(entryName(activity, id))) {
                return child.getVisibility() == View.VISIBLE && child.getWidth() > 0 && child.getHeight() > 0;
            }
        }
        return false;
    }

    private static String entryName(Activity activity, int id) {
        try {
            return activity.getResources().getResourceEntryName(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }
}
