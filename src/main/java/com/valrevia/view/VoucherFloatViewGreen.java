/*
 * Shows a panel as an extra application window over an Activity and lets the user resize it by
 * dragging. The constructor only stores its settings. A background thread then sends a message
 * back to a handler on the constructing thread's looper, and that handler builds the layout params
 * (initView), then inflates a layout and adds the window (findViewById). With type "first", drag
 * handles rebuild params.width/height from a snapshot taken at ACTION_DOWN and push it through
 * updateViewLayout; any other type removes the window on its first touch. hideFloatView sets a
 * flag that stops a pending setup and removes the window, and the remaining methods measure the
 * status bar and compare usable against real display size.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.valrevia.utils.QGSdkUtils;
import com.valrevia.utils.ResourceUtil;

import java.lang.reflect.Field;

/**
 * 浮图管理
 */

public class VoucherFloatViewGreen {
    /** 浮图上下文 */
    private Activity mContext;
    /** 调速浮图 */
    private View speedView;
    /** 浮图控制参数 */
    private WindowManager.LayoutParams params;
    /** 窗口管理器 */
    private WindowManager mManager;
    /** 浮图view的宽度 */
    private static int viewWidth;
    /** 主线程Handler */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /** 更新view */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            // Snaps the window to the nearest side edge. It reads params, mManager and speedView,
            // so it only works after initView has added the window and before hideFloatView clears
            // them.
            updateView();
        }
    };
    /**
     * Exactly "first" selects the resizable layout with drag handles; any other value selects the
     * layout that closes on touch.
     */
    private String mType;
    private View linear_float_view;
    private View nut_float_view_left;
    private View nut_float_view_right;
    private View nut_float_view_bottom;
    private View nut_view_float;
    /**
     * Shared by the right and bottom handles and by changeView. The handler on linear_float_view
     * declares its own fields with these names, so it never touches these.
     */
    private int startRawX;
    private int startRawY;
    /**
     * Initial window size in pixels. initView copies these into params, replacing WRAP_CONTENT.
     */
    private int width;
    private int height;
    /**
     * Set by hideFloatView and checked before initView, so a hide that comes before the queued
     * setup stops the window from ever being added.
     */
    private boolean mHidden;

    /**
     * 构造方法
     * @param Type
     */
    public VoucherFloatViewGreen(Activity context, String Type, int viewWidth, int viewHeight) {
        // Field initialisers run before this body, so handler already exists and is bound to this
        // thread's looper. initView therefore runs on the constructing thread once the posted
        // message is handled, after the constructor has returned, and getSpeedView returns null
        // until then.
        mContext = context;
        mType = Type;
        width = viewWidth;
        height = viewHeight;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    public void setViewWidth() {

    }

    /**
     * Looper.myLooper() is read once, at construction, on the thread that creates this object.
     */
    Handler handler = new Handler(Looper.myLooper()){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Checked here rather than in the constructor because hideFloatView may be
                    // called between construction and delivery of the message.
                    if (!mHidden) {
                        initView();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 初始化View
     */
    private void initView() {
        // Stored in static fields, so every instance shares the screen size read by the most
        // recent initView.
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // 获取显示管理者类
        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE leaves key input with the activity, and FLAG_NOT_TOUCH_MODAL passes
        // touches outside the panel to the windows behind it.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.width = width;
        params.height = height;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            // Right-aligned with a 15dp margin. No gravity is set, so x counts from the centre: screen
            // 1080, width 600 and density 3 give 15dp = 45px, so x = (1080 - 600) / 2 - 45 = 195.
            params.x = (mScreenWidth - params.width) / 2 - QGSdkUtils.dp2px(mContext,15);
            params.y = 0;
        } else { //竖屏
            // The same centre-based x is used without the halving, which places the window further
            // right: screen 1080, width 600 and 15dp = 45px give x = 1080 - 600 - 45 = 435.
            params.x = params.x = mScreenWidth - params.width  - QGSdkUtils.dp2px(mContext,15);
            // Shifts the window 600px up from the y it would have at 0.
            params.y = -600;
        }
        // Must come after params is filled in, because findViewById ends by adding the window with
        // these params.
        findViewById();
    }

    /**
     * 查找view
     */
    private void findViewById() {
        // Resizable layout. The left, right and bottom handles each resize the window, each with
        // its own direction rule.
        if (mType.equals("first")){
            speedView = LayoutInflater.from(mContext).inflate(QGSdkUtils.getResId(mContext,"R.layout.nut_voucher_float_view_green"),null,false);
            linear_float_view = speedView.findViewById(QGSdkUtils.getResId(mContext,"R.id.nut_linear_float_view"));
            nut_float_view_left = speedView.findViewById(QGSdkUtils.getResId(mContext,"R.id.nut_float_view_left"));
            nut_float_view_right = speedView.findViewById(QGSdkUtils.getResId(mContext,"R.id.nut_float_view_right"));
            nut_float_view_bottom = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_float_view_bottom"));

            // Records the laid-out width into the static viewWidth that updateView uses. Until
            // this runs, viewWidth stays 0.
            ViewTreeObserver viewTreeObserver = linear_float_view.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //获取view的宽高等
                    viewWidth = speedView.getWidth();
                    //一定要删除，避免回调多次
                    speedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Log.e("measuredHeight", linear_float_view.getHeight()+ "");
                }
            });
            int[] location = new int[2];
            float locationY = location[1];
            // Dragging the panel body resizes from the left: moving the finger left widens the
            // window and moving it down makes it taller.
            linear_float_view.setOnTouchListener(new View.OnTouchListener() {
                private int startRawY;
                private int startRawX;
                private int lastX;
                private int lastY;
                private int paramsHeight;
                private int paramsWidth;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // startX/startY are the class fields, which only changeView reads.
                            startX = (int) event.getRawX() - (int) event.getX();
                            startY = (int) event.getRawY() - (int) event.getY();
                            // These write this listener's own startRawX/startRawY, not the class
                            // fields of the same name.
                            startRawX = (int) event.getRawX();
                            startRawY = (int) event.getRawY();
                            lastX = params.x;
                            lastY = params.y;
                            // Each MOVE works from this snapshot, so dx and dy are totals since
                            // the finger went down. Working from the current params would add up
                            // the change again on every event.
                            paramsWidth = params.width;
                            paramsHeight = params.height;
                            // Returning true for DOWN is what makes the view receive the MOVE
                            // events that follow.
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            int width = params.width;
                            int height = params.height;
                            // Negated so that leftward motion gives a positive dx. With a snapshot
                            // width of 600 and the finger moved 100px left, dx = 100 and the width
                            // becomes 700.
                            int dx = -((int) event.getRawX() - startRawX);//计算移动的距离
                            int dy = ((int) event.getRawY() - startRawY);
                            // Width is capped at the screen width, and height is capped only when
                            // that cap applies. Both keep changeView's 100 x 50 minimum.
                            if (paramsWidth + dx > mScreenWidth) {
                                params.width = mScreenWidth;
                                params.height = Math.max(50, Math.min(paramsHeight + dy, mScreenHeight));
                            } else {
                                params.width = Math.max(100, paramsWidth + dx);
                                params.height = Math.max(50, paramsHeight + dy);
                            }
                            Log.e("rightmoving", "startRawX=" + startRawX + ",startRawY=" + startRawY + ",getRawX=" + event.getRawX() + ",getRawY=" + event.getRawY());
                            mManager.updateViewLayout(speedView, params);//更新view的布局
                            break;
                    }
                    // MOVE and any other action return false. Only DOWN reports the event as
                    // consumed.
                    return false;
                }
            });
            // Right handle: the width grows as the finger moves right, and the height grows as it
            // moves down.
            nut_float_view_right.setOnTouchListener(new View.OnTouchListener() {
                private int paramsWidth;
                private int paramsHeight;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            startX = (int) event.getRawX() - (int) event.getX();
                            startY = (int) event.getRawY() - (int) event.getY();
                            // Unlike the left handler, this one writes the shared class fields.
                            startRawX = (int) event.getRawX();
                            startRawY = (int) event.getRawY();
                            paramsWidth = params.width;
                            paramsHeight = params.height;
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // Not negated, so moving right by 80 from a snapshot width of 600
                            // gives 680, and moving left shrinks the window down to the 100px
                            // minimum.
                            int dx = (int) event.getRawX() - startRawX;//计算移动的距离
                            int dy = (int) event.getRawY() - startRawY;
                            if (paramsWidth + dx > mScreenWidth) {
                                params.width = mScreenWidth;
                                params.height = Math.max(50, Math.min(paramsHeight + dy, mScreenHeight));
                            } else {
                                params.width = Math.max(100, paramsWidth + dx);
                                params.height = Math.max(50, paramsHeight + dy);
                            }
                            Log.e("rightmoving", "startRawX="+startRawX+",startRawY="+startRawY+",getRawX="+event.getRawX()+",getRawY="+event.getRawY());
                            mManager.updateViewLayout(speedView, params);//更新view的布局
                            break;
                    }
                    return false;
                }
            });
            //定义好监听，触摸到屏幕后，根据移动的距离，改变现在view的宽度
            nut_float_view_bottom.setOnTouchListener(new View.OnTouchListener() {
                // Bottom handle: the side of the handle first touched decides whether it resizes
                // like the left handle or like the right one.
                private int paramsWidth;
                private int paramsHeight;
                private float srartx;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            startX = (int) event.getRawX() - (int) event.getX();
                            startY = (int) event.getRawY() - (int) event.getY();
                            startRawX = (int) event.getRawX();
                            startRawY = (int) event.getRawY();
                            paramsWidth = params.width;
                            paramsHeight = params.height;
                            // Touch x within the handle at DOWN, kept for the whole gesture so the
                            // mode cannot switch while dragging.
                            srartx = event.getX();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // Compared with half of the window width at DOWN. With paramsWidth
                            // 600, a touch at x = 200 is below 300 and picks left mode, so moving
                            // 50px left makes the width 650. A touch at x = 400 picks right mode.
                            if (srartx < paramsWidth / 2.0F) {
                                int dx = -((int) event.getRawX() - startRawX);//计算移动的距离
                                int dy = (int) event.getRawY() - startRawY;
                                if (paramsWidth + dx > mScreenWidth) {
                                    params.width = mScreenWidth;
                                    params.height = Math.max(50, Math.min(paramsHeight + dy, mScreenHeight));
                                } else {
                                    params.width = Math.max(100, paramsWidth + dx);
                                    params.height = Math.max(50, paramsHeight + dy);
                                }
                                mManager.updateViewLayout(speedView, params);//更新view的布局
                            } else {
                                int dx = (int) event.getRawX() - startRawX;//计算移动的距离
                                int dy = (int) event.getRawY() - startRawY;
                                if (paramsWidth + dx > mScreenWidth) {
                                    params.width = mScreenWidth;
                                    params.height = Math.max(50, Math.min(paramsHeight + dy, mScreenHeight));
                                } else {
                                    params.width = Math.max(100, paramsWidth + dx);
                                    params.height = Math.max(50, paramsHeight + dy);
                                }
                                mManager.updateViewLayout(speedView, params);//更新view的布局
                            }

                            Log.e("rightmoving", "startX="+srartx+",getX="+event.getX()+",paramsWidth="+paramsWidth+",startRawX="+startRawX+",startRawY="+startRawY+",getRawX="+event.getRawX()+",getRawY="+event.getRawY());
                            break;
                    }
                    return false;
                }
            });
        }else {
            // Non-"first" layout, looked up through ResourceUtil rather than QGSdkUtils.
            speedView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "alpha_move_float_view"), null, false);
            linear_float_view = speedView.findViewById(ResourceUtil.getId(mContext, "alpha_linear_speed_guide"));
            linear_float_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.e("---Down---", "---Down---");
                            // The first touch removes the whole window. Returning false still lets
                            // the event go on to other handlers.
                            hideFloatView();
                            break;
                    }
                    return false;
                }
            });
        }
        // Both branches reach this point, so the window is added once per successful setup.
        // hideFloatView removes it.
        mManager.addView(speedView, params);
    }

    /**
     * 获取speedView
     *
     * @return
     */
    public View getSpeedView() {
        // Null before the queued initView has run and again after hideFloatView.
        return speedView;
    }

    /**
     * Moves the window on MOVE and resizes it on UP. On UP it uses the total finger offset since
     * DOWN, kept in the shared startRawX/startRawY.
     */
    private void changeView(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw x minus x inside the view gives the screen x of the view's left edge, so
                // MOVE keeps the same point of the view under the finger.
                startX = (int) motionEvent.getRawX() - (int) motionEvent.getX();
                // 表示相对于屏幕左上角的y坐标值(这个值包括了电池通知栏那25像素)减去触摸点到控件本身上边缘的距离
                startY = (int) motionEvent.getRawY() - (int) motionEvent.getY();

                startRawX = (int) motionEvent.getRawX();
                startRawY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                int width = params.width;
                int height = params.height;
                int dx = (int) motionEvent.getRawX() - startRawX;//计算移动的距离
                int dy = (int) motionEvent.getRawY() - startRawY;
                //根据area的大小和手指最后的位置，计算现在view的实际宽高
                if (dx * dy > width * height) {
                    params.width = Math.max(100, dx - 10);
                    params.height = Math.max(50, dy - 10);
                } else {
                    params.width = Math.max(100, width + dx);
                    params.height = Math.max(50, height + dy);
                }
                mManager.updateViewLayout(speedView, params);//更新view的布局
                break;
            case MotionEvent.ACTION_MOVE:
                // 根据手指坐标不停变化不停物理浮图窗口
                params.x = (int) motionEvent.getRawX() - startX;
                params.y = (int) motionEvent.getRawY() - startY;
                mManager.updateViewLayout(speedView, params);
                break;
        }
    }


    public void hideFloatView() {
        // Set first, so it takes effect even when the window was never added and mManager is still
        // null.
        mHidden = true;
        if (null != mManager && null != speedView) {
            // removeViewImmediate takes the view out at once, before this method returns. Nulling
            // both references makes a second call do nothing.
            mManager.removeViewImmediate(speedView);
            mManager = null;
            speedView = null;
        }
    }

    /** 开始触控的坐标，移动时的坐标（相对于屏幕左上角的坐标） */
    private int startX, startY;
    /**
     * Static and written by initView. Every instance reads these in its drag clamps and in
     * updateView.
     */
    private static int mScreenWidth;
    private static int mScreenHeight;

    private void updateView() {
        // The side is chosen by x against half the screen. With screen 1080 and viewWidth 300, x =
        // 700 becomes 1080 - 150 = 930, and x = 200 becomes 150 - 300 = -150.
        if (params.x > mScreenWidth / 2) {
            params.x = mScreenWidth - viewWidth / 2;
        } else {
            params.x = viewWidth / 2 - viewWidth;
        }
        params.y =  params.y;
        mManager.updateViewLayout(speedView, params);
    }


    /**
     * Returns a non-zero height only while the decor view has SYSTEM_UI_FLAG_FULLSCREEN set;
     * otherwise the result is 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        View decorView = mContext.getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this is true exactly when the fullscreen bit is set.
        boolean fullscreen = ( uiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN ) != View.SYSTEM_UI_FLAG_VISIBLE;
        if (fullscreen) {
            try {
                // Reads the framework's internal dimen id by reflection. Any failure is printed
                // and the method returns 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                result = mContext.getResources().getDimensionPixelSize(x);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * On API 28 and newer with a display cutout, the cutout's top safe inset is used as the
     * height. In every other case, including no insets or no cutout, the height comes from the
     * framework resource.
     */
    public int getStatusBarHeight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 对于Android 9.0及以上版本，使用刘海区域的顶部安全边距作为状态栏高度
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            // getRootWindowInsets gives null while the decor view is not attached, and the code
            // then falls back to the resource.
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    return displayCutout.getSafeInsetTop();
                }
            }
        }
        // 对于Android 9.0以下版本，或者使用传统的方法来获取状态栏高度
        return getTraditionalStatusBarHeight(activity);
    }

    /**
     * The top of the visible display frame is taken as the status bar height, so any top inset,
     * not only the status bar, counts as visible.
     */
    public boolean isStatusBarVisible(Activity activity) {
        Rect drawingRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(drawingRect);
        int statusBarHeight = drawingRect.top;
        return statusBarHeight > 0;
    }

    private int getTraditionalStatusBarHeight(Activity activity) {
        int result = 0;
        // getIdentifier returns 0 when the resource is absent, and the method then returns 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Compares the real display width with the app's usable width. For example, real 2400 against
     * usable 2280 returns true, and equal widths return false.
     */
    public boolean hasBlackBorders() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(displayMetrics);

        int screenWidthPixels = displayMetrics.widthPixels;

        // This is the app's usable width in pixels, compared against the real screen width.
        int usableWidthPixels = mContext.getResources().getDisplayMetrics().widthPixels;

        return usableWidthPixels != screenWidthPixels;
    }

    // 检查是否存在黑白屏区域
    public boolean hasBlackBars() {
        // getRectSize gives the app's display area, which is compared below with the real metrics
        // in each dimension.
        Display display = mContext.getWindowManager().getDefaultDisplay();
        Rect rect = new Rect();
        display.getRectSize(rect);

        // 获取显示区域的宽度和高度
        int displayWidth = rect.width();
        int displayHeight = rect.height();

        // 获取实际屏幕的宽度和高度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics includes areas such as system bars that the app cannot use, so a smaller
        // display rect in either dimension returns true.
        mContext.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int physicalWidth = displayMetrics.widthPixels;
        int physicalHeight = displayMetrics.heightPixels;

        Display mDisplay = mContext.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        mDisplay.getSize(screenSize);
        int widthPixels = screenSize.x;
        int heightPixels = screenSize.y;
        // The values logged as physical width and height come from getSize. The returned
        // comparison uses the getRealMetrics values instead.
        Log.e("hasBlackBars", "displayWidth：" + displayWidth + "displayHeight：" + displayHeight + "physicalWidth：" + widthPixels + "physicalHeight：" + heightPixels);
        // 检查是否存在黑白屏区域
        return displayWidth < physicalWidth || displayHeight < physicalHeight;
    }
}
