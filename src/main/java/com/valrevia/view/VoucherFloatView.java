/*
 * Shows a floating overlay window on top of an Activity through the WindowManager: either a
 * draggable panel listing selectable gifts (type "first") or a simple layer that closes when
 * touched. The constructor sends message 1 from a background thread back to a handler on the
 * constructing thread, and that handler builds the shared layout params and adds the view unless
 * the overlay was already hidden. Drag handlers change the same params object and push it with
 * updateViewLayout. hideFloatView removes the window and sets mHidden so later initialisation is
 * skipped. Several helpers measure status bar height and display size differences.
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
import android.os.VibrationEffect;
import android.os.Vibrator;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevia.entity.Gift;
import com.valrevia.entity.InitData;
import com.valrevia.manager.DataManager;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.utils.ResourceUtil;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Owns one overlay window; screen size, rendered view size and drag start values are static, so
 * they are shared by every instance.
 */
public class VoucherFloatView {
    private Activity mContext;
    private View nut_view_move, nut_float_view_right, nut_float_view_bottom, speedView;
    private int startX, startY, startRawX, startRawY;
    private View linear_float_view;
    private RelativeLayout rl_title, nut_rl_close;
    private TextView nut_float_view_close;
    private ListView qg_float_view_gifts_listview;
    private WindowManager mManager;
    private WindowManager.LayoutParams params;
    private String mType, show_hide;
    private static int mScreenWidth;
    private static int mScreenHeight;
    private List<Gift> gifts;
    private boolean mHidden;
    private InitData initData;
    /**
     * Field initialisers run before this body, so handler already exists when the thread starts;
     * the thread only sends message 1, so inflation and addView happen later on the handler's
     * looper thread, not here.
     */
    public VoucherFloatView(Activity context, String type, List<Gift> gifts) {
        this.mContext = context;
        this.mType = type;
        this.gifts = gifts;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();
    }
    /**
     * Bound to the looper of the thread that creates the object; if hideFloatView runs before
     * message 1 is handled, mHidden makes this skip initView, so the window is never added.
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

    Handler mHandler = new Handler(Looper.getMainLooper());
    Runnable run = new Runnable() {
        @Override
        public void run() {
            updateView();
        }
    };

    /**
     * Reads screen size into the static fields, builds params and then inflates and attaches the
     * view; params must exist before findViewById because the touch handlers and addView use it.
     */
    private void initView() {
        initData = (InitData) DataManager.getInstance().getData("initData");
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Not focusable and not touch-modal, so key input stays with the Activity and touches
        // outside the window reach it; the layout flags let x and y place the window past the
        // screen edges.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                PixelFormat.TRANSLUCENT);
        // These fixed pixel sizes replace the WRAP_CONTENT values passed above.
        params.width = QGSdkUtils.dp2px(mContext, 215);
        params.height = QGSdkUtils.dp2px(mContext, 214);
        // Landscape example with screen width 2400 and density 3: width is 645 px, so x = (2400 -
        // 645) / 2 - 75 = 802; portrait with width 1080 gives x = 1080 - 645 - 300 = 135 and y =
        // -300.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.x = (mScreenWidth - params.width) / 2 - QGSdkUtils.dp2px(mContext, 25);
            params.y = 0;
        } else {
            params.x = mScreenWidth - params.width - QGSdkUtils.dp2px(mContext, 100);
            params.y = -300;
        }
        findViewById();
    }

    private void findViewById() {
        // Any type other than "first", including an empty string, takes the simpler layout in the
        // else branch.
        if (mType.equals("first")) {
            speedView = LayoutInflater.from(mContext).inflate(QGSdkUtils.getResId(mContext, "R.layout.nut_voucher_float_view"), null, false);
            linear_float_view = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_linear_float_view"));
            rl_title = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.rl_title"));
            nut_view_move = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_view_move"));
            nut_float_view_right = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_float_view_right"));
            nut_float_view_bottom = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_float_view_bottom"));
            nut_float_view_close = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_float_view_close"));
            qg_float_view_gifts_listview = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.qg_float_view_gifts_listview"));
            nut_rl_close = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_rl_close"));
            nut_rl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFloatView();
                }
            });
            // The guide is built around the already inflated speedView, before speedView is
            // attached to the window.
            new VoucherGuideView(mContext, "first", speedView);
            ViewTreeObserver viewTreeObserver = linear_float_view.getViewTreeObserver();
            // Runs on the first layout pass only, because it unregisters itself; it stores the
            // rendered size in the static viewWidth and viewHeight that updateView relies on, and
            // until then both stay 0.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewWidth = speedView.getWidth();
                    viewHeight = speedView.getHeight();
                    speedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int measuredHeight = linear_float_view.getHeight();
                    Log.e("measuredHeight", "" + measuredHeight);
                }
            });
            FloatViewGiftsAdapter floatViewGiftsAdapter = new FloatViewGiftsAdapter(mContext, gifts, initData);
            // Checking or unchecking a row writes straight into the Gift objects of the list
            // passed to the constructor, so the caller sees the selection.
            floatViewGiftsAdapter.setOnSelectItemListener(new FloatViewGiftsAdapter.onSelectItemListener() {
                @Override
                public void onClick(int position, boolean checkOrCancel) {
                    gifts.get(position).setChecked(checkOrCancel);
                }
            });
            qg_float_view_gifts_listview.setAdapter(floatViewGiftsAdapter);
            // Only this handle drags the window; the drag works by changing the shared params and
            // pushing them to the WindowManager.
            nut_view_move.setOnTouchListener(new View.OnTouchListener() {
                private int lastX, lastY;
                private VoucheDeleteView first;
                private float mTouchStartX;
                private float mTouchStartY;
                int totalDistance = 0; // 总移动距离
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        // Vibrates for 50 ms at amplitude 10 on API 26 and later, then records the
                        // window position and the raw finger position as the origin of this drag;
                        // returning true makes the view keep receiving the move and up events.
                        case MotionEvent.ACTION_DOWN:
                            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

                            if (Build.VERSION.SDK_INT >= 26) {
                                VibrationEffect oneShot = VibrationEffect.createOneShot(50, 10);
                                vibrator.vibrate(oneShot);
                            }
                            initialX = params.x;
                            initialY = params.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            lastX = params.x;
                            lastY = params.y;

                            mTouchStartX = event.getRawX();
                            mTouchStartY = event.getRawY();

                            return true;
                        case MotionEvent.ACTION_UP:

                            // Dropping the panel in the lower strip closes it: with a 1080 x 2340
                            // screen and a height of 642 px, release needs rawX > 360 and rawY >=
                            // 1698.
                            if (event.getRawX() > mScreenWidth / 3.0F && event.getRawY() >= (mScreenHeight - params.height)) {
                                hideFloatView();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // 检查是否到达边界
                            if ((lastX + event.getRawX() - mTouchStartX) <= 0) {
                                params.x = (int) (lastX + event.getRawX() - mTouchStartX);

                            } else {
                                params.x = (int) (lastX + event.getRawX() - mTouchStartX);

                            }
                            // Position equals the start position plus the finger's travel: lastX
                            // 135, touch start 500 and current 560 give x = 195.
                            params.y = (int) (lastY + event.getRawY() - mTouchStartY);
                            Log.e("params.y", "" + params.y);
                            Log.e("params.x", "" + params.x);
                            mManager.updateViewLayout(speedView, params);
                            break;
                    }
                    // Move and up events fall through to here and are reported as unhandled.
                    return false;
                }
            });
        } else {
            // Any press on this guide area closes the overlay as soon as the finger goes down.
            speedView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "alpha_move_float_view"), null, false);
            linear_float_view = speedView.findViewById(ResourceUtil.getId(mContext, "alpha_linear_speed_guide"));
            linear_float_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.e("---Down---", "---Down---");
                            hideFloatView();
                            break;
                    }
                    return false;
                }
            });
        }

        // Both branches share this attach step, using the params computed in initView.
        mManager.addView(speedView, params);
    }

    /**
     * Static, so a second instance overwrites values the first instance still reads.
     */
    private static int viewWidth;
    private static int viewHeight;
    private static float initialTouchX, initialTouchY;
    private static int initialX, initialY;

    /**
     * On down, stores the window's screen origin (raw minus local position) so that moves keep the
     * finger at the same point of the view. On up, resizes by the finger's travel, with at least
     * 100 x 50. Example: offsets 200 and 100 against a 645 x 642 window give 20000 < 414090, so
     * the new size is 845 x 742; offsets -700 and -700 give 490000, so the size clamps to 100 x
     * 50.
     */
    private void changeView(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getRawX() - (int) event.getX();
                startY = (int) event.getRawY() - (int) event.getY();
                startRawX = (int) event.getRawX();
                startRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                params.x = (int) event.getRawX() - startX;
                params.y = (int) event.getRawY() - startY;
                mManager.updateViewLayout(speedView, params);
                break;
            case MotionEvent.ACTION_UP:
                int oldWidth = params.width;
                int oldHeight = params.height;
                int offsetX = (int) event.getRawX() - startRawX;
                int offsetY = (int) event.getRawY() - startRawY;
                if (offsetX * offsetY > oldWidth * oldHeight) {
                    params.width = Math.max(100, offsetX - 10);
                    params.height = Math.max(50, offsetY - 10);
                } else {
                    params.width = Math.max(100, oldWidth + offsetX);
                    params.height = Math.max(50, oldHeight + offsetY);
                }
                mManager.updateViewLayout(speedView, params);
                break;
        }
    }

    /**
     * mHidden is set first so a pending init message is also cancelled; removal is synchronous,
     * and nulling the manager and view makes repeated calls do nothing.
     */
    public void hideFloatView() {
        mHidden = true;
        if (mManager != null && speedView != null) {
            mManager.removeViewImmediate(speedView);
            mManager = null;
            speedView = null;
        }
    }

    /**
     * Snaps the window so half of it sticks out past the nearer side edge: with viewWidth 645 and
     * a screen 1080 wide, x becomes 1080 - 322 = 758 on the right or 322 - 645 = -323 on the left.
     * It needs initView to have run, because params and mManager are used directly.
     */
    private void updateView() {
        if (params.x > mScreenWidth / 2) {
            params.x = mScreenWidth - viewWidth / 2;
        } else {
            params.x = viewWidth / 2 - viewWidth;
        }
        params.y = params.y;
        mManager.updateViewLayout(speedView, params);
    }

    /**
     * Returns 0 unless the decor view has the fullscreen flag set; otherwise it reads an internal
     * dimension through reflection, and any failure is printed and also gives 0.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        View view = mContext.getWindow().getDecorView();
        int flag = view.getSystemUiVisibility();
        boolean isFullScreen = ((flag & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        if (!isFullScreen) return statusBarHeight;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(obj);
            statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * On API 28 and later the top safe inset of the display cutout is used; before the window is
     * attached the root insets are null, so the resource lookup is used instead.
     */
    public int getStatusBarHeight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    return cutout.getSafeInsetTop();
                }
            }
        }

        // Fallback when no display cutout is available
        return getTraditionalStatusBarHeight(activity);
    }

    /**
     * A visible frame that starts below y = 0 is taken to mean that something, such as the status
     * bar, covers the top.
     */
    public boolean isStatusBarVisible(Activity activity){
        Rect visibleDisplayFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleDisplayFrame);
        int top = visibleDisplayFrame.top;
        return top > 0;
    }

    /**
     * getIdentifier returns 0 when the system dimension is not found, which yields a height of 0.
     */
    private int getTraditionalStatusBarHeight(Activity activity) {
        int statusBarHeight;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }
        return statusBarHeight;
    }

    /**
     * True when the width reported to the app differs from the full physical width, for example
     * when a navigation bar or window mode takes part of the screen.
     */
    public boolean hasBlackBorders() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        int realWidth = displayMetrics.widthPixels;

        // The app's usable width in pixels, compared with the real screen width.
        int actualWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        return actualWidth != realWidth;
    }

    /**
     * Compares the usable display rectangle with the real full-screen metrics and returns true if
     * either side is smaller; the getSize values are only logged, not used in the result.
     */
    public boolean hasBlackBars() {
        Display display = mContext.getWindowManager().getDefaultDisplay();
        Rect displayRect = new Rect();
        display.getRectSize(displayRect);
        int displayWidth = displayRect.width();
        int displayHeight = displayRect.height();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        int physicalWidth = displayMetrics.widthPixels;
        int physicalHeight = displayMetrics.heightPixels;

        Display display1 = mContext.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display1.getSize(screenSize);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        Log.e("hasBlackBars", "displayWidth：" + displayWidth + "displayHeight：" + displayHeight + "physicalWidth：" + screenWidth + "physicalHeight：" + screenHeight);
        return displayWidth < physicalWidth || displayHeight < physicalHeight;
    }

}
