/*
 * Converts sizes between dp, sp and pixels from the display metrics of a Context's resources, and
 * reports the screen ratio, density, tablet status and some configuration values. The plain
 * converters scale by density or scaledDensity and round half up. dpToPx, dpToSp and dpToSp_init
 * first call isTablet to choose between a tablet table and a phone table. Each table matches pixel
 * width, height and density, and the first matching case either multiplies or replaces the
 * density, or sets a factor, before the same rounding step. No state is kept between calls: each
 * method reads the current metrics or configuration, so a rotation or configuration change alters
 * later results.
 */
package com.valrevia.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

/**
 * Holds only static methods and no fields, so calls need no instance and do not depend on earlier
 * calls.
 */
public class DensityUtil {

    /**
     * dp转px
     * @param context 上下文对象
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results half up: density 2.0 and 10.3 dp
        // give 20.6 + 0.5 = 21.1, cast to 21. For negative results the cast truncates toward zero,
        // so -3.7 + 0.5 = -3.2 becomes -3.
        return (int) (scale * dpValue + 0.5f);
    }


    /**
     * px转dp
     * @param context 上下文对象
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Dividing by density gives dp. At density 3.0, 100 px gives 33.33 + 0.5, which is cast to
        // 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * px转sp
     * @param context 上下文对象
     */
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity is density multiplied by the user's font scale. Raising the font scale
        // therefore turns the same pixel count into fewer sp.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * sp转px
     * @param context 上下文对象
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Example: 14 sp at scaledDensity 3.3 gives 46.2 + 0.5 = 46.7, which is cast to 46.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 获取屏幕的宽高比
     * @param context 上下文对象
     * @return 宽高比
     */
    public static float getScreenRatio(Context context) {
        // The metrics here come from the default display through WindowManager, not from the
        // Context's resources as in the other methods.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;
        // Both values are floats, so the division keeps the fraction: 1080 / 1920 = 0.5625. The
        // result is below 1 in portrait and above 1 in landscape, because width and height follow
        // the current orientation.
        float proportion = screenWidth/screenHeight;
        return proportion;
    }

