/*
 * Geometry helpers that turn touch input into hit tests and into moves, rotations and resizes of a
 * selected shape. getTranslate, getRotate and getScale each take the shape's current Transform and
 * return a new one. Rotate and scale rebuild a pixel matrix as absolute scale, then rotation, then
 * translation, and work in coordinates measured from the bounding box's top-left. Their resulting
 * top-left is converted back to size units with SizeUtil. getScale uses the anchor and handle
 * helpers, keyed by SELECTMOTIONTYPE, to keep the side opposite the dragged handle fixed.
 */
package com.ss.video.byteboard.util;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.ss.video.byteboard.model.action.FloatPoint;
import com.ss.video.byteboard.model.action.Offset;
import com.ss.video.byteboard.model.action.Transform;

public class CollisionTool {
    /**
     * Half-width of the square touch area in pixels, so a touch covers 40 by 40.
     */
    private static int RADIUS = 20;
    public static boolean containsPoint(Path graph, float pen, float x, float y) {
        if (graph == null) return false;
        // 取得路径边界
        RectF bounds = new RectF();
        graph.computeBounds(bounds, true);
        // A negative inset grows the bounds by the pen width on every side. Bounds
        // (100,100,200,200) with pen 5 become (95,95,205,205). A touch at (220,150) gives
        // (200,130,240,170), which intersects because 200 < 205.
        bounds.inset(-pen, -pen);
        RectF touchRect = new RectF(x - RADIUS, y - RADIUS, x + RADIUS, y + RADIUS);
        // Only bounding rectangles are compared, so a touch inside the bounds but away from the
        // stroke itself still counts as a hit.
        if (RectF.intersects(bounds, touchRect)) return true;
        return false;

    }
    public static Transform getTranslate(int startX, int startY, int endX, int endY, Transform mOldTransform) {
        Transform transform = null;
        // Adds the drag delta to the previous translation. An old (10,20) dragged from (0,0) to
        // (5,-3) gives (15,17). With no previous translation, the delta alone becomes the
        // translation.
        if (mOldTransform != null && mOldTransform.getTranslate() != null) {
            transform = mOldTransform.copy();
            transform.setTranslate(new Offset(mOldTransform.getTranslate().x + endX - startX,
                    mOldTransform.getTranslate().y + endY - startY));
        } else {
            transform = new Transform();
            transform.setTranslate(new Offset(endX - startX, endY - startY));
        }
        transform.setSelect(true);
        return transform;
    }

    public static Transform getRotate(RectF boundingBox, PointF mTouchPoint, Transform mNewTransform) {
        float kScaleX = (float) mNewTransform.getScale().x;
        float kScaleY = (float) mNewTransform.getScale().y;
        int kAngle = (int) mNewTransform.getRotate();
        // Translation is converted from size units to pixels so it can be combined with the pixel
        // bounding box.
        int kTranslateX = (int) SizeUtil.sizeToPxWidth(mNewTransform.getTranslate().x);
        int kTranslateY = (int) SizeUtil.sizeToPxHeight(mNewTransform.getTranslate().y);

        //此坐标为原始值
        float[] leftTop = new float[]{0f, 0f};
        float[] touchPoint = new float[]{mTouchPoint.x, mTouchPoint.y};
        // Shifts the touch into the box's local frame, the same origin used for shapeCenter and
        // leftTop.
        touchPoint[0] = touchPoint[0] - boundingBox.left;
        touchPoint[1] = touchPoint[1] - boundingBox.top;
        int degree = 0;
        Matrix matrixWithoutFlip = new Matrix();
        matrixWithoutFlip.postScale(StrictMath.abs(kScaleX), StrictMath.abs(kScaleY));
        matrixWithoutFlip.postRotate(kAngle);
        matrixWithoutFlip.postTranslate(kTranslateX, kTranslateY);

        float[] shapeCenter = new float[]{boundingBox.centerX() - boundingBox.left, boundingBox.centerY() - boundingBox.top};
        // Maps the box center from local space into view space through the current scale, rotation
        // and translation.
        matrixWithoutFlip.mapPoints(shapeCenter);
        degree = getRotationBetweenLines(shapeCenter[0], shapeCenter[1], touchPoint[0], touchPoint[1]);
        // Turns the matrix by the difference between the new and current angles around the mapped
        // center. The center stays fixed while the corners move.
        matrixWithoutFlip.postRotate(degree-kAngle, shapeCenter[0], shapeCenter[1]);
        // leftTop now holds where the local origin lands after the new rotation, and that point
        // becomes the new translation.
        matrixWithoutFlip.mapPoints(leftTop);

        Transform mLastTransform = mNewTransform.copy();
        mLastTransform.setRotate(degree);
        mLastTransform.setTranslate(new Offset(SizeUtil.pxToSizeWidth(leftTop[0]), SizeUtil.pxToSizeHeight(leftTop[1])));

        // Marks the input transform as selected, not the returned copy.
        mNewTransform.setSelect(true);
        return mLastTransform;
    }

