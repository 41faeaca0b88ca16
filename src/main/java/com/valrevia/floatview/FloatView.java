/*
 * Shows a draggable floating panel in its own application window, inflated from a layout resource
 * looked up by name. The constructor reads the screen size once and places the window at (100,
 * 200) from the top-left. show() adds the window and dismiss() removes it. The touch listener
 * moves the window while dragging, and once the window is stopped by a screen edge it shifts the
 * content by view translation instead.
 */
package com.valrevia.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valrevia.utils.QGSdkUtils;

public class FloatView extends FrameLayout {
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Zero means the size has not been measured yet, and ensureMeasured() checks for it.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int screenWidth;
    private int screenHeight;

    /**
     * Snapshot taken on ACTION_DOWN. Every ACTION_MOVE is computed from this starting state rather
     * than from the previous move.
     */
    private float downRawX, downRawY;
    private int initialLayoutX, initialLayoutY;
    private float initialTransX, initialTransY;

    private View mContentView;

    public FloatView(Context context) {
        super(context);

        mContentView = inflate(context, QGSdkUtils.getResId(context, "R.layout.nut_cloudgame_set_floatview"), this);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mLayoutParams.x = 100;
        mLayoutParams.y = 200;

        initTouch();
    }

    /**
     * Measures once, with the screen size as the upper limit. After that, later calls reuse the
     * cached size, so later changes to the content's size are not picked up. A measured size of 0
     * becomes 100 so the edge limits and the 2/3 allowance are never zero.
     */
    private void ensureMeasured() {
        if (viewWidth == 0 || viewHeight == 0) {
            measure(
                    MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST)
            );
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            if (viewWidth == 0) viewWidth = 100;
            if (viewHeight == 0) viewHeight = 100;
        }
    }

    private void initTouch() {
        setClickable(true);
        setFocusable(true);

        setOnTouchListener((v, event) -> {
            ensureMeasured();

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    initialLayoutX = mLayoutParams.x;
                    initialLayoutY = mLayoutParams.y;
                    initialTransX = getTranslationX();
                    initialTransY = getTranslationY();
                    // Returning true on DOWN is what keeps MOVE events coming to this listener.
                    return true;

                case MotionEvent.ACTION_MOVE:
                    float curRawX = event.getRawX();
                    float curRawY = event.getRawY();
                    float dx = curRawX - downRawX;
                    float dy = curRawY - downRawY;

                    // The window moves first; once it reaches a screen edge, the view may slide
                    // up to 2/3 of its size out via translation.
                    float maxOutX = viewWidth * 2.0f / 3.0f;
                    float maxOutY = viewHeight * 2.0f / 3.0f;

                    float targetTransX = initialTransX + dx;
                    float targetTransY = initialTransY + dy;

                    // Drag is split in two: the window takes as much as the screen allows, and
                    // translation takes the rest, up to 2/3 of the view's size. For example, with
                    // viewWidth 90, maxOutX is 60; with the window at the right edge and dx 100,
                    // translation becomes 60.
                    int newLayoutX = initialLayoutX + Math.round(targetTransX);
                    // Example with viewWidth 90, a starting x of 100, no starting translation and
                    // dx of -150: the new x is -50 and gets clamped to 0. Translation then becomes
                    // -150 - (0 - 100) = -50, which is inside the ±60 limit.
                    int newLayoutY = initialLayoutY + Math.round(targetTransY);

                    if (newLayoutX < 0) {
                        newLayoutX = 0;
                    }
                    if (newLayoutX > screenWidth - viewWidth) {
                        newLayoutX = screenWidth - viewWidth;
                    }

                    if (newLayoutY < 0) {
                        newLayoutY = 0;
                    }
                    if (newLayoutY > screenHeight - viewHeight) {
                        newLayoutY = screenHeight - viewHeight;
                    }

                    // The part of the drag the window could not take is left over for translation,
                    // then capped at ±2/3 of the view's size.
                    float clampedTransX = clamp(targetTransX - (newLayoutX - initialLayoutX), -maxOutX, maxOutX);
                    float clampedTransY = clamp(targetTransY - (newLayoutY - initialLayoutY), -maxOutY, maxOutY);

                    setTranslationX(clampedTransX);
                    setTranslationY(clampedTransY);

                    mLayoutParams.x = newLayoutX;
                    mLayoutParams.y = newLayoutY;
                    // A failed update is printed and the drag goes on. mLayoutParams still keeps
                    // the new position, so the next move starts from it.
                    try {
                        mWindowManager.updateViewLayout(this, mLayoutParams);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                    
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // UP and CANCEL are consumed and do nothing, so the panel stays where it was
                    // dropped and no click is performed.
                    return true;
            }
            return false;
        });
    }

    public void show() {
        // The parent check stops a second addView of the same view. post() puts the measurement on
        // the UI thread's queue, so it runs after addView returns.
        if (getParent() == null) {
            mWindowManager.addView(this, mLayoutParams);
            post(this::ensureMeasured);
        }
    }

    public void dismiss() {
        // Removing only while attached makes repeated calls harmless, and any error from
        // removeView is ignored.
        if (getParent() != null) {
            try {
                 mWindowManager.removeView(this);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Expects min <= max. The callers pass ±maxOut, which is never negative.
     */
    private float clamp(float val, float min, float max) {
        if (val < min) return min;
        if (val > max) return max;
        return val;
    }
}
