/*
 * Clips an image view's drawing to a rectangle whose four corners can each have their own radius.
 * The radius attributes are looked up by name at runtime through QGSdkUtils and default to 10 px.
 * The constructor fills an eight-value radii array once, and each onDraw rebuilds the clip path at
 * the current size before the superclass draws the image.
 */
package com.valrevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.valrevia.utils.QGSdkUtils;

/**
 * 圆角ImageView
 *
 */
public class RoundImageView extends AppCompatImageView {


    private float[] radii = new float[8];
    /**
     * getDimension returns pixels and passes this default through unchanged, so the fallback is 10
     * px, not 10 dp.
     */
    private final static float DEFAULT_RADIUS = 10;

    private final RectF mRectF = new RectF();
    private final Path clipPath = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, QGSdkUtils.getResourceDeclareStyleableIntArray(getContext(), "RoundImageView"), defStyleAttr, 0);

        float topLeftRadius = ta.getDimension(QGSdkUtils.getStyleableId(getContext(), "RoundImageView_topLeftRadius"), DEFAULT_RADIUS);
        float topRightRadius = ta.getDimension(QGSdkUtils.getStyleableId(getContext(), "RoundImageView_topRightRadius"), DEFAULT_RADIUS);
        float bottomRightRadius = ta.getDimension(QGSdkUtils.getStyleableId(getContext(), "RoundImageView_bottomRightRadius"), DEFAULT_RADIUS);
        float bottomLeftRadius = ta.getDimension(QGSdkUtils.getStyleableId(getContext(), "RoundImageView_bottomLeftRadius"), DEFAULT_RADIUS);

        ta.recycle();

        // addRoundRect reads the array as x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so equal pairs give circular corners.
        radii[0] = radii[1] = topLeftRadius;
        radii[2] = radii[3] = topRightRadius;
        radii[4] = radii[5] = bottomRightRadius;
        radii[6] = radii[7] = bottomLeftRadius;
    }


    @Override

    protected void onDraw(Canvas canvas) {

        // The clip covers the full view bounds, so padding is not taken into account.
        mRectF.set(0,0,getWidth(),getHeight());

        // Resetting stops round rects from piling up in the reused path across frames.
        clipPath.reset();

        clipPath.addRoundRect(mRectF,radii, Path.Direction.CCW);

        // Clipping must come before super.onDraw so the image is drawn inside the rounded shape.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

}
