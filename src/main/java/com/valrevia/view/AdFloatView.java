/*
 * Shows a fixed-size ad overlay window on top of an Activity and lets the user close it. The
 * constructor posts message 1 from a short-lived thread to `handler`. The handler runs `initView`,
 * which sizes and places the layout params and then calls `findViewById` to inflate the layout and
 * add it through the WindowManager. `hideFloatView` sets `mHidden`, so a close before that message
 * is handled stops the view from ever being created. The remaining helpers read screen, status-bar
 * and display metrics from the same Activity.
 */
package com.valrevia.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.valrevia.entity.InitData;
import com.valrevia.manager.DataManager;
import com.valrevia.utils.QGSdkUtils;

import java.lang.reflect.Field;

/**
 * 悬浮窗
 */

public class AdFloatView {

    private Activity mContext;

    /**
     * Static, so every instance shares them. They are filled by the first global layout of the
     * inflated view and stay 0 until then.
     */
    private static int viewWidth = 0;
    private static int viewHeight = 0;
    private InitData initData;


    /**
     * Taken from the Activity's resources in `initView`, so they give the app's usable size, not
     * the real panel size.
     */
    private static int mScreenWidth;
    private static int mScreenHeight;

    private int startX, startY;
    private int startRawX;
    private int startRawY;

