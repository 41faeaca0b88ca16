/*
 * A floating panel that passes each touch on to FloatingMagnetView and also reports the phase of
 * the touch as a numbered message to the Handler it is given. FloatingView reads those messages to
 * add and remove a full-screen transparent overlay.
 */
package com.valrevia.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.valrevia.utils.QGSdkUtils;

public class EnFloatingView extends FloatingMagnetView {
    private int mScreenHeight;
    private float mOriginalY;
    private float mOriginalRawY;

    private Handler mHandler;


    public EnFloatingView(Context context, Activity activity, Handler handler) {
        this(context, QGSdkUtils.getResId(context, "R.layout.nut_voucher_float_view"), activity, handler);
    }

    public EnFloatingView(Context context, int layoutId, Activity activity, Handler handler) {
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
            // The horizontal bound is the parent's width minus this view's width: a parent 1080
            // wide and a view 200 wide give 880. Without a parent, both bounds keep their old
            // values.
            mScreenWidth = parent.getWidth() - getWidth();
            mScreenHeight = parent.getHeight();
        }
        super.updateSize();
    }
    private Activity activity;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In FloatingView's handler, 2 adds the overlay, 3 removes it, and 1 removes both the
        // panel and the overlay. On release, 1 is sent only when the inherited isNeedRemove flag
        // is set.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mOriginalY = getY();
                mOriginalRawY = event.getRawY();
                mHandler.sendEmptyMessage(2);
                break;
            case MotionEvent.ACTION_CANCEL:
                mHandler.sendEmptyMessage(3);
                break;
            case MotionEvent.ACTION_UP:
                if (isNeedRemove) {
                    mHandler.sendEmptyMessage(1);
                }else {
                    mHandler.sendEmptyMessage(3);
                }
                break;

        }

        // Every event still goes to the superclass, so its own touch handling runs alongside these
        // messages.
        return super.onTouchEvent(event);
    }
}
