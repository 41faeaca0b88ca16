package com.valrevia.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

public class LogOverlay {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static WindowManager windowManager;
    private static TextView logTextView;
    private static ScrollView scrollView;
    private static WindowManager.LayoutParams params;

    /**
     * 初始化日志悬浮窗（必须在主线程调用）
     */
    public static void init(Context context) {
        if (logTextView != null) return; // 已初始化
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 创建TextView
        logTextView = new TextView(context);
        logTextView.setBackgroundColor(0xAA000000); // 半透明黑色背景
        logTextView.setTextColor(Color.GREEN);
        logTextView.setTextSize(12);
        logTextView.setPadding(10, 10, 10, 10);

        // 使用ScrollView包裹TextView，实现滚动
        scrollView = new ScrollView(context);
        scrollView.addView(logTextView);

        // 设置悬浮窗参数
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, // 宽度
                550, // 高度
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.BOTTOM;// 底部显示

        // 添加到窗口
        windowManager.addView(scrollView, params);
    }

    /**
     * 追加日志（线程安全）
     */
    public static void append(final String log) {
        if (logTextView == null) return; // 未初始化
        mainHandler.post(() -> {
            if (logTextView == null) return; // 已移除
            logTextView.append(log + "\n");
            scrollView.fullScroll(View.FOCUS_DOWN); // 自动滚动到底部
        });
    }

    public static void appendColoredLog(String fullLog) {
        if (logTextView == null) return; // 未初始化
        // 简单解析时间戳、标签等（可根据你的Logcat格式调整）
        // 示例：07-10 09:16:44.123 D/MyTag: message
        int colonIndex = fullLog.indexOf(" ");
        int secondColon = fullLog.indexOf(" ", colonIndex + 1);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (colonIndex > 0 && secondColon > 0) {
            String timestamp = fullLog.substring(0, secondColon);
            String message = fullLog.substring(secondColon);

            // 时间戳绿色
            int start = ssb.length();
            ssb.append(timestamp);
            ssb.setSpan(new ForegroundColorSpan(Color.GREEN), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 内容白色
            start = ssb.length();
            ssb.append(message);
            ssb.setSpan(new ForegroundColorSpan(Color.WHITE), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.append(fullLog);
            ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, fullLog.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mainHandler.post(() -> {
            if (logTextView == null) return; // 已移除
            logTextView.append(ssb.append("\n"));
            scrollView.fullScroll(View.FOCUS_DOWN);
        });
    }
    /**
     * 清除日志
     */
    public static void clear() {
        if (logTextView != null) {
            mainHandler.post(() -> {
                if (logTextView != null) logTextView.setText("");
            });
        }
    }

    /**
     * 移除悬浮窗
     */
    public static void remove() {
        if (logTextView != null) {
            windowManager.removeViewImmediate(scrollView);
            logTextView = null;
        }
    }
}
