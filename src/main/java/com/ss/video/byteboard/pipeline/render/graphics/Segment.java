/*
 * Draws a straight line between the two points of a line action with a rounded, anti-aliased
 * stroke. The endpoints stay in board units and are converted to pixels only when onDraw first
 * builds the path. Each draw then recomputes the bounding box and hands the canvas to
 * drawTransform.
 */
package com.ss.video.byteboard.pipeline.render.graphics;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.ss.video.byteboard.model.action.LineAction;
import com.ss.video.byteboard.model.action.Point;
import com.ss.video.byteboard.util.SizeUtil;

public class Segment extends BaseShape {
    /**
     * Board-space endpoints taken from the action; pixel conversion happens in drawLines.
     */
    public Point startPoint;
    public Point endPoint;

    public Segment(LineAction lineAction) {
        baseAction = lineAction;
        startPoint = lineAction.startPoint;
        endPoint = lineAction.endPoint;
        initPaint(lineAction);
    }

    private void initPaint(LineAction lineAction) {
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(lineAction.style.color);
        paint.setAntiAlias(true);  //设置抗锯齿
        paint.setStrokeWidth(getPaintWidth(lineAction.style.width));
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // The path is built only once, so a changed view size affects the line only if the path is
        // reset to null.
        if (path == null) {
            path = new Path();
            drawLines(path, startPoint, endPoint);
        }
        boundingBox = new RectF();
        path.computeBounds(boundingBox, true);
        drawTransform(canvas);
    }

    /**
     * Appends a single segment, e.g. board points (0,0) to (1,1) become a moveTo at pixel origin
     * and a lineTo at the scaled far corner.
     */
    private void drawLines(Path linePath, Point pointStart, Point pointEnd) {
        float xStart = SizeUtil.sizeToPxWidth(pointStart.x);
        float yStart = SizeUtil.sizeToPxHeight(pointStart.y);
        float xEnd = SizeUtil.sizeToPxWidth(pointEnd.x);
        float yEnd = SizeUtil.sizeToPxHeight(pointEnd.y);
        linePath.moveTo(xStart, yStart);
        linePath.lineTo(xEnd, yEnd);
    }

    @Override
    public void onViewSizeChanged(int width, int height, Canvas canvas) {
        // Only delegates to the superclass.
        super.onViewSizeChanged(width, height, canvas);
    }
}
