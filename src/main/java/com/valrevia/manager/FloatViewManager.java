/*
 * Shows a CGSetFloatView through a singleton and closes it five seconds after each show unless
 * cancelAutoHide is called. Closing cancels the pending task, dismisses the view, re-inits and
 * shows the CG float with the Context saved by the last showFloatView, and drops the view. Delayed
 * work is posted to a main-looper Handler, so the auto-close runs on the UI thread.
 */
package com.valrevia.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrevia.floatview.CGSetFloatView;

public class FloatViewManager {

    // 单例
    private static FloatViewManager instance;
    private FloatViewManager() {}
    private CGSetFloatView floatView;
    private CGSetFloatView.OnFloatClickListener onFloatClickListener;
    private Runnable hideTask;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }
    private Context mContext;
    // 显示浮窗
    public void showFloatView(Context context) {
        mContext = context;
        if (floatView == null) {
            floatView = new CGSetFloatView(context);
            // The stored listener is handed over only when a new view is built; before any dismiss
            // it is still null.
            floatView.setOnFloatClickListener(onFloatClickListener);
        }
        floatView.show();
        restartAutoHide();
    }

    // 隐藏浮窗，并重新显示CG浮标
    public void dismissFloatView() {
        if (floatView != null) {
            handler.removeCallbacks(hideTask);
            floatView.dismiss();
            CGFloatViewManager.getInstance().init(mContext);
            CGFloatViewManager.getInstance().show(true);
            // Cleared so the next showFloatView builds a new view; the host's listener goes over to it.
            onFloatClickListener = floatView.getOnFloatClickListener();
            floatView = null;
        }
    }

    // 获取当前浮窗实例
    public CGSetFloatView getFloatView() {
        return floatView;
    }

    // 外部可主动取消自动关闭
    public void cancelAutoHide() {
        if (hideTask != null) {
            handler.removeCallbacks(hideTask);
        }
    }

    // 外部可重新启动自动关闭
    public void restartAutoHide() {
        cancelAutoHide();
        // A new method reference each time, but cancelAutoHide has just removed the old one, so
        // restarting never leaves two closes pending.
        hideTask = this::dismissFloatView;
        handler.postDelayed(hideTask, 5000);
    }


}
