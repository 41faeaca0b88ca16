/*
 * Renders a six-slot PIN entry field: the EditText holds the typed text, capped at six characters,
 * while onDraw paints a row of square boxes, a dot for each entered character and a blinking
 * vertical cursor in the next empty box. init loads the box drawables and picks the highlighted
 * box colour from the theme prefix in the shared init data. init also starts a Handler loop that
 * flips the cursor flag every 500 ms and requests a redraw. onDetachedFromWindow clears the
 * pending callbacks, which ends that loop.
 */
package com.valrevia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.valrevia.entity.InitData;
import com.valrevia.manager.DataManager;
import com.valrevia.utils.QGSdkUtils;

public class CustomPasswordEditText extends EditText {

    private Paint paint;
    private int boxWidth;
    private int boxHeight;
    private Drawable dotDrawable;
    private Drawable boxDrawable;
    private Drawable boxDrawableActive; // 激活状态的 boxDrawable
    private boolean isCursorVisible; // 用于控制光标显示
    private Handler handler; // 用于定时器
    private Context context;
    /**
     * Sets both the input length filter and the number of boxes drawn, so changing it changes both
     * together.
     */
    private static final int MAX_LENGTH = 6;

    public CustomPasswordEditText(Context context) {
        super(context);
        init(context);
    }

