package com.valrevia.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.valrevia.utils.QGSdkUtils;

/**
 * 拖动代金券悬浮窗时屏幕底部的"拖到此处删除"区域
 */
public class VoucheDeleteView {
    private final View mView;
    private WindowManager mWindowManager;
    private boolean mShowing = false;

    public VoucheDeleteView(Activity activity) {
        mView = LayoutInflater.from(activity).inflate(QGSdkUtils.getResId(activity, "R.layout.screens_voucher_delete_view"), null);
    }

    public void show(Activity activity) {
        if (mShowing || activity == null || activity.isFinishing()) {
            return;
        }
        mWindowManager = activity.getWindowManager();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = QGSdkUtils.dp2px(activity, 80);
        mWindowManager.addView(mView, params);
        mShowing = true;
    }

    public void hideFloatView() {
        if (!mShowing) {
            return;
        }
        try {
            mWindowManager.removeView(mView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mShowing = false;
    }

    public boolean isShowing() {
        return mShowing;
    }
}
