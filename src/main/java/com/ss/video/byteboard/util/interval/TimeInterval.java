/*
 * Rate-limits events by wall-clock milliseconds, with a default gap of 1000. lastTimestamp starts
 * at 0, so the first updateIfValid passes. update records the current time unconditionally.
 */
package com.ss.video.byteboard.util.interval;

public class TimeInterval {

    private int interval = 1000;
    private long lastTimestamp;

    public TimeInterval() {
    }

    public TimeInterval(int interval) {
        this.interval = interval;
    }

    public void update() {
        lastTimestamp = System.currentTimeMillis();
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isValid(long currentTimestamp) {
        // The check is strict: a gap of exactly 1000 ms fails the default interval, and 1001 ms
        // passes.
        return currentTimestamp - lastTimestamp > interval;
    }

    public boolean updateIfValid() {
        long currentTimestamp = System.currentTimeMillis();
        if (isValid(currentTimestamp)) {
            lastTimestamp = currentTimestamp;
            return true;
        }
        return false;
    }
}
