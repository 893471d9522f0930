/*
 * Turns a pen action's sampled points into a filled stroke outline. drawCurve reads the action's
 * points and turns each consecutive triple into a quadratic Bezier. Each Bezier is sampled at a
 * density tied to its pixel length. strokeWithLinearGradient then offsets every sample by half the
 * pen width on both sides and builds quads, which go into the draw path and into the caller's
 * savePath. The edge points of the last quad are kept in lastUPoint/lastDPoint so a caller can
 * pass them back to join the next chunk. The samples and their bounding outline are kept for
 * isCollisionWith, which reports no hit on a longer stroke until a draw has produced a stroke with
 * width.
 */
package com.ss.video.byteboard.pipeline.render.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.ss.video.byteboard.model.action.PenAction;
import com.ss.video.byteboard.model.action.PenPoint;
import com.ss.video.byteboard.util.CollisionUtil;
import com.ss.video.byteboard.util.LogUtil;
import com.ss.video.byteboard.util.RectUtil;
import com.ss.video.byteboard.util.SizeUtil;

import java.util.ArrayList;
import java.util.List;

public class Curve {
    private PenAction penAction;
    /**
     * Lock object for drawCurve's synchronized block, so two threads drawing the same curve don't
     * interleave edits to the point list and paths.
     */
    private final byte[] SYNC = new byte[1];

    private Paint paint;

    /**
     * Pixel length per interpolation step: a Bezier whose control polygon is 55 px long gets
     * floor(55/10) = 5 steps, which is 6 samples.
     */
    private final int Step_Divisor = 10;

    /**
     * When set, drawCurve duplicates the first point so the first Bezier starts exactly on it, and
     * it adds a round start cap.
     */
    private boolean isFirstInPath;

    void setFirstInPath(boolean isFirst) {
        isFirstInPath = isFirst;
    }

    public Curve(PenAction penAction) {
        this.penAction = penAction;
    }

