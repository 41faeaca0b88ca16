/*
 * Shows a full-screen overlay window over an activity that guides the user around an existing
 * floating view. The constructor draws that floating view into a bitmap. A handler message on the
 * constructing thread's looper then builds the window: initView sets the window parameters, and
 * findViewById inflates one of two layouts chosen by the type string, wires a touch listener and
 * adds the view. show and hideFloatView later add and remove that same view, sharing the isShowing
 * and mHidden flags with the handler. The remaining methods measure status bar height and compare
 * the app's display size with the real one.
 */
package com.alpha.runes.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alpha.runes.util.BarUtils;
import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.util.ResourceUtil;

import java.lang.reflect.Field;

public class MiniSpeedGuideView {

    /**
     * Holds the stored speed-show preference, read again on each touch-down in the first-type
     * layout.
     */
    private String show_hide;
    private LinearLayout linear_speed_guide;

    private View speedView;
    private View floatView;
    private String mType;
    private WindowManager.LayoutParams params;
    private WindowManager mManager;
    /**
     * True between addView and removeView; show() checks it so the same view is not added twice.
     */
    private boolean isShowing;
    /**
     * Set by hideFloatView; once true, the pending build message is skipped, so hiding before the
     * window exists cancels the build.
     */
    private boolean mHidden;
    private Activity mContext;
    /**
     * Snapshot of the float view taken in the constructor; null when that view had zero height.
     */
    private final Bitmap bitmap;
    private ImageView alpha_img_float_view_speed_guide;
    private FrameLayout imgFloatView;
    private RelativeLayout frameFloatView;

    /**
     * Messages are handled on the looper of the thread that constructs this object, so that thread
     * must have a looper; message 1 builds the window unless hideFloatView ran first.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (!mHidden) {
                        initView();
                    }
                    break;
            }
        }
    };

    /**
     * The snapshot is taken at once, but the window is built only when the queued message runs.
     * Until then speedView and mManager are null, so show() does nothing, and hideFloatView()
     * keeps the window from being built.
     */
    public MiniSpeedGuideView(Activity context, String Type, View view) {
        this.mContext = context;
        this.mType = Type;
        this.floatView = view;
        bitmap = captureView(view);
        // The message is sent from a new thread, but it is delivered through the handler's looper,
        // so the build still runs on the constructing thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    private void initView() {
        Log.e("hideFloatView", "显示");
        int mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Overlay of the last application-window type that takes no focus, lets touches outside it
        // pass on and may extend past the screen insets; it is translucent so the layout's
        // transparent areas show the activity.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                PixelFormat.TRANSLUCENT);
        // Width is replaced by the app's display width in pixels, e.g. 1080 on a 1080-wide screen,
        // while height stays full.
        params.width = mScreenWidth;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        findViewById();
    }

    private void findViewById() {
        // Type "first" inflates the guide layout that shows the float view's snapshot; any other
        // type inflates the move layout. A null mType throws here.
        if (mType.equals("first")) {
            // Records that the first guide has been shown by storing "1" under
            // SpeedGuidisFirstShow.
            PreferencesUtil.saveString(mContext, "SpeedGuidisFirstShow", "1");
            speedView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "alpha_speed_guide_view_new"), null, false);
            linear_speed_guide = speedView.findViewById(ResourceUtil.getId(mContext, "alpha_linear_speed_guide"));
            alpha_img_float_view_speed_guide = speedView.findViewById(ResourceUtil.getId(mContext, "alpha_img_float_view_mini_guide"));
            // A null snapshot leaves the image empty.
            alpha_img_float_view_speed_guide.setImageBitmap(bitmap);

            // Looks up the frame inside the caller's float view, not in the overlay, so that its
            // screen position can be matched.
            frameFloatView = floatView.findViewById(ResourceUtil.getId(mContext, "alpha_frame_float_view"));
            /**获取小游戏view的高度*/
            int speedViewHeight = linear_speed_guide.getMeasuredHeight();
            /**获取本来控制view在屏幕中的y坐标*/
            int[] viewOnLocation = new int[2];
            frameFloatView.getLocationOnScreen(viewOnLocation);
            float y = viewOnLocation[1];

