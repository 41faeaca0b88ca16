/*
 * Draws a speech-bubble shape: a rounded rectangle plus a triangular arrow on one side, filled
 * with mPaint over whatever the GradientDrawable superclass draws. onBoundsChange turns the arrow
 * side, arrow size, inset and corner radius into triangle and rectangle coordinates, and stores
 * them in mPath; draw paints the superclass first, then the path. setPadding adds the arrow height
 * on the arrow side so that a view's content stays clear of the arrow. setArrowsPosition reapplies
 * the saved padding and can reattach the drawable to a view.
 */
package com.valrevia.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 箭头背景Drawable
 */
public class ArrowsDrawable extends GradientDrawable {

    /**
     * Marks ints expected to be one of the four side constants. It has source retention only, so
     * nothing is checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Position {
    }

    //四个方向
    public static final int TOP = Gravity.TOP;//箭头在上
    /**
     * These values reuse Gravity constants so they can be switched on. Any other value is handled
     * like BOTTOM in setPadding, and gets the bottom geometry in onBoundsChange.
     */
    public static final int LEFT = Gravity.LEFT;//箭头在左
    public static final int BOTTOM = Gravity.BOTTOM;//箭头在下
    public static final int RIGHT = Gravity.RIGHT;//箭头在右

    private Paint mPaint;

    private Path mPath;
    @Position
    private int arrowsPosition = BOTTOM;
    private float arrowsWidth;
    private float arrowsHeight;
    private float arrowsRadius;
    private float arrowsPadding;
    private float mRadius;
    /**
     * This stays null until setPadding first runs. Until then, getPadding defers to the
     * superclass.
     */
    private Rect mPadding;
    /**
     * These keep the caller's padding without the arrow height, so a later side change can
     * recompute the padding from them.
     */
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;

    /**
     * arrowsWidth starts at 0, so the width falls back to twice the height. The defaults at
     * density 2 are: arrow radius 2*2+0.5=4.5, truncated to 4px; corner radius 16px; arrow inset
     * 16+20=36px from the edge.
     */
    public ArrowsDrawable(int orientation, float arrowsHeight) {
        this.arrowsPosition = orientation;
        this.arrowsHeight = arrowsHeight;
        //默认值
        this.arrowsRadius = ArrowsDrawable.dp2px(2f);
        this.mRadius = ArrowsDrawable.dp2px(8f);
        this.arrowsPadding = mRadius + ArrowsDrawable.dp2px(10f);

        initPaint();

    }

