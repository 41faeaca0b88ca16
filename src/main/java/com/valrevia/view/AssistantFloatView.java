/*
 * Shows a draggable floating ball with a text bubble in a sub-window attached to the host
 * Activity, and opens GameSliderBarActivityV2 when the ball is tapped. show stores the text and
 * type, then posts message 1 from a short-lived thread to a handler bound to the constructing
 * thread's looper, so inflating and adding the view happen on that thread. The touch listener
 * moves the window by changing the shared params and passing them to the WindowManager.
 * hideFloatView drops both the view and the manager, so each new display goes through show again.
 * The public helpers measure status bar height and letterboxing from the Activity's window and
 * display.
 */
package com.valrevia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valrevia.NutManager;
import com.valrevia.activity.GameSliderBarActivityV2;
import com.valrevia.constant.Constant;
import com.valrevia.entity.Gift;
import com.valrevia.entity.InitData;
import com.valrevia.manager.DataManager;
import com.valrevia.utils.BarUtils;
import com.valrevia.utils.LogUtils;
import com.valrevia.utils.PreferencesUtil;
import com.valrevia.utils.QGSdkUtils;

import java.lang.reflect.Field;
import java.util.List;

public class AssistantFloatView {


    private String message;
    private Activity mContext;
    private View speedView;

    //屏幕宽高，显示位置等
    private static int mScreenWidth;
    /**
     * Together with mScreenWidth, filled in pixels from the display metrics each time initView
     * runs; being static, they are shared by all instances, and the landscape drag clamp and
     * updateView read them.
     */
    private static int mScreenHeight;
    private  int startX;
    private int startY;
private int startRawY;
    private int startRawX;
    /**
     * Set once by the global-layout listener after the first layout of speedView; updateView reads
     * viewWidth. The drag handler declares locals with the same names, which shadow these.
     */
    private static int viewWidth;
    private static int viewHeight;
    /**
     * Window position and raw touch point captured on ACTION_DOWN; each ACTION_MOVE adds the
     * raw-touch delta to this captured position rather than adding per-event steps, so rounding
     * does not build up over a long drag.
     */
    private static int initialX;
    private static int initialY;
    private static float initialTouchX;
    private static float initialTouchY;
    private InitData initData;
    private WindowManager mManager;
    /**
     * Created anew in each initView and changed in place by the drag handler and updateView; a
     * change takes effect only when updateViewLayout is called with it.
     */
    private WindowManager.LayoutParams params;
    private RelativeLayout nut_view_move;
    private RelativeLayout nut_rl_close;
    private ImageView nut_iv_assistant_logo,nut_iv_close;

    private List<Gift> gifts;
    /**
     * Chooses what showView opens: 1 passes showGift "speed" and records the alphaSpeed
     * preference, any other value passes the first reward key.
     */
    private int type;
    /**
     * Set in initView and cleared in hideFloatView.
     */
    public boolean isShowing;
    private RelativeLayout nutRlLeft;
    private RelativeLayout nutRlRight;




    /**
     * The posted message reaches initView, which returns at once because message is still null;
     * nothing is shown until show is called.
     */
    public AssistantFloatView(Activity context) {
        mContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();


    }
    /**
     * The text and type are stored before posting, so initView reads them on the handler's thread.
     * While a ball is already showing, new values are stored but not displayed, since initView
     * returns early.
     */
    public void show(final String message, final int type) {
        this.message = message;
        this.type = type;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();

    }

