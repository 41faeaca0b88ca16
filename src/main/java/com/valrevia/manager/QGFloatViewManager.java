package com.valrevia.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valrevia.NutManager;
import com.valrevia.activity.GameSliderBarActivityV2;
import com.valrevia.utils.QGSdkUtils;

import java.io.File;

/**
 * SDK 悬浮球: 登录后显示在游戏 Activity 的内容之上, 可拖动, 松手后贴边; 点击打开用户中心(GameSliderBarActivityV2)
 */
public class QGFloatViewManager {
    private static QGFloatViewManager instance;

    // 初始化时的游戏 Activity
    private Activity mActivity;
    // 悬浮球所在的 Activity
    private Activity hostActivity;
    private View floatBall;

    private QGFloatViewManager() {
    }

    public static synchronized QGFloatViewManager getInstance() {
        if (instance == null) {
            instance = new QGFloatViewManager();
        }
        return instance;
    }

    /**
     * 记下游戏的 Activity; 重新初始化时去掉旧的悬浮球
     */
    public void init(Activity activity) {
        mActivity = activity;
        removeBall();
    }

    /**
     * 显示悬浮球(需已登录)
     */
    public void show() {
        if (TextUtils.isEmpty(NutManager.getUID())) {
            Log.d("quickgame", "QGFloatViewManager.show: not logged in");
            return;
        }
        Activity host = NutManager.getActivity();
        if (host == null) {
            host = mActivity;
        }
        if (host == null || host.isFinishing()) {
            return;
        }
        final Activity activity = host;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatBall != null && hostActivity != activity) {
                    removeBall();
                }
                if (floatBall == null) {
                    floatBall = createBall(activity);
                    hostActivity = activity;
                }
                if (floatBall.getParent() == null) {
                    FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
                    int size = QGSdkUtils.dp2px(activity, 52);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
                    lp.gravity = Gravity.TOP | Gravity.LEFT;
                    lp.leftMargin = 0;
                    lp.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 3;
                    content.addView(floatBall, lp);
                }
                floatBall.setVisibility(View.VISIBLE);
                floatBall.bringToFront();
            }
        });
    }

    public void hide() {
        final View ball = floatBall;
        if (ball == null || hostActivity == null) {
            return;
        }
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ball.setVisibility(View.GONE);
            }
        });
    }

    private void removeBall() {
        if (floatBall != null && floatBall.getParent() != null) {
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
        }
        floatBall = null;
        hostActivity = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    private View createBall(final Activity activity) {
        View ball = LayoutInflater.from(activity).inflate(QGSdkUtils.getResId(activity, "R.layout.nut_float_ball"), null);
        // 游戏配置的悬浮球图标(初始化时下载)
        NutInitManager initManager = NutInitManager.initManager;
        if (initManager != null && initManager.useCPFloatLogo && !TextUtils.isEmpty(initManager.cpFloatLogPath)
                && new File(initManager.cpFloatLogPath).exists()) {
            Bitmap logo = BitmapFactory.decodeFile(initManager.cpFloatLogPath);
            if (logo != null) {
                ball.setBackground(new BitmapDrawable(activity.getResources(), logo));
            }
        }
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GameSliderBarActivityV2.class);
                activity.startActivity(intent);
            }
        });
        final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        ball.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private int startLeft;
            private int startTop;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
                View parent = (View) v.getParent();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startLeft = lp.leftMargin;
                        startTop = lp.topMargin;
                        dragging = false;
                        // 交给 View 处理按下, 没有拖动时由它完成点击
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                            return false;
                        }
                        if (!dragging) {
                            dragging = true;
                            v.setPressed(false);
                            v.cancelLongPress();
                        }
                        lp.leftMargin = clamp(startLeft + (int) dx, 0, parent.getWidth() - v.getWidth());
                        lp.topMargin = clamp(startTop + (int) dy, 0, parent.getHeight() - v.getHeight());
                        v.setLayoutParams(lp);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!dragging) {
                            return false;
                        }
                        dragging = false;
                        // 贴到较近的一边
                        int maxLeft = Math.max(0, parent.getWidth() - v.getWidth());
                        lp.leftMargin = lp.leftMargin + v.getWidth() / 2 < parent.getWidth() / 2 ? 0 : maxLeft;
                        v.setLayoutParams(lp);
                        v.setPressed(false);
                        return true;
                    default:
                        return false;
                }
            }
        });
        return ball;
    }

    private static int clamp(int value, int min, int max) {
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }
}
