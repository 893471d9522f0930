package com.ss.video.byteboard.util;

import android.graphics.RectF;

public class RectUtil {
    /**
     * The rectangle spanned by two opposite corners, given in either order.
     */
    public static RectF createRectF(float x1, float y1, float x2, float y2) {
        return new RectF(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
    }
}
