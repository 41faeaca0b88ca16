package com.valrevia.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrevia.utils.QGSdkUtils;

/**
 * 云游戏浮标: 可拖动的小窗口, 点击后收起并打开云游戏设置浮窗(FloatViewManager)
 */
public class CGFloatViewManager {
    private static CGFloatViewManager instance;

    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mFloatView;

    private CGFloatViewManager() {
    }

    public static synchronized CGFloatViewManager getInstance() {
        if (instance == null) {
            instance = new CGFloatViewManager();
        }
        return instance;
    }

    /**
     * 换了 Context 时去掉旧窗口, 下次显示时用新的 Context 创建
     */
    public void init(Context context) {
        if (context == mContext && mFloatView != null) {
            return;
        }
        show(false);
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mFloatView = null;
    }

    /**
     * true 显示浮标, false 收起
     */
    public void show(boolean show) {
        if (show) {
            if (mContext == null) {
                return;
            }
            if (mFloatView == null) {
                createFloatView();
            }
            if (mFloatView.getParent() == null) {
                mWindowManager.addView(mFloatView, mLayoutParams);
            }
        } else if (mFloatView != null && mFloatView.getParent() != null) {
            try {
                mWindowManager.removeView(mFloatView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createFloatView() {
        mLayoutParams = new WindowManager.LayoutParams(
                QGSdkUtils.dp2px(mContext, 52),
                QGSdkUtils.dp2px(mContext, 52),
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mLayoutParams.x = 0;
        mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels / 3;

        mFloatView = LayoutInflater.from(mContext).inflate(QGSdkUtils.getResId(mContext, "R.layout.nut_float_ball"), null);
        if (mFloatView instanceof TextView) {
            ((TextView) mFloatView).setText(QGSdkUtils.getResId(mContext, "R.string.managers_cg_float_ball_text"));
        }
        mFloatView.setBackgroundResource(QGSdkUtils.getResId(mContext, "R.drawable.managers_cg_float_ball_bg"));
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(false);
                FloatViewManager.getInstance().showFloatView(mContext);
            }
        });
        final int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = mLayoutParams.x;
                        startY = mLayoutParams.y;
                        dragging = false;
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
                        mLayoutParams.x = Math.max(0, startX + (int) dx);
                        mLayoutParams.y = Math.max(0, startY + (int) dy);
                        mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!dragging) {
                            return false;
                        }
                        dragging = false;
                        // 贴到较近的一边
                        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                        mLayoutParams.x = mLayoutParams.x + v.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - v.getWidth();
                        mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
                        v.setPressed(false);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
}
