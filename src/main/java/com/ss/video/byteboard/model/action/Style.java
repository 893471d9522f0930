/*
 * Bundles stroke color, width, dash flag and fill color for drawing actions. convertToNative
 * copies those four values into a native style via nativeCreateStyle, and native code builds
 * instances through create.
 */
package com.ss.video.byteboard.model.action;

import com.ss.video.byteboard.jni.NativeFunctions;
import com.whiteboard.base.CalledByNative;

public class Style {
    public int color = 0;
    public int width = 0;
    public boolean dash = false;
    public int fill_color = 0;

    /**
     * The two-argument form leaves dash false and fill_color 0.
     */
    public Style(int color, int width) {
        this.color = color;
        this.width = width;
    }

    public Style(int color, int width, boolean dash, int fill_color) {
        this.color = color;
        this.width = width;
        this.dash = dash;
        this.fill_color = fill_color;
    }

    public long convertToNative() {
        return NativeFunctions.nativeCreateStyle(this.color, this.width, this.dash, this.fill_color);
    }

    @CalledByNative
    public static Style create(int color, int width, boolean dash, int fill_color) {
        return new Style(color, width,dash,fill_color);
    }
}
