/*
 * An x, y position held in two public, mutable int fields.
 */
package com.ss.video.byteboard.model.action;

public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
