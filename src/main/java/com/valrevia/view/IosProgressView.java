/*
 * Draws a ring of fading dots that spins as a loading indicator. An infinite linear animator runs
 * from 0 to 1 every 5 seconds, stores the value in rotation and calls invalidate. onDraw turns the
 * canvas by rotation × 360 degrees about the centre and places dotCount dots evenly around a
 * circle, taking each alpha from calculateAlpha. The animation starts on attach and stops on
 * detach.
 */
package com.valrevia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class IosProgressView extends View {
    private static final int DEFAULT_DOT_COUNT = 10;
    private static final int DEFAULT_DOT_COLOR = Color.GRAY;
    private static final int DEFAULT_DOT_RADIUS_DP = 20;
    private static final int DEFAULT_ANIMATION_DURATION = 5000;


    private Paint mPaint;
    private int dotCount;
    private int dotColor;
    private float dotRadius;
    /**
     * Fraction of a full turn, 0 to 1, written by the animator on each frame.
     */
    private float rotation = 0;
    /**
     * Lowest alpha any dot gets, so no dot vanishes completely.
     */
    private float minAlpha = 0.1f;
    private ValueAnimator animator;
    private int centerX;
    private int centerY;

    public IosProgressView(Context context) {
        this(context, null);
    }

    public IosProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 默认值
        dotCount = DEFAULT_DOT_COUNT;
        dotColor = DEFAULT_DOT_COLOR;
        dotRadius = dpToPx(context, DEFAULT_DOT_RADIUS_DP);

            // 准备画笔
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(dotColor);

        // 准备动画
        setupAnimator();
    }

    private void setupAnimator() {
        // The linear interpolator and infinite repeat give a constant-speed turn that loops
        // without a pause.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(DEFAULT_ANIMATION_DURATION);
        animator.setInterpolator(new  LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre is 0,0 until the first size change, so nothing lines up before layout.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 计算每个点之间的角度
        float angleIncrement = 360f / dotCount;
        // 计算转盘的半径
        float circleRadius = Math.min(centerX, centerY) - 2 * dotRadius;

        canvas.save();
        canvas.rotate(rotation * 360, centerX, centerY);

            for (int i = 0; i < dotCount; i++) {
                // 计算每个点的透明度
                float alpha = calculateAlpha(i);
                mPaint.setAlpha((int) (255 * alpha));
                // 计算每个点的位置
                float angle = i * angleIncrement;
                // Angle 0 is at the right and angles grow clockwise on screen, because y increases
                // downward.
                float x = centerX + (float) (circleRadius * Math.cos(Math.toRadians(angle)));
                float y = centerY + (float) (circleRadius * Math.sin(Math.toRadians(angle)));

                canvas.drawCircle(x, y, dotRadius, mPaint);
            }

        canvas.restore();
    }

    private float calculateAlpha(int dotIndex) {
        // Dot 0 starts at full alpha and each later dot is 1/dotCount dimmer. The fraction through
        // the current step is then added and wrapped above 1: dotCount 10, rotation 0.25 gives
        // factor 0.5; dot 0 → 0.5, dot 3 → 0.2, dot 6 → 0.9.
        float defaultAlpha = 1.0f - (float) dotIndex / dotCount;

        float rotationStep = 1.0f / dotCount;
        float rotationFactor = (rotation % rotationStep) * dotCount;

        return Math.max(minAlpha, defaultAlpha + rotationFactor > 1.0f ? defaultAlpha + rotationFactor - 1.0f : defaultAlpha + rotationFactor);
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public void startAnimation() {
        // Skipping a running animator keeps attach from restarting the spin at 0.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // Setter methods (可选的，方便外部配置)
    public void setDotColor(int color) {
        this.dotColor = color;
        mPaint.setColor(color);
        invalidate();
    }

    public void setDotCount(int count) {
        this.dotCount = count;
        invalidate();
    }

    public void setDotRadius(float radiusDp) {
        // The argument is in dp and is converted with the current screen density.
        this.dotRadius = dpToPx(getContext(), radiusDp);
        invalidate();
    }

    public void setAnimationSpeed(float speedMultiplier) {
        if (animator != null) {
            // Duration scales inversely with the multiplier, e.g. 2 gives 2500 ms.
            animator.setDuration((long) (DEFAULT_ANIMATION_DURATION / speedMultiplier));
            // Restart animation if it's already running
            if (animator.isRunning()) {
                animator.start();
            }
        }
    }
}
