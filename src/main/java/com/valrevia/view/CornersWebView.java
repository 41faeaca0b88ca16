/*
 * Clips a WebView to a rounded rectangle with its own radius per corner, chosen at construction
 * from the orientation. In portrait the two top corners get 10 dp; in landscape the two right
 * corners and the bottom-left do. onMeasure records the size and onDraw rebuilds the clip each
 * frame.
 */
package com.valrevia.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.valrevia.utils.DensityUtil;
import com.valrevia.utils.QGSdkUtils;

public class CornersWebView extends WebView {
    private Paint paint1;
    private Paint paint2;
    private int vWidth, vHeight;
    private int x, y;

    /**
     * Field initializers run after the WebView constructor, so getContext already works here; init
     * uses bottom_left for the bottom-left corner in landscape.
     */
    private float top_left = QGSdkUtils.dp2px(getContext(),10), top_right= QGSdkUtils.dp2px(getContext(),10), bottom_left= QGSdkUtils.dp2px(getContext(),10),bottom_right= QGSdkUtils.dp2px(getContext(),10);
    private int ActivityOrientation;
    public CornersWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the orientation; any other orientation value, and the
        // three-argument constructor, leave ActivityOrientation at 0, which init treats as
        // landscape.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            ActivityOrientation = 1;
        }else if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            ActivityOrientation = 0;
        }
        init(context);
    }

    public CornersWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        paint1 = new Paint();
        paint1.setColor(0xFFFFFFFF);
        paint1.setAntiAlias(true);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint2 = new Paint();
        paint2.setXfermode(null);
        if (ActivityOrientation == 1){
            setRadius(DensityUtil.dpToPx(context,10),DensityUtil.dpToPx(context,10),0,0);
        }else {
            setRadius(0,DensityUtil.dpToPx(context,10),DensityUtil.dpToPx(context,10),bottom_left);
        }

    }

    /**
     * Path.addRoundRect takes an x and a y radius per corner in the order top-left, top-right,
     * bottom-right, bottom-left, so each argument fills one pair. The new radii are used from the
     * next draw on.
     */
    public void setRadius(float left_top, float right_top, float right_bottom, float left_bottom) {
        radiusArray[0] = left_top;
        radiusArray[1] = left_top;
        radiusArray[2] = right_top;
        radiusArray[3] = right_top;
        radiusArray[4] = right_bottom;
        radiusArray[5] = right_bottom;
        radiusArray[6] = left_bottom;
        radiusArray[7] = left_bottom;
    }

    /**
     * Declared after setRadius but, as a field initializer, created before the constructor calls
     * init.
     */
    private float[] radiusArray = {0, 0, 0, 0, 0, 0, 0, 0 };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        vWidth = getMeasuredWidth();
        vHeight = getMeasuredHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        x = getScrollX();
        y = getScrollY();
        Path path = new Path();
        // The canvas is translated by the scroll offset, so the clip is shifted by scrollX and
        // scrollY to stay on the visible area; without it the corners would scroll away with the
        // page. Example: scrolled 500 px down with height 800, the clip spans y 500 to 1300.
        path.addRoundRect(new RectF(x, 0 + y, x + vWidth, y + vHeight), radiusArray, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
