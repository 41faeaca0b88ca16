package com.valrevia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 横向滚动的跑马灯TextView
 */
public class MarqueeTextView extends AppCompatTextView {
    private static final String TAG = "AlwaysMarqueeTextView";
    private int mOffsetX = 0;// x轴偏移量
    /**
     * mTextWidth is measured again from the displayed text on every draw.
     */
    private String mText = "您的设备已过期，请尽快续费！";// 不能为null
    private int mSpeed = 10;// 移动速度设置
    private static final int PFS = 24;
    // 矩形的借口可以拿到矩形的四个顶点以及完整的高、宽等属性。
    private Rect mRect = new Rect();// 关于“文字”的矩形结构体,这里先new出来，然后下面的onDraw中相当于进行了初始化。
    /**
     * The timer runs on its own thread. The task only changes the offset and uses postInvalidate,
     * leaving drawing to the UI thread.
     */
    private Timer mTimer;// 定时器，用于每隔一段时间移动一次
    private MyTimerTask mTimerTask;
    private int mTextWidth;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new MyTimerTask();
            // Scrolling starts when the view is attached.
            mTimer.schedule(mTimerTask, 0, 1000 / PFS);// 从开始到结束，每隔约41毫秒移动一次
        }
    }

    /**
     * 设置跑马灯文字
     */
    public void setMarqueeText(CharSequence text) {
        setText(text);
        mText = text.toString();
        /*
         * 1.TextPaint是管理TextView字体样式的。
         * 2.Rect实际上是包裹文字部分的矩形，
         *   Rect中包含文字的高度宽度信息：
         *        r.width() - r.height()
         * 3.mTextWidth记录了文字的宽度，主要是用
         *   于移去的时候判断什么时候才算真正的移走超出了操作范围。
         */
        TextPaint textPaint = getPaint();
        // 获得这个文字f所在的矩形
        textPaint.getTextBounds(mText, 0, mText.length(), mRect);
        mTextWidth = mRect.width();
    }

    /**
     * 设置跑马灯文字
     */
    public void setMarqueeText(int resid) {
        setText(resid);
        mText = getText().toString();

        TextPaint textPaint = getPaint();
        // 获得这个文字f所在的矩形
        textPaint.getTextBounds(mText, 0, mText.length(), mRect);
        mTextWidth = mRect.width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only this offset copy of the text appears.
        mText = getText().toString();// 先让mText等于要显示的内容

		/*
         * 1.TextPaint是管理TextView字体样式的。
		 * 2.Rect实际上是包裹文字部分的矩形，
		 *   Rect中包含文字的高度宽度信息：
		 *        r.width() - r.height()
		 * 3.mTextWidth记录了文字的宽度，主要是用
		 *   于移去的时候判断什么时候才算真正的移走超出了操作范围。
		 */
        TextPaint textPaint = getPaint();
        // 设置画笔颜色
        textPaint.setColor(getCurrentTextColor());
        // 获得这个文字f所在的矩形
        textPaint.getTextBounds(mText, 0, mText.length(), mRect);
        mTextWidth = mRect.width();

        // 让画笔矩形宽度为控件宽度
        mRect.right = getWidth();

        // 得到Y轴的中点
        // Y轴的中点+Y轴一半的高度 = 画笔的位置
        float mTextCenterVerticalToBaseLine = ((-textPaint.ascent() + textPaint.descent()) / 2) - textPaint.descent();

        // The baseline is shifted so the text box is vertically centred in the view.
        canvas.drawText(mText, mOffsetX, getHeight() / 2 + mTextCenterVerticalToBaseLine, textPaint);
    }

    private class MyTimerTask extends TimerTask {

        public MyTimerTask() {

        }

        @Override
        public void run() {
            // Once the text has moved more than twice its width plus the end padding to the left,
            // it restarts at the right edge; once it has moved past the right edge, it restarts on the left.
            if (mOffsetX < -mTextWidth * 2 - getPaddingEnd()) {// getPaddingEnd()可去除，这里只是为了在末端多显示一些空格
                mOffsetX = getWidth();
            } else if (mOffsetX > getWidth()) {
                mOffsetX = -mTextWidth * 2 - getPaddingEnd();
            }
            // mSpeed is in pixels per tick. At 10 px every 41 ms this is about 240 px/s.
            mOffsetX -= mSpeed;

            postInvalidate();// 更新UI
        }

    }

    // Activity退出时调用此函数可完全退出

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "killTimer");
        // After detaching, scrolling resumes if the view is attached again, because the
        // timer is created again in onAttachedToWindow.
        if (mTimerTask != null) {// 停止动画效果
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {// 停止定时器
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Pixels per tick. A negative value moves the text rightwards.
     */
    public void setSpeed(int speed) {
        this.mSpeed = speed;
    }
}
