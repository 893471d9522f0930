/*
 * A point in pixel space; fromPoint scales a board-space Point through SizeUtil's width and height
 * conversions.
 */
package com.ss.video.byteboard.pipeline.render.graphics;

import com.ss.video.byteboard.model.action.Point;
import com.ss.video.byteboard.util.SizeUtil;

public class PointPx {
    public float x;
    public float y;
    public PointPx(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static PointPx fromPoint(Point point) {
        return new PointPx(SizeUtil.sizeToPxWidth(point.x), SizeUtil.sizeToPxHeight(point.y));
    }
}