    /**
     * Static and only declared here; the drag code uses the instance fields above instead.
     */
    private static float initialTouchX;
    private static float initialTouchY;
    private static int initialX;
    private static int initialY;
    private WindowManager mManager;
    private WindowManager.LayoutParams params;
    private View speedView;
    private RelativeLayout linear_float_view;
    private String mType;
    private boolean mHidden;
    /**
     * Bound to the looper of the thread that builds the object, so `initView` runs on that thread
     * once message 1 is dequeued.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Checked here because `hideFloatView` can run before the message arrives;
                    // without it a closed ad would still be added.
                    if (!mHidden) {
                        initView();
                    }
                    break;
            }
        }
    };

    public AdFloatView(Activity context) {
        mContext = context;
        // The thread only sends the message, so window creation happens on a later pass of the
        // handler's looper rather than inside the constructor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    private void initView() {

        // Read here but not otherwise used in the shown code.
        initData = (InitData) DataManager.getInstance().getData("initData");

        //获得手机的宽度和高度
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        mManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);

        //布局参数
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, // 宽度
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // Replaces the `WRAP_CONTENT` values passed to the constructor, giving a fixed 280 by 120
        // dp window.
        params.width = QGSdkUtils.dp2px(mContext, 280);
        params.height = QGSdkUtils.dp2px(mContext, 120);

        // 设置悬浮窗的原始位置，对应左上角的坐标
        params.gravity = Gravity.LEFT + Gravity.TOP;
        // 水平居中，靠近屏幕底部
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // For example, a 1080 px wide screen and a 840 px window give x = (1080 - 840) / 2 =
            // 120. This centering only works because gravity is LEFT and TOP, which makes x and y
            // offsets from the top-left corner.
            params.x = (mScreenWidth - params.width)/2;
            // The bottom margin is 25 dp in landscape and 20 dp in portrait. Both results are
            // measured from the top, so a larger margin lifts the window higher.
            params.y = mScreenHeight - params.height - QGSdkUtils.dp2px(mContext, 25);
        }else {
            params.x = (mScreenWidth - params.width)/2;
            params.y = mScreenHeight - params.height - QGSdkUtils.dp2px(mContext, 20);

        }

        findViewById();

    }

    private void findViewById() {
        // Resource IDs are looked up by name through `QGSdkUtils` rather than through a generated
        // R class. The root is inflated without a parent so it can be added directly as a window.
        speedView = LayoutInflater.from(mContext).inflate(QGSdkUtils.getResId(mContext, "R.layout.nut_ad_float_view"), null, false);
        linear_float_view = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_linear_float_view"));
        RelativeLayout nutRlClose = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_rl_close"));


        // The close area is the user's only way to remove the window; it goes through
        // `hideFloatView`.
        nutRlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFloatView();
            }
        });
        ViewTreeObserver viewTreeObserver = linear_float_view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewWidth = speedView.getWidth();
                viewHeight = speedView.getHeight();
                // Removing the listener means only the first layout's size is recorded in the
                // static fields that `updateView` relies on.
                speedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int measuredHeight = linear_float_view.getHeight();
                Log.e("measuredHeight", measuredHeight + "");
            }
        });

        // Added last, after the listeners are attached, so the first layout pass fires the size
        // listener.
        mManager.addView(speedView, params);
    }

    /**
     * Posts `updateView` on the main looper whenever `run` is scheduled.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    Runnable run = new Runnable() {
        @Override
        public void run() {
            updateView();
        }
    };

    /**
     * 悬浮窗拖动与调整大小
     *
     * @param event
     */
    private void changeView(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On touch down, raw minus local coordinates gives the view's top-left on screen.
                // MOVE subtracts this from the finger position; for example, down at raw 500 and
                // local 40 gives `startX` 460, and moving to raw 520 sets x to 60.
                startX = (int) event.getRawX() - (int) event.getX(); // View的左上角的坐标
                startY = (int) event.getRawY() - (int) event.getY();
                startRawX = (int) event.getRawX(); // 手指屏幕的坐标
                startRawY = (int) event.getRawY();


                break;

            case MotionEvent.ACTION_MOVE:
                params.x = (int) event.getRawX() - startX;
                params.y = (int) event.getRawY() - startY;
                // 更新浮动窗口位置参数
                mManager.updateViewLayout(speedView, params);
                break;
            case MotionEvent.ACTION_UP:
                // Despite the names, these start as the current window size in pixels.
                int velocityX = params.width;
                int velocityY = params.height;
                // The total finger travel from touch down to touch up, in pixels.
                int deltaX = (int) event.getRawX() - startRawX;
                int deltaY = (int) event.getRawY() - startRawY;

                // Compares the area swept by the drag with the current window area. For example,
                // 840 by 360 with a drag of 10 by 5 takes the else branch and grows the window to
                // 850 by 365.
                if (deltaX * deltaY > velocityX * velocityY) {
                    // The floors keep the window at least 100 by 50 px in both branches.
                    velocityX = Math.max(100, deltaX - 10);
                    velocityY = Math.max(50, deltaY - 10);
                } else {
                    velocityX = Math.max(100, velocityX + deltaX);
                    velocityY = Math.max(50, velocityY + deltaY);
                }

                // 设置宽度和高度
                params.width = velocityX;
                params.height = velocityY;

                // 更新浮动窗口参数
                mManager.updateViewLayout(speedView, params);
                break;
        }
    }


    /**
     * 移除悬浮窗
     */
    public void hideFloatView() {
        // Set before the null check so a close that comes before `initView` still takes effect.
        mHidden = true;
        if (mManager != null && speedView != null) { // 移除悬浮窗口
            // The fields are cleared after removal so a second call finds them null and does
            // nothing.
            mManager.removeViewImmediate(speedView);
            mManager = null;
            speedView = null;
        }
    }

    /**
     * 向边缘吸附：x大于屏幕宽度一半时吸附到右侧，否则吸附到左侧，各露出一半
     */
    private void updateView() {
        // With a 1080 px screen and `viewWidth` 840, an x of 600 becomes 1080 - 420 = 660, and an
        // x of 500 becomes 420 - 840 = -420, leaving half the window off the left edge.
        if (params.x > mScreenWidth / 2) {
            params.x = mScreenWidth - viewWidth / 2;
        } else {
            params.x = viewWidth / 2 - viewWidth;
        }
        params.y = params.y;
        // 更新浮动窗口位置参数
        mManager.updateViewLayout(speedView, params);
    }


    /**
     * 获取状态栏高度
     *
     * @return
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        Window window = mContext.getWindow();
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();

        // The two flags are always opposites. As a result the method returns 0 unless
        // `SYSTEM_UI_FLAG_FULLSCREEN` is set on the decor view.
        boolean fullScreenFlag = ((systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) ? true : false;
        boolean nonFullScreenFlag = ((systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) ? false : true;
        // 未设置全屏标志时直接返回0
        if (nonFullScreenFlag) {
            return statusBarHeight;
        }
        if (fullScreenFlag) {
            try {
                // Reads the internal dimen ID by reflection. Any failure is printed and the result
                // stays 0.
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


    public int getStatusBarHeight(Activity activity) {
        // From API 28 on, a display cutout's safe top inset is used when both the insets and a
        // cutout exist. Otherwise it falls back to the named dimen resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This is null until the decor view is attached, which also leads to the fallback.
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

    public boolean isStatusBarVisible(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is the height covered by system bars above the app; 0 means
        // nothing covers it.
        int statusBarHeight = rect.top;
        return statusBarHeight > 0;
    }

    private int getTraditionalStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A resource ID of 0 means the dimen was not found, so 0 is returned.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public boolean hasBlackBorders() {

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        // The app's usable width in pixels, compared with the real screen width.
        int usableWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        // True when the app's width differs from the real display width, for example when a cutout
        // or system bar takes horizontal space.
        return usableWidth != widthPixels;
    }


    public boolean hasBlackBars() {
        Display display = mContext.getWindowManager().getDefaultDisplay();
        Rect displayRect = new Rect();
        // `getRectSize` gives the app's area on the display, which is then compared with the real
        // metrics below.
        display.getRectSize(displayRect);
        int displayWidth = displayRect.width();
        int displayHeight = displayRect.height();

        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int physicalWidth = metrics.widthPixels;
        int physicalHeight = metrics.heightPixels;

        // These `getSize` values are only logged; the result compares `getRectSize` with the real
        // metrics.
        Display display1 = mContext.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display1.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        Log.e("hasBlackBars", "displayWidth：" + displayWidth + "displayHeight：" + displayHeight +
                "physicalWidth：" + screenWidth + "physicalHeight：" + screenHeight);
        return displayWidth < physicalWidth || displayHeight < physicalHeight;
    }

}
