/*
 * Draws a 270-degree blue arc with a 10 px stroke, centred in the view and rotating: onSizeChanged
 * sizes the circle, and onDraw advances the start angle and invalidates at once, so the view
 * redraws continuously while shown.
 */
package com.valrevia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomSpinner extends View {
    private Paint paint;
    private float radius;
    private RectF oval;
    private float angle = 0;
    private long lastTime;
    private static final float ANGLE_INCREMENT = 10; // 每次更新的角度
    private static final long ANIMATION_DURATION = 100; // 更新间隔（毫秒）

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.BLUE); // 设置颜色
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10); // 设置线条宽度
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is a quarter of the shorter side; for example, a 200 x 100 view gives 25.
        radius = Math.min(w, h) / 4f;
        oval = new RectF(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long currentTime = System.currentTimeMillis();
        // The angle moves 10 degrees only after more than 100 ms, so the spin runs at roughly 100
        // degrees per second at most. lastTime starts at 0, so the first frame already advances.
        if (currentTime - lastTime > ANIMATION_DURATION) {
            angle += ANGLE_INCREMENT; // 每次增加固定角度
            angle %= 360; // 保持角度在0到360之间
            lastTime = currentTime;
        }
        canvas.save();
        canvas.drawArc(oval, angle, 270, false, paint);
        canvas.restore();
        invalidate(); // 重绘视图
    }
}
