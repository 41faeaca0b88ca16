/*
 * Draws a two-state toggle as a rounded track with a white round knob, blue when on and gray when
 * off, at a fixed 40x20dp size. onMeasure requests that size and onDraw paints from isChecked. The
 * two setChecked overloads change that state and repaint, and only the overload that takes a
 * listener flips the state and reports it.
 */
package com.alpha.runes.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alpha.runes.util.DensityUtil;

public class IosSwitchButton extends View {
    private boolean isChecked = false; // 是否开启
    private Paint paint;
    private Context context;

    public IosSwitchButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public IosSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 初始化代码
        init();
    }


    /**
     * 选中监听
     */
    public onCheckedListener checkedListener;

    public void setOnCheckedListener(onCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制背景
        paint.setColor(isChecked ? Color.parseColor("#3176ff") : Color.parseColor("#4a4a4a"));
        // The track is always 40x20dp, and the knob's x follows the track width. Example: at
        // density 2 the track is 80px wide, so the knob sits at 20 or 60.
        RectF bgRect = new RectF(0, 0, DensityUtil.dpToPx(context, 40), DensityUtil.dpToPx(context, 20));
        canvas.drawRoundRect(bgRect, 50, 50, paint);


        paint.setColor(Color.WHITE);
        float x = isChecked ? bgRect.width() * 0.75f : bgRect.width() * 0.25f;
        // The knob's center sits at half the 20dp height, and its radius is 5 px less than that;
        // at density 2 the center y is 20 and the radius is 15.
        canvas.drawCircle(x,
                DensityUtil.dpToPx(context, 20) / 2,
                DensityUtil.dpToPx(context, 20) / 2 - 5,
                paint);
    }

    /**
     * Flips the state and calls the listener passed in, not the stored one; a null argument throws
     * after the state has already changed and a redraw has been requested.
     */
    public void setChecked(onCheckedListener checkedListener) {
        isChecked = !isChecked; // 切换状态
        invalidate();
        checkedListener.isChecked(isChecked);
    }

    /**
     * Sets the state without notifying any listener.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        invalidate(); // 触发重绘
    }

    public boolean isChecked() {
        return isChecked;
    }


    public interface onCheckedListener {
        public void isChecked(boolean isOpen);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int desiredWidth = DensityUtil.dpToPx(context, 40);  // 默认宽度
        int desiredHeight = DensityUtil.dpToPx(context, 20); // 默认高度

        // resolveSize keeps an exact parent size, caps the desired size at an at-most limit, and
        // uses the desired size when the spec is unspecified; onDraw still paints at 40x20dp
        // whatever size is measured.
        int width = resolveSize(desiredWidth, widthMeasureSpec);
        int height = resolveSize(desiredHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

}
