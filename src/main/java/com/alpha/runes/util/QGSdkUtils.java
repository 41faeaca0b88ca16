package com.alpha.runes.util;

import android.content.Context;

/**
 * Resource lookup by an "R.type.name" string, and dp to px.
 */
public class QGSdkUtils {

    /** "R.layout.x" -> the id of layout x in the app's package; 0 when there is none. */
    public static int getResId(Context context, String name) {
        String[] parts = name.split("\\.");
        if (parts.length != 3) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