            imgFloatView = speedView.findViewById(ResourceUtil.getId(mContext, "alpha_frame_guide_view"));
            if (imgFloatView != null) {
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) imgFloatView.getLayoutParams();
                // Places the guide frame at the float view's screen y less
                // BarUtils.statusBarHeight; e.g. y 500 and a 60 px status bar give a 440 px top
                // margin. The cast needs the frame's parent to be a LinearLayout.
                lParams.topMargin = (int) y - BarUtils.statusBarHeight;
                imgFloatView.setLayoutParams(lParams);
            }
            // Returning false below leaves each event unconsumed, so the touch also reaches the
            // view's own handling.
            linear_speed_guide.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Touch-down closes the guide through the manager. It then brings back
                            // the float view only if that view is gone and the stored
                            // "alpha_runes_speed_show" value is "1"; a missing value reads as ""
                            // and leaves the view hidden.
                            MIniSpeedGuideManager.getInstance().destroyFloatView();
                            if (floatView != null) {
                                if (floatView.getVisibility() == View.GONE) {
                                    show_hide = PreferencesUtil.getString(mContext, "alpha_runes_speed_show", "");
                                    if (show_hide.equals("1")) {
                                        floatView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:

                            break;
                    }
                    return false;
                }
            });
        } else {
            speedView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "alpha_move_float_view"), null, false);
            linear_speed_guide = speedView.findViewById(ResourceUtil.getId(mContext, "alpha_linear_speed_guide"));
            LinearLayout nut_ll_bottom = speedView.findViewById(ResourceUtil.getId(mContext, "nut_ll_bottom"));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#00000000"));
            gradientDrawable.setColor(Color.parseColor("#ff000000"));
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            gradientDrawable.setAlpha(100);
            int[] ints = new int[]{Color.BLACK, Color.TRANSPARENT};
            // Background for the bottom bar fades from black at the bottom to transparent at the
            // top.
            GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, ints);

            nut_ll_bottom.setBackground(gradientDrawable2);
            linear_speed_guide.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.e("---Down---", "---Down---");
                            // In this layout any touch-down removes the overlay directly.
                            hideFloatView();
                            break;
                        case MotionEvent.ACTION_UP:

                            break;
                    }
                    return false;
                }
            });
        }

        // Both branches reach this point: the window is marked showing and added with the params
        // from initView, which must have run first.
        isShowing = true;
        mManager.addView(speedView, params);
    }


    /**
     * Re-adds the window after hideFloatView; before the build message has run it does nothing. It
     * does not clear mHidden.
     */
    public void show() {
        if (!isShowing && mManager != null && speedView != null) {
            isShowing = true;
            mManager.addView(speedView, params);
        }
    }

    public void hideFloatView() {
        // Set first so that a build message still in the queue is skipped.
        mHidden = true;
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
     * Gives 0 unless the decor view requests SYSTEM_UI_FLAG_FULLSCREEN. In that case it reads the
     * status_bar_height dimension id from the internal resource class by reflection; any failure
     * there is printed and 0 is kept.
     */
    private int getStatusBarHeight() {
        int result = 0;
        boolean isFullScreen = false;
        View decorView = mContext.getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        isFullScreen = (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;

        if (isFullScreen) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                result = mContext.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * On API 28 and up, when root insets and a display cutout are present, returns the cutout's
     * safe top inset. Otherwise it falls back to the framework status_bar_height dimension. Root
     * insets are null until the decor view is attached.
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

    public boolean isStatusBarVisible(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // A visible frame that starts below the top edge means something, such as a status bar,
        // covers the top.
        return rect.top > 0;
    }

    private int getTraditionalStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource isn't found, which keeps the height at 0.
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Draws the view's current content into a bitmap of its current size, so the view must already
     * be laid out.
     */
    private Bitmap captureView(View view) {
        if (view.getHeight() == 0) { //防止因为高度为0 ，导致 createBitmap方法报IllegalArgumentException异常
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Real metrics cover the whole physical display, including areas the app can't use; e.g. a
     * real width of 1080 against an app width of 1000 returns true.
     */
    public boolean hasBlackBorders() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(outMetrics);
        // 获取屏幕宽度（单位为像素）
        int screenWidth = outMetrics.widthPixels;

        // True when the app's width in pixels differs from the real screen width.
        return mContext.getResources().getDisplayMetrics().widthPixels != screenWidth;
    }

    /**
     * Compares the app's display area from getRectSize with the real display size; e.g. a
     * 1080x2400 display where the app gets 1080x2280 returns true because the height is smaller.
     */
    public boolean hasBlackBars() {
        // 获取当前设备的屏幕分辨率和尺寸
        Display display = mContext.getWindowManager().getDefaultDisplay();
        Rect displayRect = new Rect();
        display.getRectSize(displayRect);

        int displayWidth = displayRect.width();
        int displayHeight = displayRect.height();

        // 获取当前设备的物理分辨率
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int physicalWidth = metrics.widthPixels;
        int physicalHeight = metrics.heightPixels;

        Display currentDisplay = mContext.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        currentDisplay.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        Log.e("hasBlackBars", "displayWidth：" + displayWidth + "displayHeight：" + displayHeight + "physicalWidth：" + screenWidth + "physicalHeight：" + screenHeight);
        // 检查当前屏幕是否比当前分辨率要小
        if (displayWidth < physicalWidth || displayHeight < physicalHeight) {
            // 如果屏幕比物理分辨率小，则可能出现黑色条
            return true;
        } else {
            // 屏幕不小于物理分辨率，不存在黑色条
            return false;
        }
    }

}
