/*
 * Adds a plain overlay window: a blue body with a red drag strip at the top. Dragging the strip
 * moves the window, and dragging elsewhere on the body resizes it. Both touch listeners change the
 * one shared params object and push it with updateViewLayout. The window is added in the
 * constructor, and removeFloatingView takes it off.
 */
package com.valrevia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class FloatingWindow {
    private WindowManager windowManager;
    private LinearLayout floatingView;
    private WindowManager.LayoutParams params;

    public FloatingWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 定义窗口参数
        params = new WindowManager.LayoutParams();
        // TYPE_PHONE is a system overlay type, so addView succeeds only when the app holds the
        // overlay permission.
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // With the no-arg params, width and height default to MATCH_PARENT, so the window starts
        // full size until the body is dragged to resize it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.START;

        // 创建一个新的视图
        floatingView = new LinearLayout(context);
        floatingView.setBackgroundColor(Color.BLUE);


        // 添加一个小部件（拖动条 按钮等），用于拖动视图
        View dragHandle = new View(context);
        dragHandle.setBackgroundColor(Color.RED);
        // The handle consumes its own touches by returning true, so a touch on it moves the window
        // and never reaches the resize listener.
        // A strip 30dp high: a plain view has no content to wrap and would fill the window.
        floatingView.addView(dragHandle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (30 * context.getResources().getDisplayMetrics().density)));

        // 设置拖动监听器
        dragHandle.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are screen-based and stay stable while the window moves
                        // under the finger, so the offset from this DOWN gives the new position.
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(floatingView, params);
                        return true;
                }
                return false;
            }
        });

        // 设置大小调整监听器
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            private int initialWidth;
            private int initialHeight;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialWidth = floatingView.getWidth();
                        initialHeight = floatingView.getHeight();
                        // View-local coordinates work here because a resize leaves the window's
                        // top-left corner in place; e.g. 600 px wide, finger moves 50 px right,
                        // width becomes 650.
                        initialTouchX = event.getX();
                        initialTouchY = event.getY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        params.width = initialWidth + (int) (event.getX() - initialTouchX);
                        params.height = initialHeight + (int) (event.getY() - initialTouchY);
                        windowManager.updateViewLayout(floatingView, params);
                        return true;
                }
                return false;
            }
        });

        windowManager.addView(floatingView, params);
    }

    public void removeFloatingView() {
        windowManager.removeView(floatingView);
    }
}
