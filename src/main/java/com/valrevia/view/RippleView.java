/*
 * Draws rings that expand from the view's centre and fade as they grow, redrawn by a main-thread
 * Handler loop that invalidates every 30 ms while mRunning is true. Each onDraw pass grows every
 * ring by mSpeed, draws it, drops rings wider than half the view, and adds a new ring once the
 * newest one passes mDensity. stop() lets the loop end at its next tick. start() and
 * onAttachedToWindow clear pending callbacks before reposting, so only one loop chain runs, and
 * detaching clears them too.
 */
package com.valrevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.valrevia.R;
import com.valrevia.entity.InitData;
import com.valrevia.manager.DataManager;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {
    private float mSpeed;
    private int mColor;
    private int mDensity;

    private boolean mRunning = true;

    private List<Circle> mCircles;
    private Handler mHandler;
    private Paint mPaint;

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
        TypedArray tya = context.obtainStyledAttributes(attrs, R.styleable.mRippleView);
        mColor = tya.getColor(R.styleable.mRippleView_cColor, 0xff000000);
        mSpeed = 0.8f;
        mDensity = tya.getInt(R.styleable.mRippleView_cDensity, 10);

        tya.recycle();
        InitData data = (InitData) DataManager.getInstance().getData("initData");
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The theme string gets a "#" prefix for Color.parseColor, which throws
        // IllegalArgumentException if the result is not a colour format it accepts.
        mPaint.setColor(Color.parseColor("#" + data.getAppAuthInfo().getTheme()));
        mPaint.setStyle(Paint.Style.STROKE);

        mCircles = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());

        // Seeding one ring means the first frame already has something to draw.
        mCircles.add(new Circle());
        startAnim();
    }

    private void startAnim() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRunning) {
                    invalidate();
                    // The same Runnable reposts itself, so the chain ends only when mRunning is
                    // false at a tick.
                    mHandler.postDelayed(this, 30);
                }
            }
        }, 30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        List<Circle> removedList = new ArrayList<>();

        for (Circle circle : this.mCircles) {
            // Growth is per frame, so at 0.8 a ring widens by roughly 27 px per second at the 30
            // ms tick rate.
            circle.width += this.mSpeed;
            this.mPaint.setAlpha(circle.alpha);
            // The stroke is a third of the radius, so rings thicken as they spread.
            this.mPaint.setStrokeWidth(circle.width / 3.0F);
            canvas.drawCircle(this.getWidth() / 2.0F, this.getHeight() / 2.0F, circle.width, this.mPaint);
            // Removal is checked after drawing, so a ring is still shown on the frame where it
            // crosses half the width.
            if (circle.width > this.getWidth() / 2.0F) {
                removedList.add(circle);
            }

            // Alpha falls linearly with radius, for example radius 50 in a 200 px wide view gives
            // 255 - (int)127.5 = 128.
            circle.alpha = 255 - (int)(circle.width / (this.getWidth() / 2.0F) * 255.0F);
            if (circle.alpha < 0) {
                circle.alpha = 0;
            }
        }
        // Rings are removed after the loop because removing inside the for-each would throw
        // ConcurrentModificationException.
        this.mCircles.removeAll(removedList);
        // Spawn a new ring once the newest one has grown past the density spacing
        if (this.mCircles.size() != 0 && !(this.mCircles.get(this.mCircles.size() - 1).width > this.mDensity)) {
            return;
        }

        this.mCircles.add(new Circle());
    }

    public void stop() {
        this.mRunning = false;
    }

    public void start() {
        if (!this.mRunning) {
            this.mRunning = true;
            // Clearing first matters when stop() and start() come before the old tick fires,
            // because that tick would then repost and a second chain would run.
            this.mHandler.removeCallbacksAndMessages(null);
            this.startAnim();
        }

    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler is cleared before reposting, so repeated attaches never stack loops.
        this.mHandler.removeCallbacksAndMessages(null);
        if (this.mRunning) {
            this.startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        this.mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private static class Circle {
        float width = 0.0F;
        int alpha = 255;

        Circle() {
        }
    }
}
