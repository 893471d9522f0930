/*
 * Draws a shape action's outline as an oval inscribed in the rectangle between its leftTop and
 * rightBottom corners, stroked with the action's colour and width. Pixel corners are computed at
 * construction and again when the view size changes. Each draw builds a fresh path and bounding
 * box and hands them to the inherited drawTransform.
 */
package com.ss.video.byteboard.pipeline.render.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.ss.video.byteboard.model.action.CircleAction;
import com.ss.video.byteboard.util.SizeUtil;

public class Ellipse extends BaseShape {

    private float left, right, top, bottom;

    public Ellipse(@NonNull CircleAction circleAction) {
        baseAction = circleAction;
        initPaint(circleAction);
        initPointsPx(circleAction); //初始值
    }

    private void initPointsPx(CircleAction circleAction) {
        // An invalid action leaves the corners unchanged, which is zero on first use.
        if (!circleAction.isValid()) {
            return;
        }
        left = SizeUtil.sizeToPxWidth(circleAction.leftTop.x);
        right = SizeUtil.sizeToPxWidth(circleAction.rightBottom.x);
        top = SizeUtil.sizeToPxHeight(circleAction.leftTop.y);
        bottom = SizeUtil.sizeToPxHeight(circleAction.rightBottom.y);
    }

    private void initPaint(CircleAction circleAction) {
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);//不填充
        paint.setStrokeJoin(Paint.Join.ROUND);//圆角
        paint.setStrokeCap(Paint.Cap.ROUND);//圆头
        paint.setColor(circleAction.style.color);
        paint.setStrokeWidth(getPaintWidth(circleAction.style.width));//线宽
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null && isVisible()) {
            drawLines(canvas);
        }
    }

    @Override
    public void onViewSizeChanged(int w, int h, Canvas canvas) {
        // Stroke width and pixel corners are derived again after the base class handles the new
        // size.
        super.onViewSizeChanged(w, h, canvas);
        CircleAction circleAction = (CircleAction) baseAction;
        paint.setStrokeWidth(getPaintWidth(circleAction.style.width));
        initPointsPx(circleAction);
    }

    private void drawLines(Canvas canvas) {
        RectF rectF = new RectF();
        rectF.set(left, top, right, bottom);

        // Replaced on every draw so it always matches the current corners.
        path = new Path();
        path.addOval(rectF, Path.Direction.CW);

        boundingBox = new RectF();
        path.computeBounds(boundingBox, true);

        drawTransform(canvas);
    }

}
