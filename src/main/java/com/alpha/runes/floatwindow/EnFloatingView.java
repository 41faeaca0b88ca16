/*
 * Floating view inflated from a layout resource that reports touch gestures to the Handler it was
 * given instead of acting on them itself. A press sends message 2, a cancel sends 3, and a release
 * sends 1 or 3 depending on the inherited isNeedRemove flag. FloatingView's handler turns these
 * messages into adding its overlay, removing the overlay, or removing both the overlay and the
 * floating view.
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
public class EnFloatingView extends FloatingMagnetView {

    private Activity activity;
    private Handler mHandler;
    public EnFloatingView(Context context,Activity activity, Handler handler) {
        this(context, QGSdkUtils.getResId(context,"R.layout.nut_voucher_float_view"),activity,handler);
    }

    public EnFloatingView(Context context, int layoutId,Activity activity, Handler handler) {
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
            // The horizontal limit is the parent width minus this view's width, e.g. 1080 - 200 =
            // 880; while there is no parent, the previous values are kept.
            mScreenWidth = parent.getWidth() - getWidth();
            mScreenHeight = parent.getHeight();
        }
        super.updateSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOriginalY = getY();
                mOriginalRawY = event.getRawY();
                mHandler.sendEmptyMessage(2);
                break;
            case MotionEvent.ACTION_CANCEL:
                mHandler.sendEmptyMessage(3);
                break;
            case MotionEvent.ACTION_UP:
                if(isNeedRemove){
                    mHandler.sendEmptyMessage(1);
                }else {
                    mHandler.sendEmptyMessage(3);
                }
                break;
            default:
                break;
        }
        // The message is sent before the parent class handles the event, and every action,
        // including down, still reaches the parent class, whose result is returned.
        return super.onTouchEvent(event);
    }
}
