/*
 * A floating view inflated from the same layout as EnFloatingView, with its bounds narrowed the
 * same way. Presses and releases go to FloatingMagnetView, but move events are kept from it.
 */
package com.valrevia.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.valrevia.utils.QGSdkUtils;

public class EnVoucherGuideFloatingView extends FloatingMagnetView {
    private int mScreenHeight;
    private float mOriginalY;
    private float mOriginalRawY;

    private Handler mHandler;


    public EnVoucherGuideFloatingView(Context context, Activity activity, Handler handler) {
        this(context, QGSdkUtils.getResId(context, "R.layout.nut_voucher_float_view"), activity, handler);
    }

    public EnVoucherGuideFloatingView(Context context, int layoutId, Activity activity, Handler handler) {
        super(context, null);

        inflate(context, layoutId, this);

        this.activity = activity;
        this.mHandler = handler;
    }

    @Override
    protected void updateSize() {
        // 获得父View
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            mScreenWidth = parent.getWidth() - getWidth();
            // The width bound is the parent's width less this view's width, so a parent 720 wide
            // and a view 120 wide give 600. Without a parent, the earlier values remain.
            mScreenHeight = parent.getHeight();
        }
        super.updateSize();
    }
    private Activity activity;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and UP go to the superclass unchanged.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                break;
            // Returning true here skips super.onTouchEvent, so FloatingMagnetView gets no move
            // events from this view.
            case MotionEvent.ACTION_MOVE:
                //如果有移动，则取消点击事件，不受影响
                return true;
        }
        return super.onTouchEvent(event);
    }
}
