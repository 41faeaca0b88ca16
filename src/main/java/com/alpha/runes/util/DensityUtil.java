/*
 * Converts between dp, sp and pixel sizes and reads screen traits such as ratio, width in dp, font
 * scale and tablet class, using the display metrics and configuration of a given Android context.
 * The plain converters scale by the reported density or scaledDensity and round. The adjusted
 * converters dpToPx, dpToSp and dpToSp_init first call isTablet to pick a phone or tablet rule
 * table. Each table matches the current pixel width, height and density against fixed values or
 * ranges to pick a corrected density or a size factor. The class keeps no state, so each call
 * reads the current orientation and font settings again.
 */
package com.alpha.runes.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

/**
 * Every member is static and reads the display values again on each call, so results change with
 * rotation or a font-size change between calls.
 */
public class DensityUtil {

    /**
     * 根据手机的分辨率从 dp的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative results; for example
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28. Negative values are truncated toward zero
        // after the shift, so -1 dp at density 1.5 gives -1.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // This is the inverse of dip2px, rounded the same way; for example 45 px at density 3.0
        // gives 15.5, which becomes 16.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity is used instead of density, so the result follows the user's system font
        // size as well as the screen density.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 转成为 px
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // For example 14 sp with scaledDensity 3.3 gives 46.2 + 0.5, which becomes 46 px.
        return (int) (spValue * fontScale + 0.5f);
    }

    // 获取屏幕宽度高度比例
    public static float getScreenRatio(Context context) {
        // The context must be able to supply the window service, because the metrics come from its
        // default display and not from the context's resources.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float mWidth = metrics.widthPixels;
        float mHeight = metrics.heightPixels;
        // Width is divided by height in the current orientation, so portrait gives a value below
        // 1, for example 1080 / 1920 = 0.5625, and landscape gives a value above 1.
        float ratio = mWidth/ mHeight;
        return ratio;
    }

    /**
     * 尝试对特定型号设备进行像素密度错误的适配
     * @param context 上下文
     * @param dp 原始尺寸
     * @return 适配后的px尺寸
     */
    public static int dpToPx(Context context, float dp) {

        // The density is read once and then may be scaled or replaced by the rule tables below;
        // the caller's dp value is multiplied only by the final density.
        float density = context.getResources().getDisplayMetrics().density;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidthDp = getScreenWidthDp(context);
        float displayScale = getDisplayScale(context);

        // 按分辨率与原始密度修正平板的密度
        if (isTablet(context)) {
            // The double literals compared here are exact in binary, so a float density of exactly
            // 1.5 matches. For example 900 x 1600 at 1.5 becomes density 2.25, and 16 dp gives 36
            // + 0.5, which becomes 36 px.
            if (widthPixels == 900 && heightPixels == 1600 && density == 1.5) {
                density *= 1.5;
            } else if (widthPixels == 1600 && heightPixels == 900 && density == 1.5) {
                density *= 1.25f;
            } else if (widthPixels == 1600 && heightPixels == 900 && density == 2f) {
                density *= 1.25;
            } else if (widthPixels == 900 && heightPixels == 1600 && density == 2f) {
                density *= 1.75f;
            } else if (widthPixels == 1080 && heightPixels == 1920 && density == 1.75) {
                density *= 1.75;
            } else if (widthPixels == 1920 && heightPixels == 1080 && density == 1.75) {
                density *= 1.25;
            } else if (widthPixels == 720 && heightPixels == 1280 && density == 1.5) {
                density *= 1.375;
            } else if (widthPixels == 1280 && heightPixels == 720 && density == 1.5) {
                density *= 1.2f;
            } else if (widthPixels == 540 && heightPixels == 960 && density == 1.5) {
                density *= 1.2f;
            } else if (widthPixels == 540 && heightPixels == 960 && density == 1f) {
                // From here on, several branches set an absolute density instead of scaling the
                // reported one, so the original density only decides whether the rule matches.
                density = 1.65f;
            } else if (widthPixels == 960 && heightPixels == 540 && density == 1f) {
                density = 1.35f;
            } else if (heightPixels >= 3100 && heightPixels < 3300 && widthPixels > 1400 && widthPixels < 1500 && density >= 2 && density <= 3) {
                density = 3.75f;
            } else if (heightPixels >= 1400 && heightPixels < 1500 && widthPixels > 3100 && widthPixels < 3300 && density == 2.5) {
                density = 3.25f;
            } else if (widthPixels >= 2300 && widthPixels <= 2400 && heightPixels >= 1000 && heightPixels <= 1200 && density == 2) {
                density = 2.5f;
            } else if (widthPixels >= 1000 && widthPixels <= 1200 && heightPixels >= 2300 && heightPixels <= 2400 && density == 2) {
                density = 3.25f;
            } else if (heightPixels >= 2400 && heightPixels < 2500 && widthPixels > 1000 && widthPixels < 1100) {
                density = 3f;
            } else if (heightPixels >= 1000 && heightPixels < 1100 && widthPixels > 2300 && widthPixels < 2500) {
                density = 3.1f;
            } else if (widthPixels > 800 && widthPixels < 900 && heightPixels > 1900 && heightPixels < 2000 && density == 1.5) {
                density = 2.6f;
            } else if (widthPixels > 1900 && widthPixels < 2000 && heightPixels > 800 && heightPixels < 900 && density == 1.5) {
                density = 2f;
            } else if (widthPixels > 1800 && widthPixels < 2000 && heightPixels > 800 && heightPixels < 900 && density == 1.5) {
                density = 2.5f;
            } else if (widthPixels > 700 && widthPixels < 800 && heightPixels > 1500 && heightPixels < 1620 && density == 1.5) {
                density = 2.1f;
            } else if (widthPixels > 1500 && widthPixels < 1700 && heightPixels > 700 && heightPixels < 800 && density == 1.5) {
                density = 1.7f;
            } else if (widthPixels > 1700 && widthPixels < 1850 && heightPixels > 750 && heightPixels < 850 && density == 1.5) {
                density *= 1.25f;
            } else if (widthPixels > 750 && widthPixels < 850 && heightPixels > 1700 && heightPixels < 1850 && density == 1.5) {
                density *= 1.505f;
            } else if (density == 2.5) {
                density = 4.1f;
            }
            // If no tablet rule matched, the reported density is used unchanged, so the result
            // equals dip2px for the same input.
            return (int) (dp * density + 0.5f);
        } else {
            // 按分辨率与原始密度修正手机的密度
            if (widthPixels == 1080 && heightPixels == 1920 && density == 3.0f) {
                density *= 0.95f;
            } else if (widthPixels == 1920 && heightPixels == 1080 && density == 3.0f) {
                density *= 0.95f;
            } else if (widthPixels == 900 && heightPixels == 1600 && density == 2f) {
                density *= 1.25f;
            } else if (widthPixels == 1600 && heightPixels == 900 && density == 2f) {
                density *= 1.25f;
            } else if (widthPixels == 720 && heightPixels == 1280 && density == 2.0f) {
                density *= 1.05f;
            } else if (widthPixels == 1280 && heightPixels == 720 && density == 2.0f) {
                density *= 0.95f;
            } else if (widthPixels == 540 && heightPixels == 960 && density == 1.375f) {
                density *= 1.00f;
            } else if (widthPixels == 960 && heightPixels == 540 && density == 1.375f) {
                density *= 1.00f;
            } else if (widthPixels == 540 && heightPixels == 960 && density == 1.5f) {
                density *= 1.075f;
            } else if (widthPixels == 960 && heightPixels == 540 && density == 1.5f) {
                density *= 0.95f;
            } else if (widthPixels >= 2100 && widthPixels <= 2300 && heightPixels > 1000 && heightPixels < 1200 && density >= 2.5 && density < 3) {
                density *= 1.00f;
            } else if (widthPixels >= 1000 && widthPixels <= 1100 && heightPixels > 2100 && heightPixels < 2300 && density >= 2.5 && density < 3) {
                density *= 1.10f;
            } else if (widthPixels >= 1100 && widthPixels <= 1200 && heightPixels > 2500 && heightPixels < 2600 && density >= 3 && density < 3.5) {
                density *= 1.00f;
            } else if (widthPixels >= 2500 && widthPixels <= 2600 && heightPixels > 1100 && heightPixels < 1200 && density >= 3 && density <= 3.5) {
                density = 3.0f;
            } else if (widthPixels >= 1000 && widthPixels <= 1200 && heightPixels >= 2300 && heightPixels <= 2400 && density >= 3 && density <= 3.5) {
                density = 3.0f;
            } else if (widthPixels >= 2300 && widthPixels <= 2400 && heightPixels >= 1000 && heightPixels <= 1200 && density >= 3 && density <= 3.5) {
                density = 3.0f;
            } else if (widthPixels >= 2200 && widthPixels <= 2400 && heightPixels >= 1000 && heightPixels <= 1200 && density >= 3 && density <= 3.5) {
                density = 3.0f;
            } else if (widthPixels >= 1000 && widthPixels <= 1200 && heightPixels >= 2200 && heightPixels <= 2400 && density >= 3 && density <= 3.5) {
                density = 3.0f;
            } else if (widthPixels >= 1400 && widthPixels <= 1600 && heightPixels >= 3100 && heightPixels <= 3300 && density >= 3 && density <= 3.5) {
                density = 4.0f;
            } else if (widthPixels >= 3000 && widthPixels <= 3200 && heightPixels >= 1400 && heightPixels <= 1600 && density >= 3 && density <= 3.5) {
                density = 4.0f;
            } else if (widthPixels >= 2200 && widthPixels <= 2400 && heightPixels >= 1000 && heightPixels <= 1200 && density >= 2.0f && density <= 3.0f) {
                density = 2.65f;
            }
            // Phones that match no rule keep their reported density.
            return (int) (dp * density + 0.5f);
        }

    }