    /**
     * Bound during field initialization, which runs before the constructor body, to the
     * constructing thread's Looper; the instance must therefore be created on a thread that has
     * one, normally the main thread, and all view work runs there.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //悬浮球
                    initView();
                    break;
                default:
                    break;
            }
        }
    };

    public boolean isClosed = false;
    private void initView() {
        // Message 1 can arrive twice (constructor and show); without this a second ball would be
        // inflated and added. The ball waits for show, which gives the bubble its text.
        if (isShowing || message == null) {
            return;
        }
        // Reset here so a ball shown again after the close button starts as not closed.
        isClosed = false;
        isShowing = true;
        initData = (InitData) DataManager.getInstance().getData("initData");
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // Taken from the Activity, so the attached-dialog window added later is tied to that
        // Activity's window.
        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = mContext.getResources().getConfiguration();
        // In landscape the window may extend past the screen and over decor (LAYOUT_IN_SCREEN,
        // LAYOUT_NO_LIMITS), which is why the drag handler clamps only in this orientation. In
        // both orientations NOT_FOCUSABLE and NOT_TOUCH_MODAL leave key input and touches outside
        // the ball to the Activity.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    ,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        // Only a horizontal gravity is set, so x is an offset from the start edge, while the drag
        // clamp treats y as running symmetrically above and below zero.
        params.gravity = Gravity.START;
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.y = 0;
        } else {
            params.x = 0;
            // Portrait starts 450 px above landscape's y of 0.
            params.y = -450;
        }

        findViewById();


    }

    private void findViewById() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Layout and ids are resolved by name through QGSdkUtils.getResId, so resources with
        // exactly these names must exist.
        speedView = inflater.inflate(QGSdkUtils.getResId(mContext, "R.layout.nut_assistant_float_view"), null, false);
        nut_rl_close = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_rl_close"));
        nut_view_move = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_view_move"));
        nut_iv_assistant_logo = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_iv_assistant_logo"));
        nutRlLeft = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_rl_left"));
        nutRlRight = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_rl_right"));
        TextView tv1 = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.tv1"));
        TextView tv2 = speedView.findViewById(QGSdkUtils.getResId(mContext, "R.id.tv2"));
        // Both bubbles carry the same text; the drag handler shows one and hides the other
        // depending on which half of the screen the ball is in.
        tv1.setText(message);
        tv2.setText(message);
        // Directions 3 and 5 are passed to ArrowsDrawable unchanged; all other sizes are shared
        // through getArrowDrawable.
        tv1.setBackground(getArrowDrawable(3));
        tv2.setBackground(getArrowDrawable(5));

        // Closing removes the ball, calls NutManager.showFloat(true) and sets isClosed; the next
        // initView clears the flag again.
        nut_rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFloatView();
                NutManager.showFloat(true);
                isClosed = true;
            }
        });

        ViewTreeObserver viewTreeObserver = nut_view_move.getViewTreeObserver();
        // Sizes are known only after the first layout, so they are read here, and the listener
        // removes itself so this runs once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewWidth = speedView.getWidth();
                viewHeight = speedView.getHeight();
                speedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Log.e("measuredHeight", nut_view_move.getHeight() + "");
            }
        });
        // Returns true only on ACTION_DOWN, which makes the view receive the rest of the gesture;
        // UP and MOVE fall through to return false.
        nut_view_move.setOnTouchListener(new View.OnTouchListener() {
            private int lastX, lastY;
            private boolean isMove;
            private float mTouchStartX;
            private float mTouchStartY;
            private long downTime;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        isMove = false;
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        lastX = params.x;
                        lastY = params.y;
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();
                        // A negative window y counts as 0 here. Example: raw Y 900, touch Y inside
                        // the view 40 and params.y 300 give compensateY = 900 - 40 - 300 = 560.
                        int iconY = Math.max(params.y, 0);
                        compensateY = (int) (initialTouchY - mTouchStartY - iconY);
                        return true;
                    case MotionEvent.ACTION_UP:
                        long upTime = System.currentTimeMillis();
                        // Only press duration decides a tap: release within 200 ms opens the
                        // activity, whatever the distance moved.
                        if ((upTime - downTime) < 200) {
                            showView();

                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        isMove = Math.abs(event.getRawX() - initialTouchX)
                                > 10 || Math.abs(event.getRawY() - initialTouchY) > 10;
                        LogUtils.d("params.y", "" + params.y);
                        // Tested on the new x before any clamping: past half the screen width
                        // shows the right bubble, otherwise the left. Example: screen 1080 px,
                        // start x 400, finger moved 200 px right gives 600 > 540, so the right
                        // bubble shows.
                        if (initialX + (int) (event.getRawX() - initialTouchX) > mScreenWidth / 2) {
                            nutRlLeft.setVisibility(View.GONE);
                            nutRlRight.setVisibility(View.VISIBLE);
                        } else {
                            nutRlLeft.setVisibility(View.VISIBLE);
                            nutRlRight.setVisibility(View.GONE);
                        }
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);

                        Configuration configuration = mContext.getResources().getConfiguration();
                        // Clamping runs in landscape only, the orientation whose flags let the
                        // window leave the screen. Example with a 2340x1080 screen and a 60 px
                        // status bar: x stays within 0 to 2400 minus the move area's width, y
                        // within -480 to 480.
                        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (params.x <= 0) {
                                params.x = 0;
                            }
                            if (params.y <= (-mScreenHeight / 2 + BarUtils.getStatusBarHeight())) {
                                params.y = -mScreenHeight / 2 + BarUtils.getStatusBarHeight();
                            }
                            // These locals read the move area's current size on every move and
                            // shadow the static fields.
                            int viewWidth = nut_view_move.getWidth();
                            int viewHeight = nut_view_move.getHeight();
                            int statusBarHeight = BarUtils.getStatusBarHeight();
                            if (params.x + viewWidth >= mScreenWidth + statusBarHeight) {
                                params.x = mScreenWidth + statusBarHeight - viewWidth;
                            }
                            if (params.y >= mScreenHeight / 2 - BarUtils.getStatusBarHeight()) {
                                params.y = mScreenHeight / 2 - BarUtils.getStatusBarHeight();
                            }
                        }

                        // 更新悬浮球控件位置
                        mManager.updateViewLayout(speedView, params);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        // Added last, after all listeners are attached; the layout listener fires once the window
        // lays the view out.
        mManager.addView(speedView, params);

    }

    /**
     * 隐藏
     */
    public void hideFloatView() {
        // A second call finds both references null and does nothing. Clearing isShowing lets a
        // later show add a new ball; the manager and view are created again only by the next
        // initView.
        if (mManager != null && speedView != null) {
            isShowing = false;
            mManager.removeViewImmediate(speedView);
            mManager = null;
            speedView = null;
        }
    }


