package com.alpha.runes.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view that floats over its parent: it follows the finger, snaps to the nearer side edge when
 * let go, and counts a short touch as a click. Dragged into the bottom-centre remove zone it sets
 * isNeedRemove, and dropped there it is reported as removed.
 */
public class FloatingMagnetView extends FrameLayout {
    public static final int MARGIN_EDGE = 13;
    private static final int TOUCH_TIME_THRESHOLD = 150;
    private static final int REMOVE_ZONE_DP = 100;

    private float mOriginalRawX;
    private float mOriginalRawY;
    private float mOriginalX;
    private float mOriginalY;
    private long mLastTouchDownTime;
    private MagnetViewListener mMagnetViewListener;
    /** Largest x the view may take (parent width minus the view's width). */
    protected int mScreenWidth;
    private int mScreenHeight;
    /** True while the view is over the remove zone. */
    protected boolean isNeedRemove;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
                animate().cancel();
                mScreenWidth = getResources().getDisplayMetrics().widthPixels - getWidth();
                updateSize();
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(event);
                break;
            case MotionEvent.ACTION_UP:
                if (isNeedRemove) {
                    if (mMagnetViewListener != null) {
                        mMagnetViewListener.onRemove(this);
                    }
                } else {
                    moveToEdge();
                    if (System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD
                            && mMagnetViewListener != null) {
                        mMagnetViewListener.onClick(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Refreshes the height limit from the parent; subclasses refresh mScreenWidth first. */
    protected void updateSize() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null && parent.getHeight() > 0) {
            mScreenHeight = parent.getHeight();
        }
    }

    private void moveTo(MotionEvent event) {
        float x = mOriginalX + event.getRawX() - mOriginalRawX;
        float y = mOriginalY + event.getRawY() - mOriginalRawY;
        if (x < 0) {
            x = 0;
        }
        if (x > mScreenWidth) {
            x = mScreenWidth;
        }
        if (y < 0) {
            y = 0;
        }
        if (y > mScreenHeight - getHeight()) {
            y = mScreenHeight - getHeight();
        }
        setX(x);
        setY(y);
        isNeedRemove = inRemoveZone(x, y);
    }

    /** The view's centre lies within REMOVE_ZONE_DP of the parent's bottom centre. */
    private boolean inRemoveZone(float x, float y) {
        float zone = REMOVE_ZONE_DP * getResources().getDisplayMetrics().density;
        float centreX = x + getWidth() / 2f;
        float centreY = y + getHeight() / 2f;
        float middle = (mScreenWidth + getWidth()) / 2f;
        return Math.abs(centreX - middle) < zone && mScreenHeight - centreY < zone;
    }

    /** Slides the view to the nearer side edge. */
    public void moveToEdge() {
        boolean left = getX() + getWidth() / 2f < (mScreenWidth + getWidth()) / 2f;
        float x = left ? MARGIN_EDGE : mScreenWidth - MARGIN_EDGE;
        animate().x(x).setDuration(300).start();
    }
}
