/*
 * Holds one sampled stylus position with its timestamp and pressure. convertToNative copies these
 * four values into a native pen point, and create lets native code build one.
 */
package com.ss.video.byteboard.model.action;

import com.ss.video.byteboard.jni.NativeFunctions;
import com.whiteboard.base.CalledByNative;

public class PenPoint {
    public int x = 0;
    public int y = 0;
    public long timestamp = 0;
    public int pressure = 0;

    public PenPoint(int x, int y, long timestamp, int pressure) {
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
        this.pressure = pressure;
    }

    public long convertToNative() {
        // Each call creates a new native point, and this object keeps no reference to the handle.
        return NativeFunctions.nativeCreatePenPoint(this.x, this.y, this.timestamp, this.pressure);
    }

    @CalledByNative
    public static PenPoint create(int x, int y, long timestamp, int pressure) {
        return new PenPoint(x, y, timestamp, pressure);
    }
}
