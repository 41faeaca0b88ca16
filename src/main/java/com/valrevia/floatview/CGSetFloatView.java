/*
 * Shows a draggable panel in the app's own window through WindowManager, with four tappable rows
 * that report an index from 1 to 4 to a listener. The constructor builds window params anchored at
 * (100, 100), inflates the layout by resource name, wires the row clicks and installs a touch
 * handler that moves the window by raw-coordinate deltas. A touch down cancels the
 * FloatViewManager singleton's auto-hide; on release the position is clamped by adjustPosition and
 * auto-hide restarts. show and dismiss act only when the view's attached state calls for it, so
 * repeated calls do nothing.
 */
package com.valrevia.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevia.manager.FloatViewManager;
import com.valrevia.utils.QGSdkUtils;

public class CGSetFloatView {
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mFloatView;
    private Context mContext;//上下文

    private OnFloatClickListener onFloatClickListener;

    public void setOnFloatClickListener(OnFloatClickListener listener) {
        this.onFloatClickListener = listener;
    }

    public OnFloatClickListener getOnFloatClickListener() {
        return onFloatClickListener;
    }

    /**
     * The index follows the order the rows are wired in initView: 1, 2, 3 and 4.
     */
    public interface OnFloatClickListener {
        /**
         * @param index 点击位置
         */
        void onIconClick(int index);
    }

    /**
     * Raw screen coordinates of the previous touch event; each move is measured from them, then
     * they are refreshed.
     */
    private int lastX;
    private int lastY;

    public CGSetFloatView(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        //窗口布局设置
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);


        // START | TOP makes x and y offsets from the top-left corner, which the drag deltas and
        // the clamping in adjustPosition both assume.
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mLayoutParams.x = 100;
        mLayoutParams.y = 100;


        mFloatView = LayoutInflater.from(context).inflate(QGSdkUtils.getResId(mContext, "R.layout.nut_cloudgame_set_floatview"), null);
        // Measuring with UNSPECIFIED gives the layout's natural size before the view is attached
        // to any window.
        mFloatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int  outwidth = mFloatView.getMeasuredWidth()*2/3;
        int  outheight = mFloatView.getMeasuredHeight();

        initView(mFloatView);

        // Returning true for down, move, up and cancel keeps the rest of the gesture coming to
        // this listener.
        mFloatView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    FloatViewManager.getInstance().cancelAutoHide();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    adjustPosition();
                    FloatViewManager.getInstance().restartAutoHide();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    // Adding the delta rather than setting the absolute position keeps the grab
                    // point under the finger: raw x going from 300 to 320 moves x from 100 to 120.
                    mLayoutParams.x += dx;
                    mLayoutParams.y += dy;
                    Log.e("nutgame", "mLayoutParams.x:" + mLayoutParams.x);
                    // The window only moves when updated params are pushed to WindowManager;
                    // changing the fields alone has no effect.
                    mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    return true;
            }
            return false;
        });
    }

    /**
     * Clamps the window after a drag but lets up to two thirds of it stay off the right or bottom
     * edge. With a screen width of 1080 and a view width of 300, outwidth is 200: x = 900 is kept,
     * x = 1000 exceeds 980 and snaps to 780, and x = -10 snaps to 0.
     */
    private void adjustPosition() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // getWidth and getHeight are the laid-out size, so this relies on the view already being
        // attached, as it is during a touch.
        int viewWidth = mFloatView.getWidth();
        int viewHeight = mFloatView.getHeight();
        int outwidth = viewWidth * 2 / 3;//设置悬浮框隐藏时候的出屏宽度
        int outheight = viewHeight * 2 / 3;
        if (mLayoutParams.x < 0) {
            mLayoutParams.x = 0;
        } else if (mLayoutParams.x > screenWidth - viewWidth + outwidth) {
            mLayoutParams.x = screenWidth - viewWidth;
        }
        if (mLayoutParams.y < 0) {
            mLayoutParams.y = 0;
        } else if (mLayoutParams.y > screenHeight - viewHeight + outheight) {
            mLayoutParams.y = screenHeight - viewHeight;
        }
        mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
    }

    private void initView(View mFloatView) {
        RelativeLayout nut_exit_cg_game = (RelativeLayout) mFloatView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_exit_cg_game"));
        RelativeLayout nut_set_hd = (RelativeLayout) mFloatView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_set_hd"));
        RelativeLayout nut_download_game = (RelativeLayout) mFloatView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_download_game"));
        RelativeLayout nut_customer = (RelativeLayout) mFloatView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_customer"));
        TextView nut_tv_hd = (TextView) mFloatView.findViewById(QGSdkUtils.getResId(mContext, "R.id.nut_tv_hd"));
        nut_exit_cg_game.setOnClickListener(v -> {
            if (onFloatClickListener != null) {
                onFloatClickListener.onIconClick(1);
            }
        });
        // The label flips between its two values only when a listener is set, and only after the
        // listener has been told index 2.
        nut_set_hd.setOnClickListener(v -> {
            if (onFloatClickListener != null) {
                onFloatClickListener.onIconClick(2);
                String hd = nut_tv_hd.getText().toString();
                if (!TextUtils.isEmpty(hd) && hd.equals("高清")) {
                    nut_tv_hd.setText("标清");
                } else {
                    nut_tv_hd.setText("高清");
                }
            }
        });
        nut_download_game.setOnClickListener(v -> {
            if (onFloatClickListener != null) {
                onFloatClickListener.onIconClick(3);
            }
        });
        nut_customer.setOnClickListener(v -> {
            if (onFloatClickListener != null) {
                onFloatClickListener.onIconClick(4);
            }
        });

    }

    public void show() {
        // A null parent means the view is not attached, so the same view is never added twice.
        if (mFloatView.getParent() == null) {
            mWindowManager.addView(mFloatView, mLayoutParams);
        }
    }

    public void dismiss() {
        // Removing only an attached view lets dismiss be called before show without error.
        if (mFloatView.getParent() != null) {
            mWindowManager.removeView(mFloatView);
        }
    }

    public View getView() {
        return mFloatView;
    }

}
