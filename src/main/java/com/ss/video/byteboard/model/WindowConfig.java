/*
 * Settings for binding a whiteboard to an Android container. A copy shares the same container view
 * object.
 */
package com.ss.video.byteboard.model;

import android.view.ViewGroup;

public class WindowConfig {
    public static final int RENDER_MODE_FILL = 0;
    public static final int RENDER_MODE_FIT = 1;
    public static final int RENDER_MODE_HIDDEN = 2;

    public ViewGroup whiteboardContainer;
    public int renderMode = RENDER_MODE_FILL;
    /**
     * Defaults to widescreen, about 1.778.
     */
    public float aspectRatio = 16f / 9f;

    public WindowConfig(ViewGroup whiteboardContainer) {
        this.whiteboardContainer = whiteboardContainer;
    }

    public WindowConfig copy() {
        // The new config points to the same ViewGroup. Only the two primitive settings are
        // duplicated.
        WindowConfig windowConfig = new WindowConfig(this.whiteboardContainer);
        windowConfig.renderMode = this.renderMode;
        windowConfig.aspectRatio = this.aspectRatio;
        return windowConfig;
    }
}
