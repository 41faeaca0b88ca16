package com.valrevia.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.valrevia.NutManager;

/**
 * 在主线程显示 Toast, 可从任意线程调用。
 * Context 取 SDK 记下的游戏 Activity 所属的 Application (第一次显示时取得)。
 */
public class Toaster {
    private static final String TAG = "Toaster";
    /** show 中超过这个长度的文字显示得久一些 */
    private static final int LONG_TEXT_LENGTH = 20;

    private static Context sContext;
    private static Toast sToast;
    private static boolean sHasGravity;
    private static int sGravity;
    private static int sXOffset;
    private static int sYOffset;

    private Toaster() {
    }

    /**
     * 按文字长度选时长
     */
    public static void show(CharSequence text) {
        int duration = text != null && text.length() > LONG_TEXT_LENGTH ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        showToast(text, duration);
    }

    public static void showShort(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void setGravity(int gravity) {
        setGravity(gravity, 0, 0);
    }

    /**
     * 之后显示的 Toast 都用这个位置
     */
    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sHasGravity = true;
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    private static void showToast(final CharSequence text, final int duration) {
        if (text == null || text.length() == 0) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            Log.e(TAG, "no context, toast dropped: " + text);
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // 新的提示替换还在显示的旧提示
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(context, text, duration);
                if (sHasGravity) {
                    sToast.setGravity(sGravity, sXOffset, sYOffset);
                }
                sToast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    private static Context getContext() {
        if (sContext == null) {
            Activity activity = NutManager.getActivity();
            if (activity != null) {
                sContext = activity.getApplicationContext();
            } else {
                sContext = currentApplication();
            }
        }
        return sContext;
    }

    /**
     * SDK 还没有记下 Activity 时(如初始化前的崩溃提示)取进程的 Application
     */
    private static Context currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "currentApplication: " + e);
            return null;
        }
    }
}
