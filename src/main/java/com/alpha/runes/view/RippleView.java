/*
 * Draws expanding, fading circles centered in the view, driven by a handler loop on the main
 * looper that invalidates every 30 ms while mRunning is true. Each onDraw advances every circle,
 * drops those past half the width and adds a new one once the newest has grown beyond mDensity
 * pixels. stop, start and the attach and detach callbacks clear or restart that loop so that only
 * one tick chain is pending.
 */
package com.alpha.runes.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.alpha.runes.R;
import com.alpha.runes.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {

    private int mColor;
    private float mSpeed;
    private int mDensity;
    private Paint mPaint;
    private List<Circle> mCircles;
    private Handler mHandler;
    private boolean mRunning = true;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The cColor attribute is read into mColor, but the paint color comes from
        // Constants.theme, which must be a hex string that Color.parseColor accepts after a "#".
        TypedArray tya = context.obtainStyledAttributes(attrs, R.styleable.mRippleView);
        mColor = tya.getColor(R.styleable.mRippleView_cColor, Color.BLACK);
        // Radius growth in pixels per frame; setSpeed changes it.
        mSpeed = 0.8f;
        mDensity = tya.getInt(R.styleable.mRippleView_cDensity, 10);
        tya.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#" + Constants.theme));
        mPaint.setStyle(Paint.Style.STROKE);
        mCircles = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());
        mCircles.add(new Circle());
        startAnim();
    }

    private void startAnim() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRunning) {
                    invalidate();
                    mHandler.postDelayed(this, 30);
                }
            }
        }, 30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing also advances the animation, so any extra redraw moves the circles further.
        List<Circle> removeList = new ArrayList<>();
        for (Circle c : mCircles) {
            c.width += mSpeed;
            mPaint.setAlpha(c.alpha);
            mPaint.setStrokeWidth(c.width / 3);
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, c.width, mPaint);
            if (c.width > getWidth() / 2.0f)
                removeList.add(c);
            // Alpha falls linearly with radius and is applied on the next frame; with width 200
            // and radius 50, 255 - (int)127.5 gives 128.
            c.alpha = 255 - (int) ((c.width / (getWidth() / 2.0f)) * 255);
            if (c.alpha < 0)
                c.alpha = 0;
        }

        mCircles.removeAll(removeList);
        // At speed 0.8 and density 10, a new circle starts on the 13th frame of the previous one
        // (10.4 > 10), about every 390 ms.
        if (mCircles.size() == 0 || mCircles.get(mCircles.size() - 1).width > mDensity)
            mCircles.add(new Circle());
    }

    // 停止动画
    public void stop() {
        // The pending tick is removed, so the loop ends now.
        mRunning = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    // 开始动画
    public void start() {
        // Only restarts when stopped, so repeated calls don't start a second loop.
        if (!mRunning) {
            mRunning = true;
            startAnim();
        }
    }

    // 设置速度
    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pending ticks are cleared before restarting, since the constructor already scheduled
        // one.
        mHandler.removeCallbacksAndMessages(null);
        if (mRunning)
            startAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        // mRunning is left as it was, so reattaching resumes the loop.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private static class Circle {
        /**
         * Current radius in pixels, measured from the center.
         */
        float width = 0;
        int alpha = 255;
    }
}
