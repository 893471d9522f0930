/*
 * Renders a multi-line text action as glyph outlines. The constructor works on a copy of the
 * action, so writing rightBottomPoint there leaves the caller's object untouched. init converts
 * position, font size and spacing to pixels, reads font metrics, and computes a rectangle per line
 * plus the overall extent. drawText turns each character into a path at its pen position with
 * extra spacing, merges them into one path, then computes bounds and hands off to drawTransform.
 */
package com.ss.video.byteboard.pipeline.render.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.ss.video.byteboard.model.action.Point;
import com.ss.video.byteboard.model.action.TextAction;
import com.ss.video.byteboard.util.SizeUtil;

import java.util.ArrayList;
import java.util.List;

public class Text extends BaseShape {
    /**
     * Ascent-to-descent height, used as the line height in every layout calculation.
     */
    private float textHeight1Px;
    /**
     * Full top-to-bottom font extent, including the metrics' extra padding.
     */
    private float textHeight2Px;
    /**
     * Gap between the font's top and its ascent, used to shift the starting y in drawText.
     */
    private float textTopPrePx;
    private float wordSpacingPx;
    private float lineSpacingPx;
    private float fontSizePx;
    private PointPx leftTopPointPx;
    private PointPx rightBottomPx;
    /**
     * One pixel rectangle per text line, rebuilt by init.
     */
    private final List<RectF> textLineRectList = new ArrayList<>();

    public Text(TextAction textAction) {
        baseAction = textAction.copy();
        pathType = PathType.TEXT;
        init();
    }

    private void init() {
        leftTopPointPx = new PointPx(
                SizeUtil.sizeToPxWidth(getAction().leftTopPoint.x),
                SizeUtil.sizeToPxHeight(getAction().leftTopPoint.y)
        );
        fontSizePx = SizeUtil.sizeToPxHeight(getAction().fontSize);
        wordSpacingPx = SizeUtil.sizeToPxWidth(getAction().wordSpacing);
        lineSpacingPx = SizeUtil.sizeToPxHeight(getAction().lineSpacing);

        // The paint must exist with its text size set before the font metrics are read.
        initPaint();

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        textHeight1Px = fontMetrics.descent - fontMetrics.ascent;
        textHeight2Px = fontMetrics.bottom - fontMetrics.top;
        textTopPrePx = fontMetrics.ascent - fontMetrics.top;

        float maxWidthPx = 0;
        // For example, 3 lines of height 20 with spacing 5 give 3·20 + 2·5 = 70.
        float textHeightPx = textHeight1Px * getAction().textList.size() + lineSpacingPx * (getAction().textList.size() - 1);
        // Distance from one line's top to the next.
        float textHeightPerLine = textHeight1Px + lineSpacingPx;

        textLineRectList.clear();
        for (int i = 0; i < getAction().textList.size(); i++) {
            String lineText = getAction().textList.get(i);
            float textWidth = SizeUtil.measureTextWidthPx(fontSizePx, lineText);
            // Character spacing adds one gap between each pair of characters, e.g. 4 gaps for a
            // 5-character line.
            textWidth += wordSpacingPx * (lineText.length() - 1);
            if (textWidth > maxWidthPx) {
                maxWidthPx = textWidth;
            }
            textLineRectList.add(new RectF(leftTopPointPx.x,
                    leftTopPointPx.y + textHeightPerLine * i,
                    leftTopPointPx.x + textWidth,
                    leftTopPointPx.y + textHeightPerLine * (i + 1)));
        }

        if (textLineRectList.size() > 0) {
            // The last line has no trailing line spacing
            textLineRectList.get(textLineRectList.size() - 1).bottom -= lineSpacingPx;
        }
        // The extent is also converted back to board units and stored on the copied action.
        rightBottomPx = new PointPx(leftTopPointPx.x + maxWidthPx, leftTopPointPx.y + textHeightPx);
        getAction().rightBottomPoint = new Point(
                SizeUtil.pxToSizeWidth(rightBottomPx.x), SizeUtil.pxToSizeHeight(rightBottomPx.y));
    }

    private void initPaint() {
        paint = new TextPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getAction().textColor);
        paint.setTextSize(fontSizePx);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        paint.setAntiAlias(true);  //Antialiasing
    }

    @Override
    public void onViewSizeChanged(int w, int h, Canvas canvas) {
        // Positions, font size and spacing are converted again at the new size.
        super.onViewSizeChanged(w, h, canvas);
        init();
    }

    @Override
    public TextAction getAction() {
        return (TextAction) baseAction;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null || !isVisible() || !getAction().isValid()) {
            return;
        }
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        // A new path is built on every draw.
        path = new Path();
        float y = leftTopPointPx.y - textTopPrePx;
        for (String lineText : getAction().textList) {
            if (lineText != null) {
                // y is advanced before a line is drawn, so even the first baseline sits one pitch
                // below the starting y.
                y += lineSpacingPx + textHeight1Px;
                // Splitting on the empty string yields one string per char value of the line.
                String[] texts = lineText.split("");
                float x = leftTopPointPx.x;
                for (int i = 0; i < texts.length; i++) {

                    String text = texts[i];
                    Path pathLine = new Path();
                    // Each character gets its own outline at the current pen position.
                    paint.getTextPath(text, 0, text.length(), x, y, pathLine);
                    path.addPath(pathLine);

                    // The advance uses the measured width plus word spacing, matching the width
                    // formula in init.
                    x += wordSpacingPx + paint.measureText(text);
                }
            }
        }

        boundingBox = new RectF();
        path.computeBounds(boundingBox, true);
        drawTransform(canvas);
    }
}
