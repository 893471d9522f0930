/*
 * Filters points by straight-line distance from the last recorded point, which starts at (0,0),
 * with a default threshold of 30. updateIfValid records only points that pass, while update
 * records any point.
 */
package com.ss.video.byteboard.util.interval;

public class DistanceInterval {

    private int interval = 30;
    private int lastX;
    private int lastY;

    public DistanceInterval() {
    }

    public DistanceInterval(int interval) {
        this.interval = interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void update(int x, int y) {
        lastX = x;
        lastY = y;
    }

    public boolean isValid(int x, int y) {
        // The check is strict: from (0,0), the point (18,24) is exactly 30 away and fails the
        // default threshold.
        return Math.hypot(x - lastX, y - lastY) > interval;
    }

    public boolean updateIfValid(int x, int y) {
        if (isValid(x, y)) {
            lastX = x;
            lastY = y;
            return true;
        }
        return false;
    }
}
