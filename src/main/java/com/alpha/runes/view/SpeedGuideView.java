/*
 * Builds a full-screen overlay window over an Activity. It is either a guide whose frame lines up
 * with a frame inside a caller-supplied float view, or a plain layer that goes away on first
 * touch. The constructor posts a message from a worker thread to a Handler on the constructing
 * thread's looper, which inflates the layout, sets touch listeners and adds the view to the
 * WindowManager. isShowing tracks whether the view is attached, so adds and removals pair up, and
 * mHidden stops a pending build after an early hide.
 */
package com.alpha.runes.view;

import android.app.Activity;
import android.content.Context;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alpha.runes.util.GBUtils;
import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.util.ResourceUtil;

import java.lang.reflect.Field;

public class SpeedGuideView {
    private Activity mContext;
    private WindowManager mManager;
    private android.view.WindowManager.LayoutParams params;

    private View speedView,floatView;
    private LinearLayout linear_speed_guide;
    private FrameLayout frameFloatView,imgFloatView;
    private String show_hide, mType;
    // 悬浮窗是否展现在屏幕上
    private boolean isShowing;
    /**
     * Set by hideFloatView and never cleared; once it is set, a build still waiting in the handler
     * is skipped.
     */
    private boolean mHidden;

    public SpeedGuideView(Activity context,String Type,View view){
        this.mContext = context;
        this.mType = Type;
        this.floatView = view;
        // Posting from a new thread defers initView until the constructing thread's looper handles
        // the message, so the constructor returns before anything is inflated or added.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Bound to the looper of the thread that creates this object, so construction must happen on a
     * thread that has a looper, such as the main thread.
     */
    Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Skips the build if hideFloatView ran between construction and the handling
                    // of this message.
                    if (!mHidden) {
                        initView();
                    }
                    break;
            }
        }
    };


    private void initView() {

        Log.e("hideFloatView","显示");
        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 设置window type
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // These override the WRAP_CONTENT sizes passed above, so the overlay covers the whole
        // parent area.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        findViewById();
    }

    private void findViewById() {
        // "first" builds the guide; any other value builds the dismiss-on-touch layer. mType must
        // be non-null, or equals throws.
        if (mType.equals("first")){
            /* 只首次记录1*/
            PreferencesUtil.saveString(mContext, "SpeedGuidisFirstShow", "1");

            speedView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "alpha_speed_guide_view"), null,
                    false);
            linear_speed_guide = (LinearLayout) speedView.findViewById(ResourceUtil.getId(mContext, "alpha_linear_speed_guide"));
            // This frame is looked up in the caller's float view, not in the inflated guide, so
            // that view must contain this id for the positioning below to work.
            frameFloatView = (FrameLayout) floatView.findViewById(ResourceUtil.getId(mContext, "alpha_frame_float_view"));


            int frameHeightGuide = linear_speed_guide.getMeasuredHeight();

            int[] location = new int[2];
            // The float frame's on-screen y becomes the guide frame's top margin, minus a status
            // bar height chosen below. Example: a frame at y 300 with an 80 px inset gives a top
            // margin of 220.
            frameFloatView.getLocationOnScreen(location);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameFloatView.getLayoutParams();
            int topMarginDp = layoutParams.topMargin;
             float topMarginPx = location[1];


            imgFloatView = (FrameLayout) speedView.findViewById(ResourceUtil.getId(mContext,"alpha_frame_guide_view"));
            if (imgFloatView != null){
                LinearLayout.LayoutParams frameLayoutParams = (LinearLayout.LayoutParams) imgFloatView.getLayoutParams();
                // On API 30 and up without black bars, notched screens subtract the cutout inset
                // and other screens subtract the reflection height, which is 0 unless the
                // fullscreen flag is set. In the other case, the status bar height is subtracted
                // only when the visible frame starts below y 0.
                if (!hasBlackBars() && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                    if (GBUtils.hasNotchScreen(mContext)){
                        frameLayoutParams.topMargin = (int)topMarginPx - getStatusBarHeight(mContext);
                    }else {
                        frameLayoutParams.topMargin = (int)topMarginPx - getStatusBarHeight();
                    }

                }else {
                    if (isStatusBarVisible(mContext)) frameLayoutParams.topMargin = (int)topMarginPx - getStatusBarHeight(mContext);
                    else frameLayoutParams.topMargin = (int)topMarginPx;
                }
                imgFloatView.setLayoutParams(frameLayoutParams);
            }


            // On touch down, this tears the guide down through the manager, so the manager's next
            // showSpeedGuide builds a fresh view. It then brings back the float view if that view
            // is GONE and the show preference is "1". Returning false leaves the event unconsumed.
            linear_speed_guide.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            SpeedGuideManager.getInstance().destroyFloatView();
                            // 悬浮球被隐藏且设置为显示时重新显示
                            if (floatView != null && floatView.getVisibility() == View.GONE ){
                                // The empty default means a missing preference never brings the
                                // float view back.
                                show_hide = PreferencesUtil.getString(mContext, "alpha_runes_speed_show", "");
                                if (show_hide.equals("1")){
                                    floatView.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                    }
                    return false;
                }
            });
        }else {
            speedView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "alpha_move_float_view"), null,
                    false);
            linear_speed_guide = (LinearLayout) speedView.findViewById(ResourceUtil.getId(mContext, "alpha_linear_speed_guide"));

            //监听按钮
            linear_speed_guide.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.e("---Down---","---Down---");
                            // Only this view is removed; the manager still holds the instance, so
                            // a later showSpeedGuide re-adds it through show().
                            hideFloatView();
                            break;
                    }
                    return false;
                }
            });
        }

        // Runs for both types; setting isShowing here lets hideFloatView remove the view exactly
        // once.
        mManager.addView(speedView, params);
        isShowing = true;
    }



    /**
     * 显示悬浮窗
     */
    public void show() {
        // Does nothing before the handler has built the view, because mManager and speedView are
        // still null then, and nothing while the view is attached. It leaves mHidden as it is.
        if (!isShowing && mManager != null && speedView != null) {
            mManager.addView(speedView, params);
            isShowing = true;
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatView() {
        // Set before the attach check, so a hide that comes before the handler runs still cancels
        // the build.
        mHidden = true;
        // isShowing guards against removing a view that is not attached to the window manager,
        // which throws.
        if (isShowing && mManager != null && speedView != null) {
            mManager.removeView(speedView);
            isShowing = false;
        }
    }

    /**
     * 获取悬浮窗
     */
    public View getSpeedView() {
        return speedView;
    }

    /**
     * 获取悬浮窗是否展现
     */
    public boolean isShowing() {
        return isShowing;
    }

    private int getStatusBarHeight() {
        // 仅在全屏时通过反射读取状态栏高度，否则返回0
        int statusBarHeight = 0;
        View decorView = mContext.getWindow().getDecorView();
        int ui = decorView.getSystemUiVisibility();
        boolean isFullScreen = ((ui & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        if (isFullScreen) {
            // Reads the hidden framework dimen by reflection; any failure is printed and leaves
            // the result at 0.
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }


    /**
     * From API 28, uses the top safe inset of the display cutout when the decor view has root
     * insets and a cutout. Otherwise, and on older versions, it falls back to the framework
     * status_bar_height resource. Root insets are null until the decor view is attached.
     */
    public int getStatusBarHeight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    return displayCutout.getSafeInsetTop();
                }
            }
        }
        return getTraditionalStatusBarHeight(activity);
    }

    /**
     * Treats the status bar as visible when the activity's visible display frame starts below the
     * top edge: a top of 63 gives true and a top of 0 gives false.
     */
    public boolean isStatusBarVisible(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top > 0;
    }

    private int getTraditionalStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, which yields a height of 0 here.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }


    /**
     * Compares the real screen width with the app's width, both in pixels.
     */
    public boolean hasBlackBorders() {
        // Any difference counts. Example: a real width of 1080 and an app width of 1000 returns
        // true.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

        // 获取实际屏幕宽度
        int actualWidth = displayMetrics.widthPixels;

        // 应用可用宽度（像素）
        int appWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        // 应用可用宽度与实际宽度不同即视为有黑边
        return appWidth != actualWidth;
    }


    /**
     * 判断屏幕是否有黑边
     */
    public boolean hasBlackBars() {
        Display display = mContext.getWindowManager().getDefaultDisplay();
        Rect inset = new Rect();
        // getRectSize gives the app's display area and getRealMetrics the full panel size, so a
        // smaller app area in either dimension counts as black bars. Example: real 1080x2400 and
        // an app area of 1080x2256 returns true.
        display.getRectSize(inset);
        int displayWidth = inset.width();
        int displayHeight = inset.height();

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        Display display1 = mContext.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // These getSize values are only logged and do not affect the result.
        display1.getSize(size);
        int smallWidth = size.x;
        int smallHeight = size.y;


        Log.e("hasBlackBars","displayWidth："+displayWidth+"displayHeight："+displayHeight+"physicalWidth："+smallWidth+"physicalHeight："+smallHeight);


        return displayWidth < width || displayHeight < height;
    }


}