    /**
     * Works like dip2px, but first adjusts the density through an if-else table chosen by
     * isTablet. Only the first matching case runs. Some cases multiply the system density and
     * others replace it outright. If no case matches, the system density is kept, except that a
     * tablet at density exactly 2.5 gets 4.1.
     */
    public static int dpToPx(Context context, float dp) {
        float screenDensity = context.getResources().getDisplayMetrics().density;
        // Width and height are the current pixel sizes, so a rotated screen swaps them. That is
        // why each portrait case has a separate landscape twin.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int Screen_width_dp=getScreenWidthDp(context);
        float fontScale = getDisplayScale(context);
        boolean result = isTablet(context);

        // The ranges overlap, so the order of the cases decides the result. At width 1950, height
        // 850 and density 1.5, the case at 148 matches first and gives 2.0. The later case at 152
        // (2.5) is reached only for widths 1801 to 1900.
        if (result == true) {//平板端

        // The float density is widened to double for these == tests. 1.0, 1.375, 1.5, 1.75, 2.0
        // and 2.5 are exact in binary, so a match happens whenever the system reports exactly that
        // value.
        if ( width ==900 && height == 1600 && screenDensity == 1.5) {
                    double a = 1.5 * 1.0 ;
                    float  fa = (float)a;
                    // Multiplies rather than replaces: 1.5 × 1.5 = 2.25, so 10 dp gives 22.5 + 0.5
                    // = 23 px.
                    screenDensity *= fa ;
               }else if ( width ==1600 && height == 900 && screenDensity == 1.5) {
                    double a = 1.25 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa ;
                }else if ( width ==1600 && height == 900 && screenDensity == 2.0) {
                    double a = 1.25 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa ;
                }else if ( width ==900 && height == 1600 && screenDensity == 2.0) {
                     double a = 1.75 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa ;
                }else if ( width ==1080 && height == 1920 && screenDensity == 1.75) {
                     double a = 1.6 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa ;
                }else if ( width ==1920 && height == 1080 && screenDensity == 1.75) {
                     double a = 1.25 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa ;
                }else if ( width ==720 && height == 1280 && screenDensity == 1.5) {
                     double a = 1.375 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa ;
                }else if ( width ==1280 && height == 720 && screenDensity == 1.5) {
                     double a = 1.4 * 1.25 ;
                    float  fa = (float)a;
                    // Replaces rather than multiplies. 1.4 × 1.25 is computed in double and gives
                    // about 1.75, which becomes the density for 1280×720 at 1.5.
                    screenDensity = fa ;
                }else if ( width ==540 && height == 960 && screenDensity == 1.5) {
                     double a = 1.2 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa ;
                }else if ( width ==540 && height == 960 && screenDensity == 1.0) {
                     double a = 1.65 * 1.0 ;
                    float  fa = (float)a;
                    // Replaced directly, so 540×960 at density 1.0 converts with 1.65 instead.
                    screenDensity = fa ;
                }else if ( width ==960 && height == 540 && screenDensity == 1.0) {
                     double a = 1.35 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity = fa ;
                }else if ( height>=3100 && height < 3300 && width>1400 && width < 1500 && screenDensity>=2.0 && screenDensity <= 3.0) {
                     double a = 3.75 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity = fa ;
                }else if ( height>=1400 && height < 1500 && width>3100 && width < 3300 && screenDensity==2.5) {
                     double a = 3.25 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( width>=2300 && width <= 2400 && height >= 1000 && height <= 1200 && screenDensity == 2.0) {
                     double a = 2.5 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( width>=1000 && width <= 1200 && height>=2300 && height <= 2400 && screenDensity==2.0) {
                     double a = 3.25 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( height>=2400 && height < 2500 && width>1000 && width < 1100) {
                     double a = 3 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( height>=1000 && height < 1100 && width>2300 && width < 2500) {
                     double a = 3.1 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( width>800 && width <900 && height>1900 && height < 2000 && screenDensity==1.5) {
                     double a = 2.6 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( width>1900 && width <2000 && height>800 && height < 900 && screenDensity==1.5) {
                     double a = 2.0 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( width>1800 && width <2000 && height>800 && height < 900 && screenDensity==1.5) {
                     double a = 2.5 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( width>700 && width <800 && height>1500 && height < 1620 && screenDensity==1.5) {
                     // Replaces the density with 1.40 × 1.50, about 2.1.
                     double a = 1.40 * 1.50 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( width>1500 && width <1700 && height>700 && height < 800 && screenDensity==1.5) {
                     double a = 1.7 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( width>1700 && width <1850 && height>750 && height <850 && screenDensity==1.5) {
                     double a = 1.25 * 1.0 ;
                    float  fa = (float)a;
                    // Multiplies: 1.5 × 1.25 = 1.875. The twin at 171 gives 1.5 × 1.505 = 2.2575.
                    screenDensity *= fa  ;
                }else if ( width>750 && width <850 && height>1700 && height < 1850 && screenDensity==1.5) {
                     double a = 1.505 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa  ;
                }
                else{
                    // This is the only tablet fallback. An unmatched tablet at exactly 2.5 gets
                    // 4.1, so 10 dp gives 41 + 0.5, which is cast to 41. Any other unmatched
                    // density is left unchanged.
                    if ( screenDensity==2.5) {
                        double a = 4.1 * 1.0 ;
                        float  fa = (float)a;
                        screenDensity =fa  ;
                    }

                }

        }else {//手机端
                // The phone table has no fallback, so an unmatched phone uses the system density
                // as dip2px would.
                if ( width ==1080 && height == 1920 && screenDensity == 3.0) {
                     double a = 0.95 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa ;
                }else if ( width ==1920 && height == 1080 && screenDensity == 3.0) {
                     double a = 0.95 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa ;
                }else if ( width ==900 && height == 1600 && screenDensity == 2.0) {
                     double a = 1.25 * 1.0 ;
                    float  fa = (float)a;
                    // 2.0 × 1.25 = 2.5, so 10 dp on 900×1600 gives 25.5, which is cast to 25.
                    screenDensity *= fa ;
                }else if ( width ==1600 && height == 900 && screenDensity == 2.0) {
                     double a = 1.25 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa ;
                }else if ( width ==720 && height == 1280 && screenDensity == 2.0f) {
                     double a = 1.05 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa ;
                }else if ( width ==1280 && height == 720 && screenDensity == 2.0f) {
                     double a = 0.95 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa ;
                }else if ( width ==540 && height == 960 && screenDensity == 1.375) {
                     double a = 1.375 * 1.0 ;
                    float  fa = (float)a;
                    // The value assigned equals the value tested, so this case gives the same
                    // result as dip2px. It still keeps later cases from being tried.
                    screenDensity = fa ;
                }else if ( width ==960 && height == 540 && screenDensity == 1.375) {
                     double a = 1.375 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity = fa ;
                }else if ( width ==540 && height == 960 && screenDensity == 1.5) {
                     double a = 1.075 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa ;
                }else if ( width ==960 && height == 540 && screenDensity == 1.5) {
                     double a = 0.95 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa ;
                }else if ( width>=2100 && width <= 2300 && height > 1000 && height < 1200 && screenDensity>=2.5 && screenDensity < 3.0f) {
                     double a = 1 * 1.0 ;
                    float  fa = (float)a;
                    // A multiplier of 1 leaves the density unchanged, but the match still blocks
                    // 263. At width 2250, height 1100 and density 2.75 the density stays 2.75
                    // instead of becoming 2.65.
                    screenDensity *= fa  ;
                }else if ( width>=1000 && width <= 1100 && height>2100 && height < 2300 && screenDensity>=2.5 && screenDensity < 3.0f) {
                     double a = 1.1 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa  ;
                }else if ( width>=1100 && width <= 1200 && height >= 2500 && height <= 2600 && screenDensity >= 3.0f && screenDensity <= 3.5) {
                     double a = 1.0 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity *= fa  ;
                }else if ( width>=2500 && width <= 2600 && height>1100 && height < 1200 && screenDensity >= 3.0f && screenDensity <= 3.5) {
                     double a = 3.0 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( width>=1000 && width <= 1200 && height>=2300 && height <= 2400 && screenDensity >= 3.0f && screenDensity <= 3.5) {
                     double a = 3.0 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( width>=2300 && width <= 2400 && height >= 1000 && height <= 1200 && screenDensity >= 3.0f && screenDensity <= 3.5) {
                     double a = 3.0 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( width>=2200 && width <= 2400 && height >= 1000 && height <= 1200 && screenDensity >= 3.0f && screenDensity <= 3.5) {
                    double a = 3.0 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( width>=1000 && width <= 1200 && height>=2200 && height <= 2400 && screenDensity >= 3.0f && screenDensity <= 3.5) {
                    double a = 3.0 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( width>=1400 && width <= 1600 && height>=3100 && height <= 3300 && screenDensity >= 3.0f && screenDensity <= 3.5) {
                    double a = 4 * 1.0 ;
                    float  fa = (float)a;
                    // Any density from 3.0 to 3.5 in this size range is replaced by 4. At 3.0, 10
                    // dp becomes 40.5, which is cast to 40.
                    screenDensity =fa  ;
                }else if ( width>=3000 && width <= 3200 && height>=1400 && height <= 1600 && screenDensity >= 3.0f && screenDensity <= 3.5) {
                    double a = 4.0 * 1.0 ;
                    float  fa = (float)a;
                    screenDensity =fa  ;
                }else if ( width>=2200 && width <= 2400 && height >= 1000 && height <= 1200 && screenDensity >= 2.0f && screenDensity <= 3.0f) {
                    double a = 2.65 * 1.0 ;
                    float  fa = (float)a;
                    // This is the last phone case. Density 3.0 at widths 2300 to 2400 is already
                    // taken by 243 and 247, and part of 2.5 to 3.0 is taken by 223. So this mainly
                    // catches densities from 2.0 up to 2.5 in this size.
                    screenDensity =fa  ;
                }

            }

            // Uses whatever density the table left, with the same half-up rounding as dip2px.
            return (int) (screenDensity * dp + 0.5f);
        }

    public static float getDensity(Context context) {
        // Returns the raw metrics density with no table adjustment. It can therefore differ from
        // the density dpToPx actually uses on a matched screen.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The result is scaledDensity / density × dp × b with no density factor left in. That ratio
     * equals the user font scale, so the output is a scaled size rather than pixels. With font
     * scale 1.3 and b = 1, 10 gives 13 + 0.5, which is cast to 13.
     */
    public static int dpToSp(Context context, float dp) {

        float fontScale =getFontScale(context);
        float screenDensity =  context.getResources().getDisplayMetrics().scaledDensity;
        float density =  context.getResources().getDisplayMetrics().density;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        //dp
        int Screen_width_dp=getScreenWidthDp(context);
        boolean result = isTablet(context);
        // a only carries each case's constant into b. b starts at 1, and tablets reset it to 1.25
        // at 291. An unmatched tablet therefore uses 1.25 and an unmatched phone uses 1.
        double a = 1.0;
        float b = 1.0f;
        if (result == true) {//平板端
            b = 1.25f;
            if ( width ==900 && height == 1600 && density == 1.5) {
                a = 1.25 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==1600 && height == 900 && density == 1.5) {
                a = 1.1 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==1080 && height == 1920 && density == 1.75) {
                a = 1.2 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==1920 && height == 1080 && density == 1.75) {
                a = 1.1 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==720 && height == 1280 && density == 1.5) {
                a = 1.25 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==1280 && height == 720 && density == 1.5) {
                a = 1.1 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( height>=1400 && height < 1500 && width>3100 && width < 3300 && density>=2.0 && density <= 3.0) {
                a = 1.0 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( height>=3100 && height < 3300 && width>1400 && width < 1500 && density>=2.0 && density <= 3.0) {
                a = 1.6125 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( height>=1400 && height <= 1500 && width>3100 && width < 3300) {
                a = 1.65 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( height>=3100 && height < 3300 && width>1400 && width < 1500) {
                a = 1.9 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>=2300 && width <= 2400 && height >= 1000 && height <= 1200 && density == 2.0) {
                a = 1.1 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>=1000 && width <= 1200 && height>=2300 && height <= 2400 && density==2.0) {
                a = 1.55 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( height>=2400 && height < 2500 && width>1000 && width < 1100) {
                // This size range has no density test. Density 2.0 at height 2400 and width 1001
                // to 1099 is already taken by 336 (1.55). Every other density gets 1.75.
                a = 1.75 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( height>=1000 && height < 1100 && width>=2300 && width < 2500) {
                a = 1.75 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>800 && width <900 && height>1900 && height < 2000 && density==1.5) {
                a = 1.55 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>1900 && width <2000 && height>800 && height < 900 && density==1.5) {
                a = 1.15 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>=700 && width <= 800 && height>=1550 && height <= 1650 && density==1.5) {
                a = 1.25 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>=1500 && width <1700 && height>=700 && height <= 800 && density==1.5) {
                a = 1.1 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==960 && height == 540 && density == 1.375) {
                a = 1.15 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==540 && height == 960 && density == 1.0) {
                a = 1.25 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==960 && height == 540 && density == 1.0) {
                a = 1.2 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>1700 && width <1850 && height>750 && height < 850 && density==1.5) {
                a = 1.1 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>750 && width <850 && height>1700 && height < 1850 && density==1.5) {
                a = 1.35 * 1.0 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }
            // Example: 1600×900 at density 1.5 and font scale 1.0 sets b = 1.1, so 20 gives about
            // 22 + 0.5, which is cast to 22.
            return (int) (screenDensity / density * dp * b + 0.5f);
        }else {//手机端

            // Several phone cases set b to 1, which equals the default. They matter only by
            // keeping later cases in this chain from being tried.
            if ( width ==540 && height == 960 && density == 1.375) {
                a = 1 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==1080 && height == 1920 && density >= 2.5 && density <= 3.5) {
                a = 1.0 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==1920 && height == 1080 && density >= 2.5 && density <= 3.5) {
                a = 1.0 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==720 && height == 1280 && density == 2.0) {
                a = 1.1 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==1280 && height == 720 && density == 2.0) {
                a = 1.1 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width==900 && height == 1600 && density == 2) {
                a = 1.25 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width==1600 && height == 900 && density == 2) {
                a = 1.25 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==540 && height == 960 && density == 1.5) {
                a = 1.0 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==960 && height == 540 && density == 1.5) {
                a = 1.0 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width ==960 && height == 540 && density == 1.375) {
                a = 1.0 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>=2100 && width <= 2300 && height > 1000 && height < 1200 && density>=2.5 && density < 3.0f) {
                a = 1.55 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>=1000 && width <= 1100 && height>2100 && height < 2300 && density>=2.5 && density < 3.0f) {
                a = 1.35 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>=1100 && width <= 1200 && height >= 2500 && height <= 2600 && density >= 3.0f && density <= 3.5) {
                a = 1.1 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>=2500 && width <= 2600 && height>1100 && height < 1200 && density >= 3.0f && density <= 3.5) {
                a = 1.1 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>=1000 && width <= 1200 && height>=2300 && height <= 2400 && density >= 3.0f && density <= 3.5) {
                a = 1.0 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>=2300 && width <= 2400 && height >= 1000 && height <= 1200 && density >= 3.0f && density <= 3.5) {
                a = 1.0 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>=1340 && width <= 1540 && height >= 2963 && height <= 3163 && density >= 3.0f && density <= 3.5) {
                a = 1.25 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( height>=1340 && height <= 1540 && width >= 2963 && width <= 3163 && density >= 3.0f && density <= 3.5) {
                a = 1.25 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }else if ( width>=2300 && width <= 2400 && height >= 1000 && height <= 1100 && density >= 2.0f && density <= 3.0f) {
                a = 1.1 * 1 ;
                float  fa = (float)a;
                b =fa * 1.0f  ;
            }
            // The same formula as the tablet return, using the phone b.
            return (int) (screenDensity / density * dp * b + 0.5f);
        }
    }

    /**
     * Same sp formula as dpToSp, but with a different factor table. Here the tablet factor starts
     * at 1. A tablet that matches no size and whose density is not 2.5 keeps factor 1, the same
     * fallback the phone side uses.
     */
    public static int dpToSp_init(Context context, float dp) {
        // Despite its name, this local holds scaledDensity, so fontScale / density below is the
        // user font scale, as in dpToSp.
        float fontScale =  context.getResources().getDisplayMetrics().scaledDensity;
        float density =  context.getResources().getDisplayMetrics().density;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        //dp
        int Screen_width_dp=getScreenWidthDp(context);
        boolean result = isTablet(context);
        if (result == true) {//平板端
            float  factor = 1.0f;
                 if ( width ==900 && height == 1600 && density == 1.5) {
                    factor = 1.75f ;
                }else if ( width ==1600 && height == 900 && density == 1.5) {
                    factor = 1.45f ;
                }else if ( width ==1080 && height == 1920 && density == 1.75) {
                    factor = 1.25f ;
                }else if ( width ==1920 && height == 1080 && density == 1.75) {
                    factor = 1.0f ;
                }else if ( width ==720 && height == 1280 && density == 1.5) {
                    factor = 1.0325f ;
                }else if ( width ==1280 && height == 720 && density == 1.5) {
                    factor = 0.75f ;
                }else if ( height>=1400 && height < 1500 && width>3100 && width < 3300 && density==2.5) {
                    factor = 1.05f ;
                }else if ( height>=3100 && height < 3300 && width>1400 && width < 1500 && density==2.5) {
                    factor = 1.25f ;
                }else if ( height>=1400 && height < 1500 && width>3100 && width < 3300) {
                    factor = 1.65f ;
                }else if ( height>=3100 && height < 3300 && width>1400 && width < 1500) {
                    factor = 1.9f ;
                }else if ( width>=2300 && width <= 2400 && height >= 1000 && height <= 1200 && density == 2.0) {
                    factor = 1.0f ;
                }else if ( width>=1000 && width <= 1200 && height>=2300 && height <= 2400 && density==2.0) {
                    factor = 1.25f ;
                }else if ( height>=2400 && height < 2500 && width>1000 && width < 1100) {
                    factor = 1.75f ;
                }else if ( height>=1000 && height < 1100 && width>=2300 && width < 2500) {
                    factor = 1.75f ;
                }else if ( width>800 && width <900 && height>1900 && height < 2000 && density==1.5) {
                    factor = 1.85f ;
                }else if ( width>1900 && width <2000 && height>800 && height < 900 && density==1.5) {
                    factor = 1.5f ;
                }else if ( width>700 && width <800 && height > 1500 && height < 1650 && density==1.5) {
                    factor = 1.125f ;
                }else if ( width>1500 && width <1700 && height > 700 && height < 800 && density==1.5) {
                    factor = 0.95f ;
                }else if ( width ==960 && height == 540 && density == 1.375) {
                    factor = 1.15f ;
                }else if ( width>1700 && width <1850 && height>750 && height <850 && density==1.5) {
                    factor = 1.000f ;
                }else if ( width>750 && width <850 && height>1700 && height < 1850 && density==1.5) {
                    factor = 1.25f ;
                }else if (density==2.5) {
                     factor = 1.55f ;
                }
                // Each tablet call writes a debug log line with the chosen factor under the same
                // tag the phone path uses.
                Log.d("nutgame", "factor: "+factor+"-Tablet-modified");
                return (int) (fontScale / density * dp * factor + 0.5f);
        }else {//手机端
            // Each phone call logs density, screenWidthDp and both pixel sizes before choosing the
            // factor. screenWidthDp is used only for this log.
            Log.d("nutgame", "density-sp: "+density+"-phone");
            Log.d("nutgame", "screenWidthDp-sp: "+Screen_width_dp+"-phone");
            Log.d("nutgame", "widthPixels-sp: "+width+"-phone");
            Log.d("nutgame", "heightPixels-sp: "+height+"-phone");
            // It starts at 0, but the final else assigns 1 when nothing matches. So every phone
            // path ends with a non-zero factor.
            float  factor = 0.0f;
                 if ( width ==540 && height == 960 && density == 1.375) {
                    factor = 1.0f ;
                }else if ( width ==1080 && height == 1920 && density == 3.0) {
                     // Example: 1080×1920 at density 3.0 and font scale 1.0 turns 20 into 13 +
                     // 0.5, which is cast to 13.
                     factor = 0.65f ;
                }else if ( width ==1920 && height == 1080 && density == 3.0) {
                     factor = 0.75f ;
                }else if ( width ==720 && height == 1280 && density == 2.0) {
                     factor = 0.65f ;
                }else if ( width ==1280 && height == 720 && density == 2.0) {
                     factor = 0.75f ;
                }else if ( width ==900 && height == 1600 && density == 2.0) {
                     factor = 0.75f ;
                }else if ( width ==1600 && height == 900 && density == 2.0) {
                     factor = 1.35f ;
                }else if ( width ==540 && height == 960 && density == 1.5) {
                     factor = 0.85f ;
                }else if ( width ==960 && height == 540 && density == 1.5) {
                     factor = 0.75f ;
                }else if ( width ==960 && height == 540 && density == 1.375) {
                     factor = 0.65f ;
                }else if ( width>=2100 && width <= 2300 && height > 1000 && height < 1200 && density>=2.5 && density < 3.0f) {
                     factor = 1.1f ;
                }else if ( width>=1000 && width <= 1100 && height>2100 && height < 2300 && density>=2.5 && density < 3.0f) {
                     factor = 1.000f ;
                }else if ( width>=1100 && width <= 1200 && height >= 2500 && height <= 2600 && density >= 3.0f && density <= 3.5) {
                     factor = 1.1f ;
                }else if ( width>=2500 && width <= 2600 && height>1100 && height < 1200 && density >= 3.0f && density <= 3.5) {
                     factor = 1.1f ;
                }else if ( width>=1000 && width <= 1200 && height>=2300 && height <= 2400 && density >= 3.0f && density <= 3.5) {
                     factor = 0.85f ;
                }else if ( width>=2300 && width <= 2400 && height >= 1000 && height <= 1200 && density >= 3.0f && density <= 3.5) {
                     factor = 0.85f ;
                }else {
                     factor = 1.00f ;
                }
            Log.d("nutgame", "factor: "+factor+"-phone-modified");
            return (int) (fontScale / density * dp * factor + 0.5f);
        }
    }


    /**
     *
     * 检测APP是否运行在平板端
     */
    public static boolean isTablet(Context context) {
        // The masked bits are the screen size class. Its constants run small, normal, large,
        // xlarge in increasing order, so large and xlarge count as tablets. An undefined size (0)
        // counts as a phone. This result picks the table in dpToPx, dpToSp and dpToSp_init.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取Configuration中的screenWidthDp信息
     */
    public static int getScreenWidthDp(Context context){
        int a=0;
        Configuration configuration = context.getResources().getConfiguration();
        // screenWidthDp is the current width in dp and changes with orientation. It is 0
        // (SCREEN_WIDTH_DP_UNDEFINED) when the system has not set it.
        a=configuration.screenWidthDp;
        return a;
    }
    /**
     * 获取字体的缩放系数
     */
    public static float getFontScale(Context context){

        Configuration configuration = context.getResources().getConfiguration();
        // This is the user's font size setting from the configuration, 1.0 at the default size.
        float a=configuration.fontScale;
        return a;
    }
    /**
     * 获取屏幕显示缩放比例
     */
    public static float getDisplayScale(Context context){
        Configuration configuration = context.getResources().getConfiguration();
        // Dividing by 160 gives the scale relative to the 160 dpi baseline: 480 dpi gives 3.0. The
        // value comes from the configuration rather than from the DisplayMetrics density field.
        float scalePerDpi=configuration.densityDpi/160f;
        return scalePerDpi;
    }


}
