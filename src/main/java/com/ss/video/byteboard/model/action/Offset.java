/*
 * Two public, mutable int coordinates, such as a transform's translation.
 */
package com.ss.video.byteboard.model.action;

public class Offset {
    public int x;
    public int y;

    public Offset(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