    /**
     * Returns the reported density without any of the corrections dpToPx applies.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 尝试对特定型号设备的字体尺寸进行适配
     * @param context 上下文
     * @param dp 原始尺寸
     * @return 适配后的sp尺寸
     */
    public static int dpToSp(Context context, float dp) {

        // The font scale is read only for the debug log; the calculation below gets the font
        // effect from the ratio of scaledDensity to density instead.
        float fontScale = getFontScale(context);
        Log.d("nutgame","fontScale: " + fontScale);

        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        float density = context.getResources().getDisplayMetrics().density;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidthDp = getScreenWidthDp(context);
        // Default factor 1 means an unmatched phone gets a plain dp-to-sp value scaled only by the
        // font setting.
        float factor = 1f;

        if (isTablet(context)) {

            // Tablets that match no rule below still get 1.25, so a tablet is never left at the
            // phone default of 1.
            factor = 1.25f;
            if ((widthPixels == 900 && heightPixels == 1600 && density == 1.5)) {
                factor = 1.25f;
            } else if ((widthPixels == 1600 && heightPixels == 900 && density == 1.5)) {
                factor = 1.1f;
            } else if (widthPixels == 1080 && heightPixels == 1920 && density == 1.75) {
                factor = 1.2f;
            } else if (widthPixels == 1920 && heightPixels == 1080 && density == 1.75) {
                factor = 1.1f;
            } else if (widthPixels == 720 && heightPixels == 1280 && density == 1.5) {
                factor = 1.25f;
            } else if (widthPixels == 1280 && heightPixels == 720 && density == 1.5) {
                factor = 1.1f;
            } else if (heightPixels >= 1400 && heightPixels < 1500 && widthPixels > 3100 && widthPixels < 3300 && density >= 2 && density <= 3) {
                factor = 1.0f;
            } else if (heightPixels >= 3100 && heightPixels < 3300 && widthPixels > 1400 && widthPixels < 1500 && density >= 2 && density <= 3) {
                // 1.0 * 1.6125 is simply 1.6125.
                factor = 1.0f * 1.6125f;
            } else if (heightPixels >= 1400 && heightPixels <= 1500 && widthPixels > 3100 && widthPixels < 3300) {
                factor = 1.65f;
            } else if (heightPixels >= 3100 && heightPixels < 3300 && widthPixels > 1400 && widthPixels < 1500) {
                factor = 1.90f;
            } else if (widthPixels >= 2300 && widthPixels <= 2400 && heightPixels >= 1000 && heightPixels <= 1200 && density == 2) {
                factor = 1.1f;
            } else if (widthPixels >= 1000 && widthPixels <= 1200 && heightPixels >= 2300 && heightPixels <= 2400 && density == 2) {
                factor = 1.55f;
            } else if (heightPixels >= 2400 && heightPixels < 2500 && widthPixels > 1000 && widthPixels < 1100) {
                factor = 1.75f;
            } else if (heightPixels >= 1000 && heightPixels < 1100 && widthPixels >= 2300 && widthPixels < 2500) {
                factor = 1.75f;
            } else if (widthPixels > 800 && widthPixels < 900 && heightPixels > 1900 && heightPixels < 2000 && density == 1.5) {
                factor = 1.55f;
            } else if (widthPixels > 1900 && widthPixels < 2000 && heightPixels > 800 && heightPixels < 900 && density == 1.5) {
                factor = 1.15f;
            } else if (widthPixels >= 700 && widthPixels <= 800 && heightPixels >= 1550 && heightPixels <= 1650 && density == 1.5) {
                factor = 1.25f;
            } else if (widthPixels >= 1500 && widthPixels < 1700 && heightPixels >= 700 && heightPixels <= 800 && density == 1.5) {
                factor = 1.10f;
            } else if (widthPixels == 960 && heightPixels == 540 && density == 1.375) {
                factor = 1.15f;
            } else if (widthPixels == 540 && heightPixels == 960 && density == 1f) {
                factor = 1.25f;
            } else if (widthPixels == 960 && heightPixels == 540 && density == 1f) {
                factor = 1.20f;
            } else if (widthPixels > 1700 && widthPixels < 1850 && heightPixels > 750 && heightPixels < 850 && density == 1.5) {
                factor = 1.10f;
            } else if (widthPixels > 750 && widthPixels < 850 && heightPixels > 1700 && heightPixels < 1850 && density == 1.5) {
                factor = 1.35f;
            }
            Log.d("nutgame","factor: " + factor + "-Tablet-modified");
            // scaledDensity / density carries the font scale, so the result is dp times font scale
            // times factor. For example 20 dp with a font scale of 1.1 and factor 1.25 gives 27.5
            // + 0.5, which becomes 28. The tablet path returns here and never reaches the shared
            // phone return below.
            return (int) (scaledDensity / density * dp * factor + 0.5f);
        } else {
            Log.d("nutgame","density-sp: " + density + "-phone");
            Log.d("nutgame","screenWidthDp-sp: " + screenWidthDp + "-phone");
            Log.d("nutgame","widthPixels-sp: " + widthPixels + "-phone");
            Log.d("nutgame","heightPixels-sp: " + heightPixels + "-phone");
            // Phone rules are matched in order like the tablet ones; several set factor 1.00,
            // which only stops the chain and keeps the default.
            if (widthPixels == 540 && heightPixels == 960 && density == 1.375f) {
                factor = 1.2f;
            } else if (widthPixels == 1080 && heightPixels == 1920 && density >= 2.5 && density <= 3.5) {
                factor = 1.00f;
            } else if (widthPixels == 1920 && heightPixels == 1080 && density >= 2.5 && density <= 3.5) {
                factor = 1.00f;
            } else if (widthPixels == 720 && heightPixels == 1280 && density == 2.0f) {
                factor = 1.00f;
            } else if (widthPixels == 1280 && heightPixels == 720 && density == 2.0f) {
                factor = 1.00f;
            } else if (widthPixels == 900 && heightPixels == 1600 && density == 2f) {
                factor = 1.25f;
            } else if (widthPixels == 1600 && heightPixels == 900 && density == 2f) {
                factor = 1.25f;
            } else if (widthPixels == 540 && heightPixels == 960 && density == 1.5f) {
                factor = 1.00f;
            } else if (widthPixels == 960 && heightPixels == 540 && density == 1.5f) {
                factor = 1.00f;
            } else if (widthPixels == 960 && heightPixels == 540 && density == 1.375f) {
                factor = 1.00f;
            } else if (widthPixels >= 2100 && widthPixels <= 2300 && heightPixels > 1000 && heightPixels < 1200 && density >= 2.5 && density < 3) {
                factor = 1.55f;
            } else if (widthPixels >= 1000 && widthPixels <= 1100 && heightPixels > 2100 && heightPixels < 2300 && density >= 2.5 && density < 3) {
                factor = 1.55f;
            } else if (widthPixels >= 1100 && widthPixels <= 1200 && heightPixels >= 2500 && heightPixels <= 2600 && density >= 3 && density <= 3.5) {
                factor = 1.10f;
            } else if (widthPixels >= 2500 && widthPixels <= 2600 && heightPixels > 1100 && heightPixels < 1200 && density >= 3 && density <= 3.5) {
                factor = 1.10f;
            } else if (widthPixels >= 1000 && widthPixels <= 1200 && heightPixels >= 2300 && heightPixels <= 2400 && density >= 3 && density <= 3.5) {
                factor = 1.00f;
            } else if (widthPixels >= 2300 && widthPixels <= 2400 && heightPixels >= 1000 && heightPixels <= 1200 && density >= 3 && density <= 3.5) {
                factor = 1.00f;
            } else if (widthPixels >= 1340 && widthPixels <= 1540 && heightPixels >= 2963 && heightPixels <= 3163 && density >= 3 && density <= 3.5) {
                factor = 1.25f;
            } else if (widthPixels >= 2963 && widthPixels <= 3163 && heightPixels >= 1340 && heightPixels <= 1540 && density >= 3 && density <= 3.5) {
                factor = 1.25f;
            } else if (widthPixels >= 2300 && widthPixels <= 2400 && heightPixels >= 1000 && heightPixels <= 1100 && density >= 2 && density <= 3) {
                factor = 1.10f;
            }
        }
        Log.d("nutgame","factor: " + factor + "-phone-modified");
        // Only phones reach this line. For example 1080 x 1920 at density 3.0 with scaledDensity
        // 3.3 and 20 dp gives 1.1 * 20 * 1.0 = 22 + 0.5, which becomes 22.
        return (int) (scaledDensity / density * dp * factor + 0.5f);
    }