    public static Transform getScale(SELECTMOTIONTYPE mSelectMotionType, RectF boundingBox, PointF mTouchPoint, Transform mNewTransform, int minValue) {

        float kScaleX = (float) mNewTransform.getScale().x;
        float kScaleY = (float) mNewTransform.getScale().y;
        int h = SizeUtil.pxToSizeHeight(boundingBox.height());
        int w = SizeUtil.pxToSizeWidth(boundingBox.width());
        int kAngle = (int) mNewTransform.getRotate();
        int kTranslateX = (int) SizeUtil.sizeToPxWidth(mNewTransform.getTranslate().x);
        int kTranslateY = (int) SizeUtil.sizeToPxHeight(mNewTransform.getTranslate().y);
        // A non-positive minimum falls back to 200, compared against the box size converted to
        // size units.
        if(minValue <= 0){
            minValue = 200;
        }
        //此时的点坐标为原始坐标
        PointF pointF = getOppositePoint(boundingBox, mSelectMotionType);
        float[] oppositePoint = new float[]{pointF.x, pointF.y};
        float[] touchPoint = new float[]{mTouchPoint.x, mTouchPoint.y};
        touchPoint[0] = touchPoint[0] - boundingBox.left;
        touchPoint[1] = touchPoint[1] - boundingBox.top;

        Matrix matrixWithoutFlip = new Matrix();
        matrixWithoutFlip.postScale(StrictMath.abs(kScaleX), StrictMath.abs(kScaleY));
        matrixWithoutFlip.postRotate(kAngle);
        matrixWithoutFlip.postTranslate(kTranslateX, kTranslateY);
        Matrix mInvertMatrixWithoutFlip = new Matrix();
        matrixWithoutFlip.invert(mInvertMatrixWithoutFlip);
        // The inverse matrix undoes scale, rotation and translation, so the touch can be compared
        // with the unscaled anchor and handle.
        mInvertMatrixWithoutFlip.mapPoints(touchPoint);

        PointF p2 = getSelectMotionPoint(boundingBox, mSelectMotionType);
        float[] motionPoint = new float[]{p2.x, p2.y};

        float touchOffsetX = touchPoint[0] - oppositePoint[0];
        float touchOffsetY = touchPoint[1] - oppositePoint[1];

        float motionOffsetX = motionPoint[0] - oppositePoint[0];
        float motionOffsetY = motionPoint[1] - oppositePoint[1];

        float scaleX = 1.0f, scaleY = 1.0f;
        boolean ratio = true;
        // Each factor is the touch's distance from the anchor divided by the handle's distance
        // from it. Edge handles scale one axis, while corners take the larger factor for uniform
        // scaling. For example, a 100 by 50 box with RB dragged to local (150,60) gives 1.5 and
        // 1.2, so both become 1.5.
        if (SELECTMOTIONTYPE.CENTER_TOP == mSelectMotionType || SELECTMOTIONTYPE.CENTER_BOTTOM == mSelectMotionType) {
            // 上下
            ratio = false;
            scaleY = touchOffsetY / motionOffsetY;
        } else if (SELECTMOTIONTYPE.CENTER_RIGHT == mSelectMotionType || SELECTMOTIONTYPE.CENTER_LEFT == mSelectMotionType) {
            // 左右
            ratio = false;
            scaleX = touchOffsetX / motionOffsetX;
        } else {
            ratio = true;
            scaleY = touchOffsetY / motionOffsetY;
            scaleX = touchOffsetX / motionOffsetX;
            scaleX = scaleY = Math.max(scaleX, scaleY);
        }
        float finalX = scaleX * kScaleX;
        float finalY = scaleY * kScaleY;
        float finalW = finalX * w;
        float finalH = finalY * h;
        // Clamps the scaled size to the minimum and solves back for the factor. With w 100,
        // kScaleX 1 and scaleX 1.5, finalW 150 is below 200, so scaleX becomes 200 / 100 / 1 = 2.
        if (finalW < minValue) {
            finalW = minValue;
            scaleX = finalW / w / kScaleX;
        }
        if (finalH < minValue) {
            finalH = minValue;
            scaleY = finalH / h / kScaleY;
        }
        // Re-applies the uniform rule, because clamping may have changed only one axis.
        if (ratio) {
            scaleX = scaleY = Math.max(scaleX, scaleY);
        }
        finalX = scaleX * kScaleX;
        finalY = scaleY * kScaleY;
        // Scaling about the anchor keeps it fixed. The mapped local top-left becomes the new
        // translation, and the angle is kept unchanged.
        matrixWithoutFlip.preScale(scaleX, scaleY, oppositePoint[0], oppositePoint[1]);
        float[] lastPoint = getLeftTopPoint(boundingBox, scaleX, scaleY);
        matrixWithoutFlip.mapPoints(lastPoint);

        Transform mLastTransform = new Transform();
        mLastTransform.setScale(new FloatPoint(finalX, finalY));
        mLastTransform.setRotate(kAngle);
        mLastTransform.setTranslate(new Offset(SizeUtil.pxToSizeWidth(lastPoint[0]), SizeUtil.pxToSizeHeight(lastPoint[1])));
        mNewTransform.setSelect(true);

        return mLastTransform;
    }
    /**
     * Returns true when the scaled box is wider and taller in pixels than minValue converted by
     * width. Any non-positive minValue passes.
     */
    public static boolean checkResult(RectF boundingBox, float finalX, float finalY, int minValue) {
        if (minValue <= 0) {
            return true;
        }
        float w = SizeUtil.sizeToPxWidth(minValue);
        if (finalX * boundingBox.width() <= w || finalY * boundingBox.height() <= w) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Returns the corner or edge midpoint opposite the given handle, measured from the box's
     * top-left. Types that are not handles give (0,0).
     */
    private static PointF getOppositePoint(RectF boundingBox, SELECTMOTIONTYPE mSelectMotionType) {
        if (SELECTMOTIONTYPE.LT == mSelectMotionType) {
            //左上
            return new PointF(boundingBox.right - boundingBox.left, boundingBox.bottom - boundingBox.top);
        } else if (SELECTMOTIONTYPE.LB == mSelectMotionType) {
            //左下
            return new PointF(boundingBox.right - boundingBox.left, 0);
        } else if (SELECTMOTIONTYPE.RT == mSelectMotionType) {
            //右上
            return new PointF(0, boundingBox.bottom - boundingBox.top);
        } else if (SELECTMOTIONTYPE.RB == mSelectMotionType) {
            //右下
            return new PointF(0, 0);
        } else if (SELECTMOTIONTYPE.CENTER_TOP == mSelectMotionType) {
            //上
            return new PointF((boundingBox.right - boundingBox.left) / 2, boundingBox.bottom - boundingBox.top);
        } else if (SELECTMOTIONTYPE.CENTER_RIGHT == mSelectMotionType) {
            //右
            return new PointF(0, (boundingBox.bottom - boundingBox.top) / 2);
        } else if (SELECTMOTIONTYPE.CENTER_BOTTOM == mSelectMotionType) {
            //下
            return new PointF((boundingBox.right - boundingBox.left) / 2, 0);
        } else if (SELECTMOTIONTYPE.CENTER_LEFT == mSelectMotionType) {
            //左
            return new PointF(boundingBox.right - boundingBox.left, (boundingBox.bottom - boundingBox.top) / 2);
        }
        return new PointF(0, 0);
    }

    /**
     * Returns the handle's own position in the same local frame. RB and every non-handle type fall
     * through to the bottom-right corner.
     */
    private static PointF getSelectMotionPoint(RectF boundingBox, SELECTMOTIONTYPE mSelectMotionType) {
        if (SELECTMOTIONTYPE.LT == mSelectMotionType) {
            //左上
            return new PointF(0, 0);
        } else if (SELECTMOTIONTYPE.LB == mSelectMotionType) {
            //左下
            return new PointF(0, boundingBox.bottom - boundingBox.top);
        } else if (SELECTMOTIONTYPE.RT == mSelectMotionType) {
            //右上
            return new PointF(boundingBox.right - boundingBox.left, 0);
        } else if (SELECTMOTIONTYPE.CENTER_TOP == mSelectMotionType) {
            //上
            return new PointF((boundingBox.right - boundingBox.left) / 2, 0);
        } else if (SELECTMOTIONTYPE.CENTER_RIGHT == mSelectMotionType) {
            //右
            return new PointF(boundingBox.right - boundingBox.left, (boundingBox.bottom - boundingBox.top) / 2);
        } else if (SELECTMOTIONTYPE.CENTER_BOTTOM == mSelectMotionType) {
            //下
            return new PointF((boundingBox.right - boundingBox.left) / 2, boundingBox.bottom - boundingBox.top);
        } else if (SELECTMOTIONTYPE.CENTER_LEFT == mSelectMotionType) {
            //左
            return new PointF(0, (boundingBox.bottom - boundingBox.top) / 2);
        } else {
            //右下
            return new PointF(boundingBox.right - boundingBox.left, boundingBox.bottom - boundingBox.top);
        }
    }

    private static float[] getLeftTopPoint(RectF boundingBox, float scaleX, float scaleY) {
        //基于0，0给出最终坐标值
        float left = scaleX > 0 ? boundingBox.left : boundingBox.right;
        float top = scaleY > 0 ? boundingBox.top : boundingBox.bottom;

        return new float[]{left - boundingBox.left, top - boundingBox.top};
    }

    public static int getRotationBetweenLines(float centerX, float centerY, float xInView, float yInView) {
        double rotation = 0;

        // k1 is zero whenever centerX is non-zero, so tmpDegree reduces to the angle between the
        // touch line and the horizontal, from 0 to 90.
        double k1 = (double) (centerY - centerY) / (centerX * 2f - centerX);
        double k2 = (double) (yInView - centerY) / (xInView - centerX);
        double tmpDegree = Math.atan(Math.abs(k1 - k2) / (1 + k1 * k2)) / Math.PI * 180;

        // The quadrant turns that angle into a clockwise angle from straight up, with y growing
        // downward. With center (100,100), touch (200,0) gives 45, (200,200) gives 135, (0,200)
        // gives 225 and (0,0) gives 315.
        if (xInView > centerX && yInView < centerY) {  //第一象限
            rotation = 90 - tmpDegree;
        } else if (xInView > centerX && yInView > centerY) //第二象限
            rotation = 90 + tmpDegree;
        else if (xInView < centerX && yInView > centerY) { //第三象限
            rotation = 270 - tmpDegree;
        } else if (xInView < centerX && yInView < centerY) { //第四象限
            rotation = 270 + tmpDegree;
        } else if (xInView == centerX && yInView < centerY) {
            rotation = 0;
        } else if (xInView == centerX && yInView > centerY) {
            rotation = 180;
        }

        return (int) rotation;
    }

    /**
     * The first eight values are resize handles read by the anchor and handle helpers. The last
     * three are not matched there.
     */
    public enum SELECTMOTIONTYPE {
        LT, CENTER_TOP, LB, CENTER_RIGHT, RT, CENTER_BOTTOM, RB, CENTER_LEFT, NO, TYPETRANSLATE, TYPEROTATE
    }
}
