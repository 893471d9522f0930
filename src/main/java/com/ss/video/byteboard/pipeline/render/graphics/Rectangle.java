/*
 * Draws the outline of a rectangle action with a rounded stroke. The constructor converts the
 * action's corners to pixels and sets up the paint. onDraw builds the path from those corners on
 * first use, recomputes the bounding box and hands the canvas to drawTransform. onViewSizeChanged
 * reapplies stroke width and corners for the new view size and clears the path.
 */
package com.ss.video.byteboard.pipeline.render.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.ss.video.byteboard.model.action.RectAction;
import com.ss.video.byteboard.util.SizeUtil;

public class Rectangle extends BaseShape {
    /**
     * Corner coordinates in pixels, converted from the action's board-space points.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;

    public Rectangle(@NonNull RectAction rectAction) {
        baseAction = rectAction;
        initPaint(rectAction);
        initPointsPx(rectAction);
    }

    private void initPointsPx(RectAction rectAction) {
        // An invalid action leaves the corners at 0, and onDraw then returns before drawing.
        if (rectAction.isValid()) {
            left = SizeUtil.sizeToPxWidth(rectAction.leftTop.x);
            right = SizeUtil.sizeToPxWidth(rectAction.rightBottom.x);
            top = SizeUtil.sizeToPxHeight(rectAction.leftTop.y);
            bottom = SizeUtil.sizeToPxHeight(rectAction.rightBottom.y);
        }
    }

    private void initPaint(RectAction rectAction) {
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(rectAction.style.color);
        // Stroke width goes through getPaintWidth instead of using the raw style width.
        paint.setStrokeWidth(getPaintWidth(rectAction.style.width));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null || !isVisible() || !baseAction.isValid()) {
            return;
        }
        drawRect(canvas);
    }

    private void drawRect(Canvas canvas) {
        // Corners are read only when the path is null, so updated corners show only after the path
        // has been cleared.
        if (path == null) {
            path = new Path();
            path.addRect(left, top, right, bottom, Path.Direction.CW);
        }
        boundingBox = new RectF();
        path.computeBounds(boundingBox, true);
        drawTransform(canvas);
    }

    @Override
    public void onViewSizeChanged(int width, int height, Canvas canvas) {
        // Stroke width and corners are refreshed after the superclass handles the resize.
        super.onViewSizeChanged(width, height, canvas);
        RectAction rectAction = (RectAction) baseAction;
        paint.setStrokeWidth(getPaintWidth(rectAction.style.width));
        initPointsPx(rectAction);
    }
}
