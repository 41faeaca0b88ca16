/*
 * Shows a confirm/cancel overlay with a message by adding an inflated layout straight to the
 * activity's WindowManager. The constructor only posts a message from a short-lived thread. The
 * handler, bound to the constructing thread's looper, then runs initView, which builds the window
 * parameters and calls findViewById to inflate, wire and attach the view. show and hideFloatView
 * re-add or remove that same view and keep isShowing in step, and onClick routes button taps to
 * the OnClickDialogInterface callbacks. The status-bar and display helpers read window and display
 * metrics without touching the overlay.
 */
package com.alpha.runes.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alpha.runes.dialog.OnClickDialogInterface;
import com.alpha.runes.util.ResourceUtil;

import java.lang.reflect.Field;

public class MiniRemoveDialogView implements View.OnClickListener {
    private final Activity mContext;
    private OnClickDialogInterface mDialogInterface;
    private View speedView;
    private Button sure_btn;
    private Button cancel_btn;
    private WindowManager mManager;
    private WindowManager.LayoutParams params;
    private boolean isShowing;
    private TextView tv_content;
    private String message;
    /**
     * Runs on the looper of the thread that constructed this object, so initView and addView
     * happen there rather than on the worker thread. Message 1 is the only one acted on; any other
     * what value is ignored.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initView();
                    break;
            }
        }
    };

    /**
     * Returns before the view exists. speedView, tv_content and mManager stay null until the
     * posted message is handled, so show and hideFloatView do nothing before then and setMessage
     * has no text view to write to.
     */
    public MiniRemoveDialogView(Activity context,String message, OnClickDialogInterface dialogInterface) {
        this.mDialogInterface = dialogInterface;
        this.mContext = context;
        this.message = message;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();
    }


    private void initView() {
        Log.d("hideFloatView", "显示");
        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The third and fourth arguments are the window type and flags, given as raw numbers; the
        // WRAP_CONTENT width and height passed here are overwritten just below.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                99,
                40, PixelFormat.TRANSPARENT
        );
        // -1 is MATCH_PARENT, so the overlay spans the whole window area in both directions.
        params.width = -1;
        params.height = -1;
        findViewById();
    }

    /**
     * Inflates the dialog layout by resource name, fills in the message and makes this object the
     * listener for both buttons before attaching the view. isShowing is set before addView, so a
     * following show will not add the view a second time.
     */
    private void findViewById() {
        speedView = LayoutInflater.from(mContext).inflate(
                ResourceUtil.getLayoutId(mContext, "alpha_alert_dialog")
                , null, false);
        sure_btn = speedView.findViewById(ResourceUtil.getId(mContext, "alpha_sure_btn"));
        cancel_btn = speedView.findViewById(ResourceUtil.getId(mContext, "alpha_cancel_btn"));
        tv_content = speedView.findViewById(ResourceUtil.getId(mContext, "alpha_tv_content"));
        tv_content.setText(message);
        sure_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        isShowing = true;
        mManager.addView(speedView, params);
    }

    /**
     * Needs initView to have run, because tv_content is only assigned in findViewById.
     */
    public void setMessage(String message){
        tv_content.setText(message);
    }

    /**
     * Re-attaches the existing view after hideFloatView. Does nothing if the view is already
     * showing or if initialisation has not happened yet.
     */
    public void show() {
        if (!isShowing) {
            if (mManager != null && speedView != null) {
                isShowing = true;
                mManager.addView(speedView, params);
            }
        }
    }

    /**
     * Detaches the view but keeps it and its parameters, so a later show can add it back. It
     * checks only that the view exists, not isShowing.
     */
    public void hideFloatView() {
        if (mManager != null && speedView != null) {
            isShowing = false;
            mManager.removeView(speedView);
        }
    }


    public View getSpeedView() {
        return speedView;
    }


    public boolean isShowing() {
        return isShowing;
    }


    /**
     * 获得状态栏的高度
     */
    private int getStatusBarHeight() {
        // Returns 0 unless the decor view reports SYSTEM_UI_FLAG_FULLSCREEN. Only in that case is
        // the height read by reflection from the framework's internal dimension class; any
        // exception there is printed and also yields 0.
        int statusHeight = 0;
        View rootView = mContext.getWindow().getDecorView();
        //判断是否全屏
        boolean fullScreen =
                (rootView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN)
                        == View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (!fullScreen) {
            return statusHeight;
        }
        try {
            //反射类名
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            //反射成员变量
            Field lField = c.getField("status_bar_height");
            //取值
            int x = (Integer) lField.get(o);
            statusHeight = mContext.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * From API 28, the top safe inset of the display cutout is used when root insets and a cutout
     * are both present. Otherwise, including before the decor view is attached (null insets), it
     * falls back to the platform status_bar_height dimension.
     */
    public int getStatusBarHeight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    return displayCutout.getSafeInsetTop();
                }
            }
        }
        return getTraditionalStatusBarHeight(activity);
    }

    /**
     * Treats the status bar as visible when the visible display frame starts below y = 0. For
     * example, frame.top of 63 gives true and 0 gives false.
     */
    public boolean isStatusBarVisible(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        return statusBarHeight > 0;
    }

    /**
     * getIdentifier returns 0 when the platform has no such dimension, and in that case 0 is
     * returned.
     */
    private int getTraditionalStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Returns null for a view with height 0, such as one not laid out yet. Otherwise it draws the
     * view into a new ARGB bitmap of its current size.
     */
    private Bitmap captureView(View view) {
        if (view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Compares the full display width from getRealMetrics with the app-usable width from
     * getMetrics. For example, 1080 against 1080 gives false, while 2340 against 2214 gives true.
     */
    public boolean hasBlackBorders() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int actualWidth = metrics.widthPixels;
        // Both widths are in pixels: the real display width and the width available to the app.
        DisplayMetrics appMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(appMetrics);
        int logicalWidth = appMetrics.widthPixels;
        return logicalWidth != actualWidth; // If they differ, then there's a black border
    }

    /**
     * Reports black bars when the rectangle from getRectSize is narrower or shorter than the real
     * metrics. For example, 1080x2220 against 1080x2340 gives true. The getSize values in
     * realWidth and realHeight are only logged and do not affect the result.
     */
    public boolean hasBlackBars() {

        Display display = mContext.getWindowManager().getDefaultDisplay();
        Rect displayRect = new Rect();
        display.getRectSize(displayRect);
        int displayWidth = displayRect.width();
        int displayHeight = displayRect.height();

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int physicalWidth = dm.widthPixels;
        int physicalHeight = dm.heightPixels;

        Display display1 = mContext.getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        display1.getSize(realSize);
        int realWidth = realSize.x;
        int realHeight = realSize.y;


        Log.e("hasBlackBars", "displayWidth：" + displayWidth + "displayHeight：" + displayHeight + "physicalWidth：" + realWidth + "physicalHeight：" + realHeight);

        return displayWidth < physicalWidth || displayHeight < physicalHeight;
    }

    @Override
    public void onClick(View view) {
        // The two checks run independently. The cancel branch asks MIniRemoveDialogViewManager to
        // destroy the float view before firing DismissListener. The sure branch only fires
        // OkListener and does not itself remove the overlay.
        int id = view.getId();
        if (id == sure_btn.getId()) {
            mDialogInterface.OkListener();
        }
        if (id == cancel_btn.getId()) {
            MIniRemoveDialogViewManager.getInstance().destroyFloatView();
            mDialogInterface.DismissListener();

        }
    }


}
