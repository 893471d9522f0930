/*
 * Converts between board size units, where the board view's full width and full height each span
 * 10000 units, and pixels, reading the board view's current dimensions from BoardConfig on every
 * call. Each conversion returns 0 while the matching dimension is still 0. The text helpers build
 * a new Paint on each call. measureTextWidthSize chains them: it turns the font size into pixels
 * by board height, measures in pixels, then turns the width back into units by board width.
 */
package com.ss.video.byteboard.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ss.video.byteboard.config.BoardConfig;

/**
 * SizeUtil 大小测量工具。
 */
public class SizeUtil {
    public static final int WIDTH_SIZE = 10000;
    public static final int HEIGHT_SIZE = 10000;

    /**
     * size宽度转换为px
     */
    public static float sizeToPxWidth(int size) {
        int boardViewWidth = BoardConfig.INS.ui().getBoardViewWidth();
        // 没有初始化
        if (boardViewWidth == 0) return 0f;
        // size * boardViewWidth is multiplied in int before the float division; e.g. size 5000 on
        // a 1080 px wide board gives 5000 * 1080 / 10000f = 540.0 px.
        return (size * boardViewWidth / (float) WIDTH_SIZE);
    }

    public static float sizeToPxWidth(float size) {
        int boardViewWidth = BoardConfig.INS.ui().getBoardViewWidth();
        // 没有初始化
        if (boardViewWidth == 0) return 0f;
        return (size * boardViewWidth / WIDTH_SIZE);
    }

    /**
     * size高度转换为px
     */
    public static float sizeToPxHeight(int size) {
        int boardViewHeight = BoardConfig.INS.ui().getBoardViewHeight();
        // 没有初始化
        if (boardViewHeight == 0) return 0f;
        return (size * boardViewHeight / (float) HEIGHT_SIZE);
    }

    public static float sizeToPxHeight(float size) {
        int boardViewHeight = BoardConfig.INS.ui().getBoardViewHeight();
        // 没有初始化
        if (boardViewHeight == 0) return 0f;
        return (size * boardViewHeight / HEIGHT_SIZE);
    }

    /**
     * px转换为size宽度
     */
    public static int pxToSizeWidth(float px) {
        int boardViewWidth = BoardConfig.INS.ui().getBoardViewWidth();
        // 没有初始化
        if (boardViewWidth == 0) return 0;
        // The cast truncates toward zero: 540 px on a 1080 px board gives 5000, while 0.5 px gives
        // 4.6, which becomes 4.
        return (int) (px * WIDTH_SIZE / boardViewWidth);
    }

    /**
     * px转换为size高度
     */
    public static int pxToSizeHeight(float px) {
        int boardViewHeight = BoardConfig.INS.ui().getBoardViewHeight();
        // 没有初始化
        if (boardViewHeight == 0) return 0;
        return (int) (px * HEIGHT_SIZE / boardViewHeight);
    }

    public static float measureTextWidthPx(float textSize, String text) {
        if (text == null) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    public static int measureTextWidthSize(int textSize, String text) {
        // The font size scales with board height, but the measured width converts back with board
        // width, so the result stays in width units.
        float textSizePx = sizeToPxHeight(textSize);
        float width = measureTextWidthPx(textSizePx, text);
        return pxToSizeWidth(width);
    }

    // 根据屏幕转换dp为px
    public static float dipToPx(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // With density 2.0, 10 dp becomes 20 px.
        return dip * scale;
    }

    public static float getFontHeight1(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative above the baseline, so this sums the space above and below it.
        return fm.descent - fm.ascent;
    }

    public static float getFontHeight2(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // top and bottom bound the font's maximum extents, so this is usually larger than
        // getFontHeight1 for the same size.
        return fm.bottom - fm.top;
    }
}
