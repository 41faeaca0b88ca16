/*
 * Draws web content clipped to a rounded rectangle, with 10dp corners set by init through
 * setRadius. onMeasure stores the measured width and height, and onDraw uses them with the current
 * scroll offset to build the clip path before the WebView paints. The clip therefore depends on
 * onMeasure having run first; before that the stored size is zero.
 */
package com.valrevia.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.valrevia.utils.DensityUtil;
import com.valrevia.utils.QGSdkUtils;

/**
 * 圆角WebView
 */
public class AnnouncementWebView extends WebView {
    private float top_left = QGSdkUtils.dp2px(getContext(),10);
    private float top_right = QGSdkUtils.dp2px(getContext(),10);
    private float bottom_left = QGSdkUtils.dp2px(getContext(),10);
    private float bottom_right = QGSdkUtils.dp2px(getContext(),10);
    //圆角位置数值数组 它总是需要8个值
    private float radiusArray[] = {0, 0, 0, 0, 0, 0, 0, 0};
    private int ActivityOrientation;

    public AnnouncementWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AnnouncementWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor records the orientation: 1 for portrait and 0 for landscape. Any
        // other orientation value leaves the field at its default of 0.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ActivityOrientation = 1; // 當前為竖屏模式
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ActivityOrientation = 0; // 當前為横屏模式
        }

        init(context);
    }

    private void init(Context context) {
        paint1 = new Paint();
        paint1.setColor(Color.WHITE);
        paint1.setAntiAlias(true);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));//使用mode为DST_OUT
        paint2 = new Paint();
        paint2.setXfermode(null);
        //设定四个角的弧度  顺序 左上角 右上角 右下角 左下角
        setRadius(DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 10));
    }

    /**
     * 圆角弧度设置
     *
     * @param lt left_top
     * @param rt right_top
     * @param rb right_bottom
     * @param lb left_bottom
     */
    public void setRadius(float lt, float rt, float rb, float lb) {
        // Each corner takes an x radius and a y radius. Both are set to the same value, so every
        // corner is a circular arc. The pairs follow the order Path.addRoundRect expects:
        // top-left, top-right, bottom-right, bottom-left.
        radiusArray[0] = lt;
        radiusArray[1] = lt;
        radiusArray[2] = rt;
        radiusArray[3] = rt;
        radiusArray[4] = rb;
        radiusArray[5] = rb;
        radiusArray[6] = lb;
        radiusArray[7] = lb;
    }

    private Paint paint1;
    private Paint paint2;
    private int x;
    private int y;
    private int vWidth;
    private int vHeight;

    //测量view的高度和宽度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These sizes are cached for onDraw, which sizes the clip rectangle from them.
        vWidth = getMeasuredWidth();
        vHeight = getMeasuredHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 获取滚动的距离
        this.x = getScrollX();
        this.y = getScrollY();

        // The canvas passed to onDraw is shifted by the scroll offset, so the rectangle is placed
        // at (scrollX, scrollY) to keep the rounded corners on the visible area. For example,
        // after scrolling 300px down, the rectangle runs from y=300 to y=300+vHeight.
        Path path = new Path();
        path.addRoundRect(new RectF(x, y, x + vWidth, y + vHeight), radiusArray, Path.Direction.CW);//设置圆角
        // The clip is set before super.onDraw so that the page content is cut to the rounded
        // shape.
        canvas.clipPath(path);//裁剪画布
        super.onDraw(canvas);
    }

}
