/*
 * Hit-testing helpers covering point-in-ellipse and point-in-rectangle classification, segment
 * intersection by cross-product orientation, and overlap tests between rectangles, ellipses and
 * segments. The composite checks build on the primitive ones, for example by testing a segment
 * against a rectangle's diagonals or edges.
 */
package com.ss.video.byteboard.util;

import android.graphics.Rect;
import android.graphics.RectF;

import com.ss.video.byteboard.model.action.Point;

public class CollisionUtil {
    public static int checkPointInEllipse(Rect ellipse, Point a) {
        float ra = (float) ellipse.width() / 2;
        float rb = (float) ellipse.height() / 2;
        float px = (float) ellipse.left + ra;
        float py = (float) ellipse.top + rb;
        //b*b*x*x + a*a*y*y - a*a*b*b = 0
        float ret = (a.x - px) * (a.x - px) / (ra * ra) + (a.y - py) * (a.y - py) / (rb * rb) - 1; // 椭圆函数
        if (Math.abs(ret) < 1e-6f) {
            return 0; // 在椭圆上
        } else if (ret > 0) {
            return 1; // 在椭圆外
        } else {
            return -1; // 在椭圆内
        }
    }

    public static boolean isEllipseCollisionWithRect(Rect ellipse, Rect rect) {
        // When the two ends of a rectangle diagonal fall in different classes, that diagonal
        // crosses the ellipse boundary.
        boolean ellipseCollisionRect = checkPointInEllipse(ellipse, new Point(rect.left, rect.top)) != checkPointInEllipse(ellipse, new Point(rect.right, rect.bottom))
                || checkPointInEllipse(ellipse, new Point(rect.left, rect.bottom)) != checkPointInEllipse(ellipse, new Point(rect.right, rect.top));
        // The result is also true when the rectangle fully encloses the ellipse's bounds.
        boolean rectCollisionEllipse = rect.left <= ellipse.left && rect.right >= ellipse.right && rect.top <= ellipse.top && rect.bottom >= ellipse.bottom;

        return ellipseCollisionRect || rectCollisionEllipse;
    }

    // 判断三个点的方向
    public static int graffitiOrientationOfPoints(Point a , Point b , Point c) {
        // Returns the sign of the cross product of ab and ac. For a(0,0), b(1,0) and c(0,1), val
        // is 0·0 - 1·1 = -1, so the result is -1. Collinear points give 0.
        final int val =  (b.y - a.y) * (c.x - a.x) - (b.x - a.x) * (c.y - a.y);
        return Integer.compare(val, 0);
    }

    public static boolean isLineCollisionWithLine(Point p1, Point p2, Point p3, Point p4) {
        // Bounding-box rejection: segments whose extents do not overlap on an axis cannot meet.
        if (Math.max(p1.x, p2.x) < Math.min(p3.x, p4.x)) {
            // 矩形1最右端小于矩形2最左端
            return false;
        }

        if (Math.max(p1.y, p2.y) < Math.min(p3.y, p4.y)) {
            // 矩形1最高端小于矩形2最低端
            return false;
        }

        if (Math.max(p3.x, p4.x) < Math.min(p1.x, p2.x)) {
            // 矩形2最右端小于矩形1最左端
            return false;
        }

        if (Math.max(p3.y, p4.y) < Math.min(p1.y, p2.y)) {
            // 矩形2最高端小于矩形1最低端
            return false;
        }

        int o1 = graffitiOrientationOfPoints(p1, p2, p3);
        int o2 = graffitiOrientationOfPoints(p1, p2, p4);
        int o3 = graffitiOrientationOfPoints(p3, p4, p1);
        int o4 = graffitiOrientationOfPoints(p3, p4, p2);

        // Each segment's ends must lie on different sides of the other segment's line. An end
        // lying exactly on the line gives 0, which still differs from ±1 and so counts as a hit.
        return o1 != o2 && o3 != o4;
    }

    public static boolean isLineCollisionWithRect(Point p1, Point p2, Rect rect) {
        // Tests the segment against the rectangle's two diagonals rather than its edges.
        boolean b1 = isLineCollisionWithLine(p1, p2, new Point(rect.left, rect.top), new Point(rect.right, rect.bottom));
        boolean b2 = isLineCollisionWithLine(p1, p2, new Point(rect.left, rect.bottom), new Point(rect.right, rect.top));
        return b1 || b2;
    }

