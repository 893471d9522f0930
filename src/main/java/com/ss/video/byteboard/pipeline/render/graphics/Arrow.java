/*
 * Builds an arrow shape from an ArrowAction: a shaft from the start point to the end point, plus
 * two barb lines that meet at the end point, each 45 degrees off the shaft. The constructor sets
 * up a round-capped stroke paint and then computes all four points, because the barb length comes
 * from the paint setup. onDraw turns the points into a Path on first use and reuses it until the
 * view size changes, recomputing the bounding box each time before handing off to drawTransform.
 */
package com.ss.video.byteboard.pipeline.render.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.ss.video.byteboard.model.action.ArrowAction;
import com.ss.video.byteboard.util.SizeUtil;

public class Arrow extends BaseShape {
    private static final double Arrow_Angle = Math.PI / 4;
    private static final int SCALE_LENGTH = 4;

    private PointPx startPoint;
    private PointPx endPoint;
    // 点1、2为箭头上的两个点
    private PointPx arrowPoint1;
    private PointPx arrowPoint2;

    /**
     * Barb length in size units before conversion to pixels; initPaint sets it to four times the
     * stroke width, so width 5 gives 20.
     */
    private int Arrow_Length = 300;

    public Arrow(ArrowAction arrowAction) {
        this.baseAction = arrowAction;
        initPaint(arrowAction);
        initPoint(arrowAction);
    }

    private void initPaint(ArrowAction arrowAction) {
        // 创建画笔
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setColor(arrowAction.style.color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getPaintWidth(arrowAction.style.width));
        Arrow_Length = arrowAction.style.width * SCALE_LENGTH;
    }

    private void initPoint(ArrowAction arrowAction) {
        startPoint = PointPx.fromPoint(arrowAction.startPoint);
        endPoint = PointPx.fromPoint(arrowAction.endPoint);

        float arrowLength = SizeUtil.sizeToPxWidth(Arrow_Length);
        double angleAlpha;
        double angleDelta1;
        double angleDelta2;
        // The branch is chosen on the action's own coordinates, and atan of the slope gives the
        // shaft angle, with the horizontal run taken as positive in both sloped cases.
        if (arrowAction.endPoint.x > arrowAction.startPoint.x) {
            angleAlpha = Math.atan((endPoint.y - startPoint.y) / (endPoint.x - startPoint.x));
            angleDelta1 = Arrow_Angle - angleAlpha;
            angleDelta2 = angleAlpha - Arrow_Angle;

            // For an arrow pointing right and level, alpha is 0 and the deltas are plus and minus
            // 45 degrees, giving barbs at (end.x - 0.707L, end.y - 0.707L) and (end.x - 0.707L,
            // end.y + 0.707L), behind the tip on either side.
            arrowPoint1 = new PointPx((float) (endPoint.x - Math.sin(angleDelta1) * arrowLength),
                    (float) (endPoint.y - Math.cos(angleDelta1) * arrowLength));
            arrowPoint2 = new PointPx((float) (endPoint.x - Math.cos(angleDelta2) * arrowLength),
                    (float) (endPoint.y - Math.sin(angleDelta2) * arrowLength));
        } else if (arrowAction.endPoint.x < arrowAction.startPoint.x) {
            angleAlpha = Math.atan((endPoint.y - startPoint.y) / (startPoint.x - endPoint.x));
            angleDelta1 = Arrow_Angle - angleAlpha;
            angleDelta2 = angleAlpha - Arrow_Angle;

            // Mirrors the case above with x offsets added, so the barbs trail to the right of a
            // left-pointing tip.
            arrowPoint1 = new PointPx((float) (endPoint.x + Math.sin(angleDelta1) * arrowLength),
                    (float) (endPoint.y - Math.cos(angleDelta1) * arrowLength));
            arrowPoint2 = new PointPx((float) (endPoint.x + Math.cos(angleDelta2) * arrowLength),
                    (float) (endPoint.y - Math.sin(angleDelta2) * arrowLength));
        } else {
            float deltaX = (float) (Math.sin(Arrow_Angle) * arrowLength);
            float deltaY = (float) (Math.cos(Arrow_Angle) * arrowLength);
            // For a vertical shaft, the barbs sit above the tip when the arrow points down. When
            // the start is lower on screen, the arrow points up and they sit below it.
            if (startPoint.y > endPoint.y) {
                deltaY = -deltaY;
            }

            arrowPoint1 = new PointPx(endPoint.x - deltaX, endPoint.y - deltaY);
            arrowPoint2 = new PointPx(endPoint.x + deltaX, endPoint.y - deltaY);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The path is built once and cached until a view size change recomputes the points.
        if (path == null) {
            path = new Path();

            drawLines(path, startPoint, endPoint);
            drawLines(path, arrowPoint1, endPoint);
            drawLines(path, arrowPoint2, endPoint);
        }

        boundingBox = new RectF();
        path.computeBounds(boundingBox, true);
        drawTransform(canvas);
    }

    @Override
    public void onViewSizeChanged(int width, int height, Canvas canvas) {
        // The superclass clears the path; the points are derived again at the new size for the
        // next draw to rebuild it from.
        super.onViewSizeChanged(width, height, canvas);
        initPoint((ArrowAction) baseAction);
    }

    private void drawLines(Path linePath, PointPx pointStart, PointPx pointEnd) {
        linePath.moveTo(pointStart.x, pointStart.y);
        linePath.lineTo(pointEnd.x, pointEnd.y);
    }
}