    /**
     * 尝试对特定型号设备的字体尺寸进行适配
     * @param context 上下文
     * @param dp 原始尺寸
     * @return 适配后的sp尺寸
     */
    public static int dpToSp_init(Context context, float dp) {

        // Same calculation as dpToSp, but with its own factor table. Tablets default to factor 1
        // here unless a rule or the density 2.5 catch-all matches.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        float density = context.getResources().getDisplayMetrics().density;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidthDp = getScreenWidthDp(context);
        float factor = 1f;

        if (isTablet(context)) {
            if (widthPixels == 900 && heightPixels == 1600 && density == 1.5) {
                factor = 1.75f;
            } else if (widthPixels == 1600 && heightPixels == 900 && density == 1.5) {
                factor = 1.45f;
            } else if (widthPixels == 1080 && heightPixels == 1920 && density == 1.75) {
                factor = 1.25f;
            } else if (widthPixels == 1920 && heightPixels == 1080 && density == 1.75) {
                factor = 1.0f;
            } else if (widthPixels == 720 && heightPixels == 1280 && density == 1.5) {
                factor = 1.0325f;
            } else if (widthPixels == 1280 && heightPixels == 720 && density == 1.5) {
                factor = 0.75f;
            } else if (heightPixels >= 1400 && heightPixels < 1500 && widthPixels > 3100 && widthPixels < 3300 && density == 2.5) {
                factor = 1.05f;
            } else if (heightPixels >= 3100 && heightPixels < 3300 && widthPixels > 1400 && widthPixels < 1500 && density == 2.5) {
                factor = 1.25f;
            } else if (heightPixels >= 1400 && heightPixels < 1500 && widthPixels > 3100 && widthPixels < 3300) {
                factor = 1.65f;
            } else if (heightPixels >= 3100 && heightPixels < 3300 && widthPixels > 1400 && widthPixels < 1500) {
                factor = 1.90f;
            } else if (widthPixels >= 2300 && widthPixels <= 2400 && heightPixels >= 1000 && heightPixels <= 1200 && density == 2) {
                factor = 1.0f;
            } else if (widthPixels >= 1000 && widthPixels <= 1200 && heightPixels >= 2300 && heightPixels <= 2400 && density == 2) {
                factor = 1.25f;
            } else if (heightPixels >= 2400 && heightPixels < 2500 && widthPixels > 1000 && widthPixels < 1100) {
                factor = 1.75f;
            } else if (heightPixels >= 1000 && heightPixels < 1100 && widthPixels >= 2300 && widthPixels < 2500) {
                factor = 1.75f;
            } else if (widthPixels > 800 && widthPixels < 900 && heightPixels > 1900 && heightPixels < 2000 && density == 1.5) {
                factor = 1.85f;
            } else if (widthPixels > 1900 && widthPixels < 2000 && heightPixels > 800 && heightPixels < 900 && density == 1.5) {
                factor = 1.5f;
            } else if (widthPixels > 700 && widthPixels < 800 && heightPixels > 1500 && heightPixels < 1650 && density == 1.5) {
                factor = 1.125f;
            } else if (widthPixels > 1500 && widthPixels < 1700 && heightPixels > 700 && heightPixels < 800 && density == 1.5) {
                factor = 0.95f;
            } else if (widthPixels == 960 && heightPixels == 540 && density == 1.375f) {
                factor = 1.15f;
            } else if (widthPixels > 1700 && widthPixels < 1850 && heightPixels > 750 && heightPixels < 850 && density == 1.5) {
                factor = 1.0f;
            } else if (widthPixels > 750 && widthPixels < 850 && heightPixels > 1700 && heightPixels < 1850 && density == 1.5) {
                factor = 1.25f;
            } else if (density == 2.5) {
                factor = 1.55f;
            }
            Log.d("nutgame","factor: " + factor + "-Tablet-modified");
            // For example 720 x 1280 at density 1.5 with no font scaling gives 20 dp * 1.0325 =
            // 20.65 + 0.5, which becomes 21.
            return (int) (scaledDensity / density * dp * factor + 0.5f);
        } else {
            Log.d("nutgame","density-sp: " + density + "-phone");
            Log.d("nutgame","screenWidthDp-sp: " + screenWidthDp + "-phone");
            Log.d("nutgame","widthPixels-sp: " + widthPixels + "-phone");
            Log.d("nutgame","heightPixels-sp: " + heightPixels + "-phone");
            // Many phone factors here are below 1, so this table can shrink text sizes, unlike the
            // dpToSp phone table.
            if (widthPixels == 540 && heightPixels == 960 && density == 1.375f) {
                factor = 1.0f;
            } else if (widthPixels == 1080 && heightPixels == 1920 && density == 3.0f) {
                factor = 0.65f;
            } else if (widthPixels == 1920 && heightPixels == 1080 && density == 3.0f) {
                factor = 0.75f;
            } else if (widthPixels == 720 && heightPixels == 1280 && density == 2.0f) {
                factor = 0.65f;
            } else if (widthPixels == 1280 && heightPixels == 720 && density == 2.0f) {
                factor = 0.75f;
            } else if (widthPixels == 900 && heightPixels == 1600 && density == 2f) {
                factor = 0.75f;
            } else if (widthPixels == 1600 && heightPixels == 900 && density == 2f) {
                factor = 1.35f;
            } else if (widthPixels == 540 && heightPixels == 960 && density == 1.5f) {
                factor = 0.85f;
            } else if (widthPixels == 960 && heightPixels == 540 && density == 1.5f) {
                factor = 0.75f;
            } else if (widthPixels == 960 && heightPixels == 540 && density == 1.375f) {
                factor = 0.65f;
            } else if (widthPixels >= 2100 && widthPixels <= 2300 && heightPixels > 1000 && heightPixels < 1200 && density >= 2.5 && density < 3) {
                factor = 1.10f;
            } else if (widthPixels >= 1000 && widthPixels <= 1100 && heightPixels > 2100 && heightPixels < 2300 && density >= 2.5 && density < 3) {
                factor = 1.00f;
            } else if (widthPixels >= 1100 && widthPixels <= 1200 && heightPixels >= 2500 && heightPixels <= 2600 && density >= 3 && density <= 3.5) {
                factor = 1.10f;
            } else if (widthPixels >= 2500 && widthPixels <= 2600 && heightPixels > 1100 && heightPixels < 1200 && density >= 3 && density <= 3.5) {
                factor = 1.10f;
            } else if (widthPixels >= 1000 && widthPixels <= 1200 && heightPixels >= 2300 && heightPixels <= 2400 && density >= 3 && density <= 3.5) {
                factor = 0.85f;
            } else if (widthPixels >= 2300 && widthPixels <= 2400 && heightPixels >= 1000 && heightPixels <= 1200 && density >= 3 && density <= 3.5) {
                factor = 0.85f;
            } else {
                factor = 1.0f;
            }
            Log.d("nutgame","factor: " + factor + "-phone-modified");
            // For example 720 x 1280 at density 2.0 with no font scaling gives 20 dp * 0.65 = 13 +
            // 0.5, which becomes 13.
            return (int) (scaledDensity / density * dp * factor + 0.5f);
        }
    }

    /**
     * 判断当前设备是手机还是平板
     * @param context
     * @return 平板返回 True，手机返回 False
     */
    public static boolean isTablet(Context context) {
        // The size bits of screenLayout are masked out and compared by value, so both large and
        // xlarge count as tablets, while small, normal and undefined count as phones. Every
        // adjusted converter above branches on this result first.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidthDp(Context context) {
        // The width in dp follows the current orientation, so it changes when the device rotates.
        int num = context.getResources().getConfiguration().screenWidthDp;
        return num;
    }

    public static float getFontScale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // fontScale is the user's font-size multiplier, 1.0 at the default setting.
        return configuration.fontScale;
    }

    public static float getDisplayScale(Context context) {
        // densityDpi 相对基准 160 dpi 的缩放比例
        Configuration configuration = context.getResources().getConfiguration();
        // Dividing by 160 turns the density dpi into a scale factor; for example 480 dpi gives
        // 3.0.
        return configuration.densityDpi / 160f;
    }

}
