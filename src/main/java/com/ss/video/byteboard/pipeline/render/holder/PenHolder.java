/*
 * Builds one pen stroke from actions that arrive in pieces. Each accepted action is copied, joined
 * to the tail of the previous piece, turned into a Curve and appended to a single PenPath. That
 * PenPath then serves drawing, hit tests, scale queries and resizing. The two remembered points
 * carry continuity from one call to the next, so actions must be passed in stroke order.
 */
package com.ss.video.byteboard.pipeline.render.holder;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.PenAction;
import com.ss.video.byteboard.model.action.PenPoint;
import com.ss.video.byteboard.pipeline.render.graphics.Curve;
import com.ss.video.byteboard.pipeline.render.graphics.PenPath;
import com.ss.video.byteboard.util.CollisionTool;

/**
 * 管理pen的笔迹，把收到的action拼接成曲线
 */
public class PenHolder extends BaseHolder {
    private PenPath penPath;
    /**
     * lastPoint1 is the newest point accepted so far and lastPoint2 the one before it; both stay
     * null until a first point arrives.
     */
    private PenPoint lastPoint1 = null;
    private PenPoint lastPoint2 = null;

    public PenHolder() {
        penPath = new PenPath();
    }

    public void addPenAction(PenAction action, Canvas canvas, boolean isDraw) {
        if (action == null || !action.isValid()) {
            return;
        }

        action = action.copy();

        // An action with no points is dropped, unless it is the end phase and an earlier point
        // exists.
        if (action.penPoints.isEmpty()) {
            if (action.phaseType == 2 && lastPoint1 != null) {   //结束阶段没有新点时，沿用上一个点
                action.penPoints.add(lastPoint1);
            } else {
                return;
            }
        }
        // A start phase (0) with exactly one point begins a fresh stroke: both remembered points
        // reset to it and nothing is prepended.
        if (action.phaseType == 0 && action.penPoints.size() == 1) {
            lastPoint1 = action.penPoints.get(0);
            lastPoint2 = lastPoint1;
        } else {
            // Prepends the previous two points so the new curve joins the last one. With
            // lastPoint2 = B, lastPoint1 = C and new points D, E, the list becomes B, C, D, E, and
            // afterwards lastPoint1 = E and lastPoint2 = D.
            if (lastPoint1 != null) {
                action.penPoints.add(0, lastPoint1);
            }
            if (lastPoint2 != null) {
                action.penPoints.add(0, lastPoint2);
            }
            lastPoint1 = action.penPoints.get(action.penPoints.size() - 1);
            // With a single point and nothing prepended, lastPoint2 keeps its old value.
            if (action.penPoints.size() > 1) {
                lastPoint2 = action.penPoints.get(action.penPoints.size() - 2);
            }
        }
        Curve curve = new Curve(action);
        penPath.addCurve(curve, canvas, isDraw, false);
    }

    public int getPenScaleWidth() {
        return penPath.getPenScaleWidth();
    }

    @Override
    public BaseAction getAction() {
        return penPath.getAction();
    }

    public boolean checkCanScale() {
        return penPath.checkCanScale();
    }

    @Override
    public void draw(Canvas canvas) {
        penPath.draw(canvas);
    }

    @Override
    public boolean doCollisionWith(float x, float y) {
        return penPath.doCollisionWith(x, y);
    }

    @Override
    public CollisionTool.SELECTMOTIONTYPE collisionWithPath(float x, float y) {
        return penPath.collisionWithPath(x, y);
    }

    @Override
    public RectF getBoundingBox() {
        return penPath.getBoundingBox();
    }

    @Override
    public void onViewSizeChanged(int newWidth, int newHeight, Canvas canvas) {
        penPath.onViewSizeChanged(newWidth, newHeight, canvas);
    }
}