    public CustomPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor. DataManager must already hold an "initData" entry with app auth
     * info and a theme string, because they are read here directly.
     */
    private void init(Context context) {
        this.context=context;
        // 初始化激活状态的 boxDrawable
        boxDrawable = context.getResources().getDrawable(QGSdkUtils.getResId(context,"R.drawable.box_background")); // 默认的 box_background
        boxDrawableActive = context.getResources().getDrawable(QGSdkUtils.getResId(context,"R.drawable.box_background_active_blue")); // 激活状态 drawable


        // The first theme prefix that matches picks the highlighted box colour; if none matches,
        // the blue drawable loaded just above is kept.
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        if (initData.getAppAuthInfo().getTheme().startsWith("1CC")){
            // 初始化激活状态的 boxDrawable
            boxDrawableActive = context.getResources().getDrawable(QGSdkUtils.getResId(context,"R.drawable.box_background_active_blue")); // 激活状态 drawable
        }else if (initData.getAppAuthInfo().getTheme().startsWith("07C")){
            // 初始化激活状态的 boxDrawable
            boxDrawableActive = context.getResources().getDrawable(QGSdkUtils.getResId(context,"R.drawable.box_background_active_green")); // 激活状态 drawable
        }else if (initData.getAppAuthInfo().getTheme().startsWith("404")){
            // 初始化激活状态的 boxDrawable
            boxDrawableActive = context.getResources().getDrawable(QGSdkUtils.getResId(context,"R.drawable.box_background_active_black")); // 激活状态 drawable
        }else if (initData.getAppAuthInfo().getTheme().startsWith("663")){
            // 初始化激活状态的 boxDrawable
            boxDrawableActive = context.getResources().getDrawable(QGSdkUtils.getResId(context,"R.drawable.box_background_active_purple")); // 激活状态 drawable
        }else if (initData.getAppAuthInfo().getTheme().startsWith("FC4")){
            // 初始化激活状态的 boxDrawable
            boxDrawableActive = context.getResources().getDrawable(QGSdkUtils.getResId(context,"R.drawable.box_background_active_red")); // 激活状态 drawable
        }else if (initData.getAppAuthInfo().getTheme().startsWith("FF7")){
            // 初始化激活状态的 boxDrawable
            boxDrawableActive = context.getResources().getDrawable(QGSdkUtils.getResId(context,"R.drawable.box_background_active_orange")); // 激活状态 drawable
        }

        // 加载已存在的自定义图标
        dotDrawable = ContextCompat.getDrawable(context,
                QGSdkUtils.getResId(context,"R.drawable.password_dot"));

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Width and height use the same converted size, so each box is square, and every position
        // computed in onDraw derives from these two values.
        boxWidth = QGSdkUtils.dp2px(context,45); // dp to px
        boxHeight = QGSdkUtils.dp2px(context,45); // dp to px

        // 初始化光标显示状态
        isCursorVisible = true;
        handler = new Handler();
        // The blink loop starts while the view is being constructed and keeps reposting itself
        // until onDetachedFromWindow clears the handler.
        startCursorBlink(); // 开始光标闪烁

        // 隐藏原有的光标
        setCursorVisible(false);
        // 设置输入框的最大长度
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH) });

        setBackground(null); // 移除下划线
    }

    // 开始光标闪烁的方法
    private void startCursorBlink() {
        // Each run toggles the flag, redraws and then schedules the next run, so a single chain of
        // callbacks produces the 500 ms blink.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isCursorVisible = !isCursorVisible; // 转换光标可见性
                invalidate(); // 请求重绘
                startCursorBlink(); // 重复闪烁
            }
        }, 500); // 光标闪烁间隔 500 毫秒
    }

    /**
     * super.onDraw is not called, so the EditText's own text is never painted and the view shows
     * only boxes, dots and the cursor.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int editTextWidth = getWidth();
        int editTextHeight = getHeight();
        int totalWidth = MAX_LENGTH * boxWidth; // 最大长度6
        // Centres the row horizontally. For example, 90 px boxes give totalWidth 540, so in a 600
        // px wide view startX is 30 and box 2 spans 210 to 300. A view narrower than the row makes
        // startX negative.
        int startX = (editTextWidth - totalWidth) / 2; // 计算开始绘制的x坐标
        int currentLength = getText().length(); // 当前输入的文本长度

        // 绘制输入框背景
        for (int i = 0; i < MAX_LENGTH; i++) {
            int boxLeft = startX + i * boxWidth;
            int boxRight = boxLeft + boxWidth;
            int boxTop = 0;
            int boxBottom = boxTop + boxHeight;

            // 绘制背景
            if (i == currentLength) {
                // 如果当前是输入框且为焦点，使用激活状态的 drawable
                boxDrawableActive.setBounds(boxLeft-QGSdkUtils.dp2px(context,1), boxTop, boxRight-QGSdkUtils.dp2px(context,1), boxBottom);
                // The highlighted box sits at index currentLength, the next slot to fill, so once
                // six characters are typed no box is highlighted. It is shifted 1 dp left on both
                // edges, while the other boxes only extend their left edge by 1 dp.
                boxDrawableActive.draw(canvas);
            } else {
                // 其他输入框使用默认的 drawable
                boxDrawable.setBounds(boxLeft-QGSdkUtils.dp2px(context,1), boxTop, boxRight, boxBottom);
                boxDrawable.draw(canvas);
            }

            // Slots before currentLength already hold a character, so each of them gets a dot.
            if (i < currentLength) {
                // 计算圆点的位置，居中显示
                int dotLeft = boxLeft + (boxWidth - dotDrawable.getIntrinsicWidth()) / 2;
                // The dot keeps its intrinsic size and is centred in its box; for example, a 20 px
                // dot in a 90 px box starts 35 px from the box's left edge.
                int dotTop = boxTop + (boxHeight - dotDrawable.getIntrinsicHeight()) / 2;

                // 使用 Drawable 绘制圆点
                dotDrawable.setBounds(dotLeft, dotTop,
                        dotLeft + dotDrawable.getIntrinsicWidth(),
                        dotTop + dotDrawable.getIntrinsicHeight());
                dotDrawable.draw(canvas);
            }
        }

        // 计算光标位置
        if (isCursorVisible && currentLength < MAX_LENGTH) {
            // The cursor is drawn only on blink-on frames and only while a slot is still free, at
            // the horizontal centre of box currentLength.
            int cursorX = startX + currentLength * boxWidth + boxWidth / 2; // 光标在当前输入框中央
            // This evaluates to 0, so the cursor runs from the top edge down the full box height.
            int cursorYTop = (boxHeight - boxHeight) / 2; // 光标顶部位置
            int cursorYBottom = cursorYTop + boxHeight; // 光标底部位置

            paint.setColor(Color.BLACK); // 光标颜色
            canvas.drawLine(cursorX, cursorYTop, cursorX, cursorYBottom, paint); // 绘制光标
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every pending callback and message on this handler, so the blink
        // loop stops invalidating the detached view.
        handler.removeCallbacksAndMessages(null); // 清除定时器
    }
}