    @Override
    public boolean getPadding(Rect padding) {
        // Returning true tells the caller that this drawable supplies its own padding.
        if (mPadding != null) {
            padding.set(mPadding);
            return true;
        } else {
            return super.getPadding(padding);
        }
    }

    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        if (mPadding == null) {
            mPadding = new Rect();
        }
        // Only the side carrying the arrow grows. For example, setPadding(10) with BOTTOM and
        // arrowsHeight 20 gives (10,10,10,30). The int cast truncates a fractional arrow height.
        switch (arrowsPosition) {
            case TOP:
                top = (int) (top + arrowsHeight);
                break;
            case LEFT:
                left = (int) (left + arrowsHeight);
                break;
            case RIGHT:
                right = (int) (right + arrowsHeight);
                break;
            case BOTTOM:
            default:
                bottom = (int) (bottom + arrowsHeight);
                break;
        }
        mPadding.set(left, top, right, bottom);
        invalidateSelf();
    }

    public void setArrowsPosition(int orientation, View view) {
        // The side is compared before it is updated, so the view is only reattached when the side
        // actually changes.
        boolean isNewPosition = orientation != arrowsPosition;
        setArrowsPosition(orientation);
        if (isNewPosition && view != null) {
            //给View设置背景，方向不同，会自动设置
            if (view instanceof ImageView&&((ImageView)view).getDrawable() != null) {
                ((ImageView)view).setImageDrawable(this);
            } else {
                // An ImageView that already shows a drawable gets this as its image. Any other
                // view gets it as its background.
                view.setBackground(this);
            }
        }
    }

    public void setArrowsPosition(int orientation) {
        this.arrowsPosition = orientation;
        //更新padding值
        setPadding(mLeft, mTop, mRight, mBottom);
        invalidateSelf();
    }

    public void setArrowsRadius(float arrowsRadius) {
        this.arrowsRadius = arrowsRadius;
        invalidateSelf();
    }

    public void setArrowsHeight(float arrowsHeight) {
        this.arrowsHeight = arrowsHeight;
        invalidateSelf();
    }

    public void setArrowsWidth(float arrowsWidth) {
        this.arrowsWidth = arrowsWidth;
    }

    public void setArrowsPadding(float padding) {
        this.arrowsPadding = padding;
        invalidateSelf();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);// 设置画笔粗细
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);

        mPath = new Path();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        //界限属性
        final int w = bounds.width(), h = bounds.height();
        //三角形的的边的一半
        final float bw = getArrowsWidth() / 2f;
        //箭头的坐标值默认值
        float btx1 = bounds.left + arrowsPadding;
        float bty1 = bounds.top + h - arrowsHeight;
        float btx2 = btx1 + getArrowsWidth();
        float bty2 = bty1;
        float btx3 = btx1 + bw;
        float bty3 = bty1 + arrowsHeight;
        //矩形的坐标值默认值
        float rtx1 = bounds.left;
        float rty1 = bounds.top;
        float rtx2 = rtx1 + w;
        float rty2 = rty1;
        float rtx3 = rtx2;
        float rty3 = rty1 + h - arrowsHeight;

        switch (arrowsPosition) {
            case TOP:
                btx1 = bounds.left + arrowsPadding;
                // For TOP, the base sits arrowsHeight below the top with the apex at the top edge,
                // and the rectangle starts below the arrow.
                bty1 = bounds.top + arrowsHeight;
                btx2 = btx1 + getArrowsWidth();
                bty2 = bty1;
                btx3 = btx1 + bw;
                //Y轴需要减掉箭头的高
                bty3 = bty1 - arrowsHeight;
                rtx1 = bounds.left;
                rty1 = bounds.top + arrowsHeight;
                rtx2 = rtx1 + w;
                rty2 = rty1;
                rtx3 = rtx2;
                rty3 = rty2 + h - arrowsHeight;
                break;
            case LEFT:
                // For LEFT, the base is a vertical segment arrowsHeight in from the left, with the
                // apex pointing left.
                btx1 = bounds.left + arrowsHeight;
                bty1 = bounds.top + arrowsPadding;
                btx2 = btx1;
                bty2 = bty1 + getArrowsWidth();
                //X轴需要减掉箭头的高
                btx3 = btx1 - arrowsHeight;
                bty3 = bty1 + bw;
                rtx1 = btx1;
                rty1 = bounds.top;
                rtx2 = rtx1;
                rty2 = rty1 + h;
                rtx3 = rtx1 + w - arrowsHeight;
                rty3 = rty2;


                break;
            case BOTTOM:
                //直接使用默认值
                break;
            case RIGHT:
                // For RIGHT, the base is a vertical segment arrowsHeight in from the right, with
                // the apex on the right edge.
                btx1 = bounds.left + w - arrowsHeight;
                bty1 = bounds.top + arrowsPadding;
                btx2 = btx1;
                bty2 = bty1 + getArrowsWidth();
                //X轴需要加上箭头的高
                btx3 = btx1 + arrowsHeight;
                bty3 = bty1 + bw;
                rtx1 = bounds.left;
                rty1 = bounds.top;
                rtx2 = rtx1;
                rty2 = rty1 + h;
                rtx3 = rtx1 + w - arrowsHeight;
                rty3 = rty2;

                break;
            default:
                break;
        }

        //重置
        mPath.reset();
        addTrianglePath(mPath, arrowsRadius, btx1, bty1, btx2, bty2, btx3, bty3);

        // Only corners 1 and 3 matter here: left=rtx1, top=rty1, right=rtx3, bottom=rty3.
        RectF rectF = new RectF(rtx1, rty1, rtx1 + rtx3 - rtx1, rty1 + rty3 - rty1);
        mPath.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CW);

    }

    @Override
    public void draw(Canvas canvas) {
        // The superclass fill and stroke come first, so the path drawn afterwards sits on top of
        // them.
        super.draw(canvas);
        //需要在背景之后绘制三角形，否者将会被覆盖
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 构建三角
     */
    private void addTrianglePath(Path path, float arrowsRadius, float x1, float y1, float x2, float y2, float x3, float y3) {
        // The base is drawn as a straight line. The next edge stops arrowsRadius short of the
        // apex, then a cubic curve with the apex as its control point rounds the tip to a point
        // arrowsRadius along the edge back toward x1. close() then returns to x1 in a straight
        // line.
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);

        float[] res;
        res = getCornerCoordinateEnd(arrowsRadius, x2, y2, x3, y3);
        float endX1 = res[0];
        float endY1 = res[1];
        path.lineTo(endX1, endY1);

        res = getCornerCoordinateStart(arrowsRadius, x3, y3, x1, y1);
        float startX2 = res[0];
        float startY2 = res[1];
        path.cubicTo(endX1, endY1, x3, y3, startX2, startY2);

        path.close();
    }

    /**
     * The result is the origin shifted toward the target by offsets that MathHelper derives from
     * the angle between the points and arrowsRadius.
     */
    private float[] getCornerCoordinateStart(float arrowsRadius, float originPointX, float originPointY,
                                            float targetPointX, float targetPointY) {
        // offset degree of two points
        double relativeDegree = MathHelper.getDegree(originPointX, originPointY,
                targetPointX, targetPointY);

        double relativeRight = MathHelper.getRightSideFromDegree(relativeDegree, arrowsRadius);
        double relativeOppo = MathHelper.getLeftSideFromDegree(relativeDegree, arrowsRadius);

        double startPointX = originPointX + relativeRight;
        double startPointY = originPointY + relativeOppo;

        return new float[]{(float) startPointX, (float) startPointY};
    }

    /**
     * The result is the same kind of offset subtracted from the target, giving a point just before
     * the target.
     */
    private float[] getCornerCoordinateEnd(float arrowsRadius, float originPointX, float originPointY,
                                          float targetPointX, float targetPointY) {
        // offset degree of two points
        double relativeDegree = MathHelper.getDegree(originPointX, originPointY,
                targetPointX, targetPointY);

        double relativeRight = MathHelper.getRightSideFromDegree(relativeDegree, arrowsRadius);
        double relativeOppo = MathHelper.getLeftSideFromDegree(relativeDegree, arrowsRadius);

        double endPointX = targetPointX - relativeRight;
        double endPointY = targetPointY - relativeOppo;

        return new float[]{(float) endPointX, (float) endPointY};
    }

    @Override
    public void setColor(int argb) {
        // This sets the color of the arrow-and-rectangle path, not the superclass fill. If mPaint
        // does not exist yet, the color is not kept.
        if (mPaint != null) {
            mPaint.setColor(argb);
        }
        invalidateSelf();
    }

    @Override
    public void setCornerRadius(float radius) {
        // Only mRadius is stored here; the superclass radius is left unchanged, and the path uses
        // mRadius.
        this.mRadius = radius;
    }

    /** 箭头高度 */
    public float getArrowsHeight() {
        return arrowsHeight;
    }

    /** 箭头位置 */
    @Position
    public int getArrowsPosition() {
        return arrowsPosition;
    }

    /** Path.cubicTo的实现,弧度大小 */
    public float getArrowsRadius() {
        return arrowsRadius;
    }

    /** 箭头宽度 */
    public float getArrowsWidth() {
        // A zero or negative width means twice the height; for example, a height of 20 gives a
        // width of 40.
        return arrowsWidth <= 0 ? 2f * getArrowsHeight() : arrowsWidth;
    }

    /** 矩形圆角大小 */
    public float getRadius() {
        return mRadius;
    }

    /**
     * 箭头距离边的长度
     */
    public float getArrowsPadding() {
        return arrowsPadding;
    }

    public float getArrowsCenterDistance() {
        // This is the distance from the edge to the middle of the arrow base, truncated to whole
        // pixels: 36 + 40/2 = 56.
        return (int) (getArrowsPadding() + getArrowsWidth() / 2f);
    }

    /** dp转换px */
    private static int dp2px(float dpValue) {
        // This uses the system display density, not the density of any particular context.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
