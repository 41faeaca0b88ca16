/*
 * Clips an image view's drawing to a rounded rectangle with 40 dp corners, so a view up to 80 dp
 * on a side looks fully round.
 */
package com.valrevia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.valrevia.utils.QGSdkUtils;

public class CircleImageView extends AppCompatImageView {

    //创建Path对象并添加轮廓
    protected Path clipPath = new Path();
    protected RectF mRectF = new RectF();
    private final int DEFAULT_RADIUS = 50;
   private int x_radius;
   private int y_radius;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is rebuilt from the current size on every draw, reusing the Path and RectF
        // fields to avoid allocating; the radius stays 40 dp whatever the size, and clipping comes
        // before super.onDraw so the image is drawn inside it.
        mRectF.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(mRectF,QGSdkUtils.dp2px(getContext(),40), QGSdkUtils.dp2px(getContext(),40) , Path.Direction.CCW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