    public static boolean isLineCollisionWithRectF(RectF rect, float x0, float y0, float x1, float y1) {
        float rx1 = rect.left;
        float ry1 = rect.top;
        float rx2 = rect.right;
        // ry2 is also the top edge, so (rx2, ry2) is the top-right corner.
        float ry2 = rect.top;
        float rx3 = rect.left;
        float ry3 = rect.bottom;
        float rx4 = rect.right;
        float ry4 = rect.bottom;
        // Checks the top, left, bottom and right edges in turn and stops at the first hit.
        boolean result = isLineCollisionWithLinePx(x0, y0, x1, y1, rx1, ry1, rx2, ry2)
                || isLineCollisionWithLinePx(x0, y0, x1, y1, rx1, ry1, rx3, ry3)
                || isLineCollisionWithLinePx(x0, y0, x1, y1, rx3, ry3, rx4, ry4)
                || isLineCollisionWithLinePx(x0, y0, x1, y1, rx4, ry4, rx2, ry2);
        return result;
    }

    public static boolean isLineCollisionWithLinePx(float x00, float y00, float x01, float y01,
                                                  float x10, float y10, float x11, float y11) {
        if (Math.max(x00, x01) < Math.min(x10, x11)) {
            // 矩形1最右端小于矩形2最左端
            return false;
        }
        if (Math.max(y00, y01) < Math.min(y10, y11)) {
            // 矩形1最高端小于矩形2最低端
            return false;
        }
        if (Math.max(x10, x11) < Math.min(x00, x01)) {
            // 矩形2最右端小于矩形1最左端
            return false;
        }
        if (Math.max(y10, y11) < Math.min(y00, y01)) {
            // 矩形2最高端小于矩形1最低端
            return false;
        }
        // Each product multiplies the cross products of one segment's two ends against the other
        // segment's line. A positive product means both ends lie on the same side, so there is no
        // crossing, while zero counts as touching.
        if ((((x00 - x10) * (y11 - y10) - (y00 - y10) * (x11 - x10)) * ((x01 - x10) * (y11 - y10) - (y01 - y10) * (x11 - x10)) > 0)
        || (((x10 - x00) * (y01 - y00) - (y10 - y00) * (x01 - x00)) * ((x11 - x00) * (y01 - y00) - (y11 - y00) * (x01 - x00)) > 0)){
            return false;
        }
        return true;
    }

    public static boolean isCollisionRectF(RectF rect1, RectF rect2){
        // Comparisons are strict, so rectangles that only share an edge do not count as
        // overlapping.
        if( rect1.left < rect2.right && rect1.right > rect2.left && rect1.top < rect2.bottom && rect1.bottom > rect2.top){
            return true;
        }
        return false;
    }

    public static boolean isCollisionRect(Rect rect1, Rect rect2){
        if(rect1.left < rect2.right && rect1.right > rect2.left && rect1.top < rect2.bottom && rect1.bottom > rect2.top){
            return true;
        }
        return false;
    }

    public static boolean checkPointInRect(Rect rect, Point a) {
        // Edges count as inside here.
        if (a.x >= rect.left && a.x <= rect.right && a.y >= rect.top && a.y <= rect.bottom) {
            return true; // 在方形内
        }
        return false;
    }

    public static boolean isCollisionRect2(Rect rect1, Rect rect2) {
        // Uses the same diagonal test as the ellipse check, classifying rect2's corners as inside
        // or outside rect1.
        boolean rect1CollisionRect2 = checkPointInRect(rect1, new Point(rect2.left, rect2.top)) != checkPointInRect(rect1, new Point(rect2.right, rect2.bottom))
                || checkPointInRect(rect1, new Point(rect2.left, rect2.bottom)) != checkPointInRect(rect1, new Point(rect2.right, rect2.top));
        // The result is also true when rect2 fully encloses rect1.
        boolean rect2CollisionRect1 = rect2.left <= rect1.left && rect2.right >= rect1.right && rect2.top <= rect1.top && rect2.bottom >= rect1.bottom;

        return rect1CollisionRect2 || rect2CollisionRect1;
    }

}