    public PenAction getPenAction() {
        return penAction;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public PenPointPx getLastUPoint() {
        return lastUPoint;
    }

    public PenPointPx getLastDPoint() {
        return lastDPoint;
    }

    public float getWidthPx() {
        return SizeUtil.sizeToPxWidth(getPenWidth());
    }

    /**
     * Pen width in model units, divided by penScale: a style width of 8 at scale 2 gives 4; 70 is
     * returned when there is no action.
     */
    public float getPenWidth() {
        if (getPenAction() != null) {
            return getPenAction().style.width / penScale;
        }
        return 70;
    }

    public float getPenScale() {
        return penScale;
    }

    public void setPenScale(float penScale) {
        this.penScale = penScale;
    }

    private float penScale = 1f;

    // 笔画结束阶段
    private boolean isLastInPath() {
        return penAction.phaseType == 2;
    }

    /**
     * Rebuilds the geometry into savePath without painting onto the canvas and without joining to
     * earlier edge points.
     */
    public void reDrawCurve(Canvas canvas, Path path, Path savePath) {
        drawCurve(canvas, path, false, false, savePath, null, null);
    }

    /**
     * isDraw decides whether path is painted onto canvas; savePath receives the same circles and
     * quads either way. When lastUPoint and lastDPoint are both non-null they are the previous
     * chunk's edge points, and the new quads join onto them. Without a paint or any points nothing
     * is built.
     */
    public void drawCurve(Canvas canvas, Path path, boolean isDraw, boolean isFullDraw, Path savePath, PenPointPx lastUPoint, PenPointPx lastDPoint) {
        List<PenPoint> penPoints = getPenPoints();

        if (paint == null || penPoints == null || penPoints.isEmpty()) {
            LogUtil.E("draw line error: no points");
            return;
        }

        synchronized (SYNC) {
            if (penPoints.size() == 1) { //画点
                PenPoint penPoint = penPoints.get(0);
                float x = SizeUtil.sizeToPxWidth(penPoint.x);
                float y = SizeUtil.sizeToPxHeight(penPoint.y);
                float w = getWidthPx();
                if (isDraw) {
                    path.reset();
                    path.addCircle(x, y, w / 2f, Path.Direction.CCW);
                    canvas.drawPath(path, paint);
                }
                // savePath gets the dot even when isDraw is false, so a redraw can rebuild it.
                savePath.addCircle(x, y, w / 2f, Path.Direction.CCW);
                return;
            }

            if (isFirstInPath) { //画线为了插值拷贝数据开头数据
                // Inserts into a copy of the action's list, so each draw starts from the same
                // points; the first triple becomes (p0, p0, p1), whose curve begins at p0 itself.
                penPoints = new ArrayList<>(penPoints);
                penPoints.add(0, penPoints.get(0));
            }

            boolean isHaveWidth = false;
            //记录插值点坐标用于画线
            List<PenPointPx> perLinePoints = new ArrayList<>();
            // Each point from index 2 on closes one triple (j-2, j-1, j); in the final phase the
            // last point is left out of the loop and handled by the mirrored tail below.
            int start = 2;
            int end = penPoints.size();
            if (isLastInPath()) {
                end = penPoints.size() - 1;
            }
            for (int j = start; j < end; j++) { //插值画点
                // Only the last call's result is kept; every call uses the same pen width, so all
                // calls return the same value.
                isHaveWidth = interpolation(penPoints.get(j - 2), penPoints.get(j - 1), penPoints.get(j), perLinePoints);
            }
            if (isLastInPath() && penPoints.size() > 2) { // 画线最后一条末尾
                PenPoint penPoint1 = penPoints.get(penPoints.size() - 3);
                PenPoint penPoint2 = penPoints.get(penPoints.size() - 2);
                PenPoint penPoint3 = penPoints.get(penPoints.size() - 1);
                // Reflects penPoint2 through penPoint3: (10,0) and (20,0) give (30,0), so the last
                // curve ends at the midpoint of (10,0) and (30,0), exactly on the final point
                // (20,0).
                PenPoint penPoint4 = new PenPoint(penPoint3.x * 2 - penPoint2.x, penPoint3.y * 2 - penPoint2.y, penPoint3.timestamp + 1, penPoint3.pressure);
                //生成一个结束点坐标比较插值计算健壮性
                isHaveWidth = interpolation(penPoint1, penPoint2, penPoint4, perLinePoints);
            }

            //确保有点宽度画线
            if (isHaveWidth) {
                // Keeps the sampled centre line for isCollisionWith; it is set only when the
                // stroke has width.
                eraseLinePoints = perLinePoints;
                strokeWithLinearGradient(canvas, path, perLinePoints, isDraw, isFullDraw, savePath, lastUPoint, lastDPoint);

                List<PenPoint> circleXYList = new ArrayList<>();
                if (isFirstInPath) { //画笔起点
                    circleXYList.add(penPoints.get(0));
                }
                if (isLastInPath()) { //画笔终点
                    circleXYList.add(penPoints.get(penPoints.size() - 1));
                }

                for (PenPoint penPoint : circleXYList) {
                    float x = SizeUtil.sizeToPxWidth(penPoint.x);
                    float y = SizeUtil.sizeToPxHeight(penPoint.y);
                    // Cap diameter is the width of the last sample, which equals the pen width
                    // because interpolation keeps the width constant.
                    float w = perLinePoints.get(perLinePoints.size() - 1).width;
                    if (isDraw) {
                        path.reset();
                        path.addCircle(x, y, w / 2f, Path.Direction.CCW);
                        canvas.drawPath(path, paint);
                    }
                    savePath.addCircle(x, y, w / 2f, Path.Direction.CCW);
                }
            }
        }
    }

    private List<PenPoint> getPenPoints() {
        return penAction.penPoints;
    }

    /**
     * Edge points of the last quad built by strokeWithLinearGradient; callers read them through
     * the getters to join the next chunk.
     */
    PenPointPx lastUPoint = null;
    PenPointPx lastDPoint = null;

    /**
     * 以p1p2中点为起点、p2p3中点为终点、p2为控制点做二次贝塞尔曲线插值
     *
     * @param p1 第一个点
     * @param p2 第二个点（控制点）
     * @param p3 第三个点
     * @param penPointPxList 插值结果追加到此列表
     * @return 是否有线宽
     */
    private boolean interpolation(PenPoint p1, PenPoint p2, PenPoint p3, List<PenPointPx> penPointPxList) {
        // Start and end widths come from the same value, so ws below is zero and every sample has
        // the pen width.
        float widthStart = getScaledSize(getWidthPx()); //起点线宽
        float widthEnd = getScaledSize(getWidthPx()); //终点线宽

        float x1 = SizeUtil.sizeToPxWidth(convertToRelCoord(p1.x, 0));
        float y1 = SizeUtil.sizeToPxHeight(convertToRelCoord(p1.y, 0));

        float x2 = SizeUtil.sizeToPxWidth(convertToRelCoord(p2.x, 0));
        float y2 = SizeUtil.sizeToPxHeight(convertToRelCoord(p2.y, 0));

        float x3 = SizeUtil.sizeToPxWidth(convertToRelCoord(p3.x, 0));
        float y3 = SizeUtil.sizeToPxHeight(convertToRelCoord(p3.y, 0));

        boolean isHaveWidth = false;
        if (widthStart > 0) {
            isHaveWidth = true;
        }

        // 二次贝塞尔曲线x、y方向的多项式系数
        float mp1x1 = (x1 + x2) / 2;
        float mp1x2 = x2 - x1;
        float mp1x3 = (x1 - 2 * x2 + x3) / 2;

        float mp2x1 = (y1 + y2) / 2;
        float mp2x2 = y2 - y1;
        float mp2x3 = (y1 - 2 * y2 + y3) / 2;

        //获取原始点 p1 p2, p2 p3 之间距离
        double dis1 = Math.hypot((x1 - x2), (y1 - y2));
        double dis2 = Math.hypot((x3 - x2), (y3 - y2));
        double step = dis1 + dis2;
        step = Math.floor(step / Step_Divisor); //插值点密度

        // Short segments floor to 0 or 1 steps; forcing 2 keeps three samples (t = 0, 0.5, 1).
        // Example: 15 px in total gives floor(1.5) = 1, which is raised to 2.
        if (step <= 1.1) {
            step = 2.0;
        }
        boolean isFirst = true;
        float ws = widthEnd - widthStart;
        // Runs step+1 times, so both t=0 and t=1 are sampled; each curve's end sample is the same
        // point as the next curve's start sample.
        for (int i = 0; i <= step; i++) {
            float t = (float) (i / step);
            float x = mp1x1 + mp1x2 * t + mp1x3 * t * t;
            float y = mp2x1 + mp2x2 * t + mp2x3 * t * t;
            float width;
            if (isFirst) {
                width = widthStart;
                isFirst = false;
            } else {
                width = widthStart + t * ws;
            }

            // Grows the stroke's outline box, which isCollisionWith uses as a quick reject; the
            // box only ever expands.
            if (x < outline.left) {
                outline.left = x;
            }
            if (x > outline.right) {
                outline.right = x;
            }
            if (y < outline.top) {
                outline.top = y;
            }
            if (y > outline.bottom) {
                outline.bottom = y;
            }
            // Every sample of this curve carries p3's timestamp.
            penPointPxList.add(new PenPointPx(x, y, p3.timestamp, width));
        }
        return isHaveWidth;
    }

    /**
     * Builds a band around the sampled centre line. Each sample gets an upper and a lower edge
     * point half its width away, and each pair of consecutive samples becomes one closed quad in
     * both path and savePath.
     */
    private void strokeWithLinearGradient(Canvas canvas, Path path, List<PenPointPx> points, boolean isDraw, boolean isFullDraw, Path savePath, PenPointPx lastUPoint, PenPointPx lastDPoint) {
        if (paint == null) {
            return;
        }
        if (points == null || points.size() < 2) {
            return;
        }
        List<PenPointPx> uPoints = new ArrayList<>();
        List<PenPointPx> dPoints = new ArrayList<>();

        // Seeding with the previous chunk's edge points makes the first quad bridge the gap to
        // that chunk.
        if (lastUPoint != null && lastDPoint != null) {
            uPoints.add(lastUPoint);
            dPoints.add(lastDPoint);
        }

        for (int i = 0; i < points.size(); i++) {
            // The direction at a sample comes from its two neighbours; at either end the missing
            // neighbour is the sample itself.
            int index1 = i > 0 ? i - 1 : 0;
            int index2 = i < points.size() - 1 ? i + 1 : points.size() - 1;
            PenPointPx point1 = points.get(index1);
            PenPointPx point2 = points.get(index2);
            PenPointPx point = points.get(i);
            float xDis = point2.x - point1.x;
            float yDis = point2.y - point1.y;
            double hypot = Math.hypot(xDis, yDis);
            double radius = point.width / 2f;

            double dx = 0;
            double dy = 0;
            if (hypot == 0) {
                dx = radius * Math.signum(xDis) * 0.7;
                dy = radius * Math.signum(xDis) * 0.7;
            } else {
                // Normal scaled to the radius: moving along +x with xDis=10, yDis=0 and width 10
                // gives dx=0 and dy=5, so the upper edge is offset (0,5) and the lower edge
                // (0,−5).
                dx = yDis * radius / hypot;
                dy = xDis * radius / hypot;
            }

            float u1x = (float) -dx;
            float u1y = (float) dy;

            float u2x = (float) dx;
            float u2y = (float) -dy;

            // If the previous edge point lies ahead of this sample along the direction of travel
            // (positive dot product), it is reused, so the edge never steps backwards on tight
            // turns.
            if (uPoints.size() > 0) {
                float u1dx = uPoints.get(uPoints.size() - 1).x - point.x;
                float u1dy = uPoints.get(uPoints.size() - 1).y - point.y;

                float u2dx = dPoints.get(dPoints.size() - 1).x - point.x;
                float u2dy = dPoints.get(dPoints.size() - 1).y - point.y;

                if ((u1dx * xDis + u1dy * yDis) > 0) {
                    u1x = u1dx;
                    u1y = u1dy;
                }

                if ((u2dx * xDis + u2dy * yDis) > 0) {
                    u2x = u2dx;
                    u2y = u2dy;
                }
            }
            uPoints.add(new PenPointPx(point.x + u1x, point.y + u1y, point.timestamp, point.width));
            dPoints.add(new PenPointPx(point.x + u2x, point.y + u2y, point.timestamp, point.width));
        }

        path.reset();
        // Quad i runs u[i] → u[i+1] → d[i+1] → d[i] and closes back on u[i].
        for (int i = 0; i < uPoints.size() - 1; i++) {
            path.moveTo(uPoints.get(i).x, uPoints.get(i).y);
            path.lineTo(uPoints.get(i + 1).x, uPoints.get(i + 1).y);
            path.lineTo(dPoints.get(i + 1).x, dPoints.get(i + 1).y);
            path.lineTo(dPoints.get(i).x, dPoints.get(i).y);
            path.lineTo(uPoints.get(i).x, uPoints.get(i).y);

            savePath.moveTo(uPoints.get(i).x, uPoints.get(i).y);
            savePath.lineTo(uPoints.get(i + 1).x, uPoints.get(i + 1).y);
            savePath.lineTo(dPoints.get(i + 1).x, dPoints.get(i + 1).y);
            savePath.lineTo(dPoints.get(i).x, dPoints.get(i).y);
            savePath.lineTo(uPoints.get(i).x, uPoints.get(i).y);
        }
        // Saved for the caller to pass back as lastUPoint/lastDPoint on the next chunk.
        if (!uPoints.isEmpty()) {
            this.lastUPoint = uPoints.get(uPoints.size() - 1);
            this.lastDPoint = dPoints.get(dPoints.size() - 1);
        }
        if (isDraw) {
            canvas.drawPath(path, paint);
        }
    }

    protected int convertToRelCoord(int start, int offset) {
        return start + offset;
    }

    private float getScaledSize(float size) {
        float scale = 1.0f;

        return size * scale;
    }

    /**
     * Bounding box of all samples; it starts as an empty RectF at the origin.
     */
    private RectF outline = new RectF();

    /**
     * Tests whether the stroke touches the box spanned by two corners given in model units. A
     * two-point stroke is checked as one straight segment. Longer strokes check the outline box
     * first, then the bounding box of each consecutive pair of stored samples.
     */
    public boolean isCollisionWith(int x1, int y1, int x2, int y2) {
        if (penAction.penPoints.size() < 2) {
            return false;
        }
        float x1Px = SizeUtil.sizeToPxWidth(x1);
        float y1Px = SizeUtil.sizeToPxHeight(y1);
        float x2Px = SizeUtil.sizeToPxWidth(x2);
        float y2Px = SizeUtil.sizeToPxHeight(y2);
        RectF rectF = RectUtil.createRectF(x1Px, y1Px, x2Px, y2Px);

        if (penAction.penPoints.size() == 2) {
            float pX1 = SizeUtil.sizeToPxWidth(getPenPoints().get(0).x);
            float pY1 = SizeUtil.sizeToPxHeight(getPenPoints().get(0).y);
            float pX2 = SizeUtil.sizeToPxWidth(getPenPoints().get(1).x);
            float pY2 = SizeUtil.sizeToPxHeight(getPenPoints().get(1).y);
            return CollisionUtil.isLineCollisionWithRectF(rectF, pX1, pY1, pX2, pY2);
        }

        if (!CollisionUtil.isCollisionRectF(outline, rectF)) {
            return false;
        }
        if (eraseLinePoints == null || eraseLinePoints.isEmpty()) {
            return false;
        }

        float preX = eraseLinePoints.get(0).x;
        float preY = eraseLinePoints.get(0).y;
        int size = eraseLinePoints.size();

        // A single RectF is reused by getRectF across the loop rather than allocating one per
        // segment.
        RectF r = null;
        for (int i = 1; i < size; i++) {
            float nowX = eraseLinePoints.get(i).x;
            float nowY = eraseLinePoints.get(i).y;
            r = getRectF(r, preX, preY, nowX, nowY);
            if (CollisionUtil.isCollisionRectF(r, rectF)) {
                return true;
            }
            preX = nowX;
            preY = nowY;
        }
        return false;
    }

    private List<PenPointPx> eraseLinePoints;

    private RectF getRectF(RectF r, float x1Px, float y1Px, float x2Px, float y2Px) {
        if (r == null) {
            return RectUtil.createRectF(x1Px, y1Px, x2Px, y2Px);
        } else {
            r.left = Math.min(x1Px, x2Px);
            r.right = Math.max(x1Px, x2Px);

            r.top = Math.min(y1Px, y2Px);
            r.bottom = Math.max(y1Px, y2Px);
            return r;
        }
    }

}