    /**
     * 更新view
     */
    private void updateView() {
        // Snaps the ball so half of it hangs off the nearer side, using viewWidth from the layout
        // listener. Example: screen 1080, viewWidth 120: x 700 becomes 1080 - 60 = 1020, and x 300
        // becomes 60 - 120 = -60.
        if (params.x > mScreenWidth / 2) {
            // 更新浮动窗口位置参数 靠右吸附
            params.x = (mScreenWidth - viewWidth / 2);
        } else { // 靠左吸附
            params.x = (viewWidth / 2 - viewWidth);
        }

        params.y = params.y;

        // 更新悬浮球控件位置
        mManager.updateViewLayout(speedView, params);
    }


    /**
     * Returns 0 unless the decor view has SYSTEM_UI_FLAG_FULLSCREEN set; only then is the platform
     * status_bar_height read by reflection on the internal R.dimen class, and any failure is
     * printed and leaves 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        View decorView = mContext.getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        boolean inFullScreen = ((uiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        if (inFullScreen) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                result = mContext.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight(Activity activity) {
        // From API 28 the top safe inset of the display cutout is used when both the root insets
        // and a cutout exist; root insets are null before the decor view is attached, which also
        // falls through to the resource value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android 9.0 及以上版本
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    return displayCutout.getSafeInsetTop();
                }
            }
        }
        // 传统方法获取状态栏高度
        return getTraditionalStatusBarHeight(activity);
    }

    /**
     * 是否有状态栏
     */
    public boolean isStatusBarVisible(Activity activity) {
        // True when the decor view's visible display frame starts below the top edge of the
        // screen, that is its top is above 0 px.
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        return statusBarHeight > 0;
    }

