/*
 * Floating view for the voucher guide overlay that cannot be dragged: it inflates the given layout
 * and swallows move events, so the parent class's drag handling never sees them, while all other
 * touch actions pass through.
 */
package com.alpha.runes.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.alpha.runes.util.QGSdkUtils;

/**
 * 代码创建的FloatingView
 */
public class EnVoucherGuideFloatingView extends FloatingMagnetView {

    private Activity activity;
    private Handler mHandler;
    public EnVoucherGuideFloatingView(Context context, Activity activity, Handler handler) {
        this(context, QGSdkUtils.getResId(context,"R.layout.nut_voucher_float_view"),activity,handler);
    }

    public EnVoucherGuideFloatingView(Context context, int layoutId, Activity activity, Handler handler) {
        super(context, null);
        inflate(context, layoutId, this);
        this.activity = activity;
        this.mHandler = handler;
    }

    private float mOriginalRawY;
    private float mOriginalY;
    private int mScreenHeight;

    @Override
    protected void updateSize() {
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // Same size bookkeeping as EnFloatingView: the horizontal limit is the parent width
            // minus the view width, left unchanged while there is no parent.
            mScreenWidth = parent.getWidth() - getWidth();
            mScreenHeight = parent.getHeight();
        }
        super.updateSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 拦截移动事件，引导视图不可拖动
                return true;
            // Down, up and cancel are still handed to FloatingMagnetView and its result is
            // returned.
            default:
                return super.onTouchEvent(event);
        }
    }
}
