package com.valrevia.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * 让字与字之间间隔的类
 */
public class LetterSpacingSpan extends ReplacementSpan {
    private final float spacing;

    public LetterSpacingSpan(float spacing) {
        this.spacing = spacing;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float totalWidth = 0;
        for (int i = start; i < end; i++) {
            float charWidth = paint.measureText(text, i, i + 1);
            totalWidth += charWidth + spacing;
        }
        return (int) totalWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float startX = x;
        for (int i = start; i < end; i++) {
            canvas.drawText(text, i, i + 1, startX, y, paint);
            float charWidth = paint.measureText(text, i, i + 1);
            startX += charWidth + spacing;
        }
    }
}
