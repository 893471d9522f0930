/*
 * Holds a pen sample in pixel space with its timestamp and width, converting from board-space
 * PenPoint through SizeUtil.
 */
package com.ss.video.byteboard.pipeline.render.graphics;

import com.ss.video.byteboard.model.action.PenPoint;
import com.ss.video.byteboard.util.SizeUtil;

public class PenPointPx {
    public float x;
    public float y;
    public long timestamp;
    public float width;

    public PenPointPx() {
    }

    /**
     * Width is left at 0 here, and callers must set it.
     */
    public PenPointPx(PenPoint penPoint) {
        x = SizeUtil.sizeToPxWidth(penPoint.x);
        y = SizeUtil.sizeToPxHeight(penPoint.y);
        timestamp = penPoint.timestamp;
    }

    public PenPointPx(float x, float y, long timestamp, float width) {
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
        this.width = width;
    }
}