    private int getTraditionalStatusBarHeight(Activity activity) {
        int result = 0;
        // Looks the platform dimension up by name; an id of 0 means it was not found and 0 is
        // returned.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 是否有黑边，通过宽度判断
     */
    public boolean hasBlackBorders() {
        // Compares the real display width with the getMetrics width, which excludes system
        // decorations; any difference returns true.
        boolean hasBlackBorders = false;

        // 获取屏幕宽度
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        // 获取内容区域宽度
        DisplayMetrics contentMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(contentMetrics);
        int contentWidth = contentMetrics.widthPixels;

        // 如果内容区域宽度与屏幕宽度不相等，则表示存在黑边
        if (contentWidth != screenWidth) {
            hasBlackBorders = true;
        }

        return hasBlackBorders;
    }

    /**
     * 是否有黑边（上下黑边，或左右黑边）
     */
    public boolean hasBlackBars() {
        // getRectSize gives the app's display area and getRealMetrics the full panel; true if the
        // area is smaller on either axis. The getSize values are only logged.
        Display display =  mContext.getWindowManager().getDefaultDisplay();
        Rect displayRect = new Rect();
        display.getRectSize(displayRect);

        int displayWidth = displayRect.width();
        int displayHeight = displayRect.height();

        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        int physicalWidth = metrics.widthPixels;
        int physicalHeight = metrics.heightPixels;

        Display display1 = mContext.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display1.getSize(size);
        int width = size.x;
        int height = size.y;
        LogUtils.d("hasBlackBars", "displayWidth：" + displayWidth + "displayHeight：" + displayHeight
                + "physicalWidth：" + width + "physicalHeight：" + height);
        return displayWidth < physicalWidth || displayHeight < physicalHeight;
    }

    /**
     * Recomputed on each ACTION_DOWN from the touch and window position.
     */
    int compensateY = 0;
    private void showView() {
        // The ball is removed first, so it appears again only through another show.
        hideFloatView();
        if (type == 1) {
            Intent intent = new Intent();
            intent.putExtra("showGift", "speed");
            intent.setClass(mContext, GameSliderBarActivityV2.class);
            mContext.startActivity(intent);
            Configuration configuration = mContext.getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // overridePendingTransition applies to the startActivity call just made: landscape
                // uses slide_bar_in/out, portrait their _bottom variants.
                mContext.overridePendingTransition(QGSdkUtils.getResId(mContext, "R.anim.slide_bar_in"),
                        QGSdkUtils.getResId(mContext, "R.anim.slide_bar_out"));
            } else {
                mContext.overridePendingTransition(QGSdkUtils.getResId(mContext, "R.anim.slide_bar_in_bottom"),
                        QGSdkUtils.getResId(mContext, "R.anim.slide_bar_out_bottom"));
            }
            //第一次加速弹窗完成
            PreferencesUtil.saveBoolean(mContext, "alphaSpeed", true);
        } else {
            Intent intent = new Intent();
            intent.putExtra("showGift", Constant.remandsKey.getFirst());
            intent.setClass(mContext, GameSliderBarActivityV2.class);
            mContext.startActivity(intent);
            Configuration configuration = mContext.getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mContext.overridePendingTransition(QGSdkUtils.getResId(mContext, "R.anim.slide_bar_in"),
                        QGSdkUtils.getResId(mContext, "R.anim.slide_bar_out"));
            } else {
                mContext.overridePendingTransition(QGSdkUtils.getResId(mContext, "R.anim.slide_bar_in_bottom"),
                        QGSdkUtils.getResId(mContext, "R.anim.slide_bar_out_bottom"));
            }

        }
    }

    private ArrowsDrawable getArrowDrawable(int direction) {
        // All sizes are given in dp and converted to pixels for this context, and #cc000000 is
        // black at about 80% opacity. Both bubbles share these values and differ only in
        // direction.
        ArrowsDrawable arrowsDrawable = new ArrowsDrawable(direction, QGSdkUtils.dp2px(mContext, 8));
        arrowsDrawable.setArrowsRadius(QGSdkUtils.dp2px(mContext, 1));
        arrowsDrawable.setArrowsHeight(QGSdkUtils.dp2px(mContext, 8));
        arrowsDrawable.setArrowsWidth(QGSdkUtils.dp2px(mContext, 12));
        arrowsDrawable.setArrowsPadding(QGSdkUtils.dp2px(mContext, 10));
        arrowsDrawable.setPadding(QGSdkUtils.dp2px(mContext, 8));
        arrowsDrawable.setColor(Color.parseColor("#cc000000"));
        return arrowsDrawable;
    }

}
