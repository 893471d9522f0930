/*
 * Builds one pen stroke from successive Curve pieces and draws it through the shared path.
 * addCurve appends under a lock and hands the shared paint to each curve. It also chains the new
 * curve to the previous curve's last U and D points, so drawing continues from where that curve
 * ended. onDraw rebuilds the path into a new Path when the transform scale differs from what the
 * curves recorded, then recomputes the bounding box before drawTransform. onViewSizeChanged clears
 * both paths and replays every curve.
 */
package com.ss.video.byteboard.pipeline.render.graphics;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.PenAction;
import com.ss.video.byteboard.util.SizeUtil;

import java.util.LinkedList;

public class PenPath extends BaseShape {
    /**
     * Lock for curveList and the paths in addCurve, onDraw and onViewSizeChanged; getAction reads
     * the list without it.
     */
    private byte[] SYNC = new byte[1];
    private LinkedList<Curve> curveList = new LinkedList<>();
    /**
     * Scratch path handed to every curve's drawing call.
     */
    private Path mTempPath = new Path();

    public PenPath() {
        path = new Path();
        pathType = PathType.PEN_PATH;
    }

    /**
     * Colour comes from the first curve's action only, and every later curve shares this same
     * paint.
     */
    private void initPaint(Curve curve) {
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(curve.getPenAction().style.color);
        paint.setFilterBitmap(true); //设置过滤
        paint.setAntiAlias(true);  //设置抗锯齿
    }

    public void addCurve(Curve curve, Canvas canvas, boolean isDraw, boolean isFullDraw) {
        synchronized (SYNC) {
            // A null curve or one with no points is ignored and never added to the list.
            if (curve == null || curve.getPenAction().penPoints.isEmpty()) {
                return;
            }
            if (curveList.isEmpty()) {
                initPaint(curve);
                curve.setFirstInPath(true);
            }
            curve.setPaint(paint);

            // Endpoints of the previous curve; they stay null for the first curve, so its drawing
            // has nothing to join to.
            PenPointPx lastUPoint = null;
            PenPointPx lastDPoint = null;
            if (!curveList.isEmpty()) {
                lastUPoint = curveList.get(curveList.size() - 1).getLastUPoint();
                lastDPoint = curveList.get(curveList.size() - 1).getLastDPoint();
            }

            curveList.add(curve);

            // Since the curve was just appended, this returns the new curve's own action.
            BaseAction baseAction = getAction();
            if(baseAction!=null && baseAction.transform!=null && baseAction.transform.getScale()!=null){
                // Recording the current scale means onDraw will not rebuild this curve until the
                // scale changes.
                curve.setPenScale((float) baseAction.transform.getScale().x);
            }

            if (canvas != null) {
                curve.drawCurve(canvas,mTempPath, isDraw, isFullDraw, path, lastUPoint, lastDPoint);
            }
        }
    }

    public int getPenScaleWidth() {
        PenAction penAction = getAction();
        if (penAction != null && penAction.style != null) {
            // Integer maths, e.g. width 4 gives 6 and width 3 gives 4.
            return penAction.style.width * 3 / 2;
        }
        return 0;
    }

    @Override
    public PenAction getAction() {
        return curveList.isEmpty() ? null : curveList.get(curveList.size() - 1).getPenAction();
    }

    @Override
    public boolean checkCanScale() {
        // Returns false until the first onDraw has computed a bounding box.
        if (boundingBox == null) {
            return false;
        }
        int w = getPenScaleWidth();
        // True only when the scaled pen width in pixels is smaller than both the box's width and
        // its height.
        return !(SizeUtil.sizeToPxWidth(w) >= boundingBox.width() ||
            SizeUtil.sizeToPxWidth(w) >= boundingBox.height());
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if(!isVisible()){
            return;
        }
        baseAction = getAction();
        // The last curve's action transform supplies the scale for every curve.
        synchronized (SYNC) {
            if (baseAction != null && baseAction.transform != null && baseAction.transform.getScale() != null&& curveList.size() >0) {
                float preScale;
                Path newPath=null;
                for (int i = 0; i < curveList.size(); i++) {
                    Curve curve = curveList.get(i);
                    preScale = (float) baseAction.transform.getScale().x;
                    // The loop stops at a first curve that already has the current scale. Once one
                    // curve is rebuilt, every later curve is redrawn into newPath too.
                    if (curve.getPenScale() != preScale || newPath != null) {
                        if(newPath==null){
                            newPath = new Path();
                        }
                        curve.setPenScale(preScale);
                        curve.reDrawCurve(canvas,mTempPath, newPath);
                    } else {
                        break;
                    }
                }
                // The old path is kept unless at least one curve was rebuilt.
                if(newPath!=null){
                    path = newPath;
                }
            }
        }
        // Recomputed on each draw; checkCanScale depends on it.
        boundingBox = new RectF();
        path.computeBounds(boundingBox, true);
        drawTransform(canvas);
    }

    @Override
    public void onViewSizeChanged(int width, int height, Canvas canvas) {
        // Both paths are cleared before replay, under the lock.
        synchronized (SYNC) {
            mTempPath.reset();
            path.reset();
            for (int i = 0; i < curveList.size(); i++) {
                PenPointPx lastUPoint = null;
                PenPointPx lastDPoint = null;
                // Each curve is chained to its predecessor's endpoints, as in addCurve, so the
                // replayed path joins up the same way.
                if (i > 0) {
                    lastUPoint = curveList.get(i - 1).lastUPoint;
                    lastDPoint = curveList.get(i - 1).lastDPoint;
                }
                Curve curve = curveList.get(i);
                curve.drawCurve(canvas,mTempPath, false, true, path, lastUPoint, lastDPoint);
            }
        }
    }
}
