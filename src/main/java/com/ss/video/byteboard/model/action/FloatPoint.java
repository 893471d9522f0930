/*
 * A mutable pair of double coordinates.
 */
package com.ss.video.byteboard.model.action;

public class FloatPoint {
    public double x = 1.0f;
    public double y = 1.0f;

    public FloatPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
