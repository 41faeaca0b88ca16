package com.valrevia.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valrevia.utils.QGSdkUtils;

/**
 * 可拖动的悬浮 View: 跟随手指移动, 松手后吸附到较近的左边或右边;
 * 拖到父布局底部中间的删除区时 isNeedRemove 为 true, 在那里松手报 onRemove;
 * 列出礼包的悬浮窗拖动时, 底部显示删除区(VoucherRemoveFloatingView), 在删除区上时显示波纹;
 * 没有拖动的短按算作点击 (OnClickListener 与 MagnetViewListener.onClick)。
 */
public class FloatingMagnetView extends FrameLayout {
    /** 吸附后与边缘的距离(px) */
    public static final int MARGIN_EDGE = 13;
    /** 不超过这个时长(ms)且没有拖动的按压算点击 */
    private static final int CLICK_TIME_MAX = 500;
    private static final int REMOVE_ZONE_DP = 80;

    private float mOriginalRawX;
    private float mOriginalRawY;
    private float mOriginalX;
    private float mOriginalY;
    private long mLastTouchDownTime;
    private boolean mMoved;
    private final int mTouchSlop;
    private MagnetViewListener mMagnetViewListener;
    /** x 的最大值: 父布局宽减去自身宽 */
    protected int mScreenWidth;
    private int mScreenHeight;
    /** 当前位于底部删除区 */
    protected boolean isNeedRemove;
    private boolean mRemoveTargetShown;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.mMagnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOriginalX = getX();
                mOriginalY = getY();
                mOriginalRawX = event.getRawX();
                mOriginalRawY = event.getRawY();
                mLastTouchDownTime = System.currentTimeMillis();
                mMoved = false;
                isNeedRemove = false;
                animate().cancel();
                updateSize();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mOriginalRawX;
                float dy = event.getRawY() - mOriginalRawY;
                if (!mMoved && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    break;
                }
                mMoved = true;
                moveTo(mOriginalX + dx, mOriginalY + dy);
                showRemoveTarget(true);
                break;
            case MotionEvent.ACTION_UP:
                showRemoveTarget(false);
                if (isNeedRemove) {
                    if (mMagnetViewListener != null) {
                        mMagnetViewListener.onRemove(this);
                    }
                } else if (mMoved) {
                    moveToEdge();
                } else if (System.currentTimeMillis() - mLastTouchDownTime < CLICK_TIME_MAX) {
                    performClick();
                    if (mMagnetViewListener != null) {
                        mMagnetViewListener.onClick(this);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                showRemoveTarget(false);
                if (mMoved) {
                    moveToEdge();
                }
                isNeedRemove = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 按父布局刷新可移动范围, 没有父布局时保持原值
     */
    protected void updateSize() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null && parent.getWidth() > 0) {
            mScreenWidth = parent.getWidth() - getWidth();
            mScreenHeight = parent.getHeight();
        }
    }

    private void moveTo(float x, float y) {
        x = Math.max(0, Math.min(x, mScreenWidth));
        y = Math.max(0, Math.min(y, mScreenHeight - getHeight()));
        setX(x);
        setY(y);
        isNeedRemove = inRemoveZone(x, y);
    }

    /**
     * 自身底边离父布局底边、自身中心离水平中线都在 REMOVE_ZONE_DP 以内
     */
    private boolean inRemoveZone(float x, float y) {
        float zone = REMOVE_ZONE_DP * getResources().getDisplayMetrics().density;
        float centreX = x + getWidth() / 2f;
        float middle = (mScreenWidth + getWidth()) / 2f;
        return Math.abs(centreX - middle) < zone && mScreenHeight - (y + getHeight()) < zone;
    }

    /**
     * 拖动礼包悬浮窗时显示(true)或收起(false)底部的删除区; 其他悬浮 View 不显示
     */
    private void showRemoveTarget(boolean show) {
        if (!(getContext() instanceof Activity)
                || findViewById(QGSdkUtils.getResId(getContext(), "R.id.qg_float_view_gifts_listview")) == null) {
            return;
        }
        Activity activity = (Activity) getContext();
        if (show) {
            VoucherRemoveFloatingView target = VoucherRemoveFloatingView.get(activity);
            if (!mRemoveTargetShown) {
                target.attach(activity).add();
                mRemoveTargetShown = true;
                // 悬浮窗留在删除区之上
                bringToFront();
            }
            if (isNeedRemove) {
                target.startAnim();
            } else {
                target.stopAnim();
            }
        } else if (mRemoveTargetShown) {
            mRemoveTargetShown = false;
            VoucherRemoveFloatingView.get(activity).remove();
        }
    }

    /**
     * 滑到较近的左边或右边
     */
    public void moveToEdge() {
        boolean left = getX() + getWidth() / 2f < (mScreenWidth + getWidth()) / 2f;
        float x = left ? MARGIN_EDGE : mScreenWidth - MARGIN_EDGE;
        animate().x(x).setDuration(300).start();
    }
}
