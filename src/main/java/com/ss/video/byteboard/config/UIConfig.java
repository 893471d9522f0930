/*
 * Holds view state (context, window config, render view and scale) and computes layout params that
 * size the render view inside the whiteboard container. The size follows the window's aspect ratio
 * and render mode. Sizes come from measured dimensions, which read 0 before layout has run. In
 * that case getBoardLayoutParams falls back to MATCH_PARENT.
 */
package com.ss.video.byteboard.config;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.video.byteboard.model.WindowConfig;

public class UIConfig {
    private Context context;
    private WindowConfig windowConfig;
    private View renderView;
    private float scale;

    public View getRenderView() {
        return renderView;
    }

    public void setRenderView(View renderView) {
        this.renderView = renderView;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public WindowConfig getWindowConfig() {
        return windowConfig;
    }

    public void setWindowConfig(WindowConfig windowConfig) {
        this.windowConfig = windowConfig;
    }

    public int getBoardContainerWidth() {
        // Returns 0 when there is no config or container, and also before the container has been
        // measured.
        return windowConfig != null && windowConfig.whiteboardContainer != null ? windowConfig.whiteboardContainer.getMeasuredWidth() : 0;
    }

    public int getBoardContainerHeight() {
        return windowConfig != null && windowConfig.whiteboardContainer != null ? windowConfig.whiteboardContainer.getMeasuredHeight() : 0;
    }

    public int getBoardViewWidth() {
        return renderView != null ? renderView.getMeasuredWidth() : 0;
    }

    public int getBoardViewHeight() {
        return renderView != null ? renderView.getMeasuredHeight() : 0;
    }

    public FrameLayout.LayoutParams getBoardLayoutParams() {
        int containerWidth = getBoardContainerWidth();
        int containerHeight = getBoardContainerHeight();
        int renderWidth, renderHeight, leftMargin = 0, topMargin = 0;
        // The container size is nonzero only when windowConfig is non-null, so the field reads in
        // this condition and below never run on a null config. An aspectRatio of 0 is excluded
        // here before it is used as a divisor.
        if (containerWidth == 0 || containerHeight == 0
                || windowConfig.aspectRatio == 0 || windowConfig.renderMode == WindowConfig.RENDER_MODE_FILL
        ) {
            return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        // The 1.0f factor forces float division. For example, 1000 by 500 gives 2.0 rather than an
        // integer quotient.
        float renderContainerRatio = containerWidth * 1.0f / containerHeight;
        // Render mode 2 fills the container and crops; other modes fit inside it
        if (windowConfig.renderMode != WindowConfig.RENDER_MODE_HIDDEN) {
            // Fit case: a container wider than the target ratio keeps its full height and is
            // letterboxed at the sides. For a 1000x500 container with aspect 1.5, the height is
            // 500, the width is 750 and leftMargin is (1000-750)/2=125.
            if (renderContainerRatio > windowConfig.aspectRatio) {
                renderHeight = containerHeight;
                renderWidth = (int) (renderHeight * windowConfig.aspectRatio);
                leftMargin = (containerWidth - renderWidth) / 2;
            } else {
                renderWidth = containerWidth;
                renderHeight = (int) (renderWidth / windowConfig.aspectRatio);
                topMargin = (containerHeight - renderHeight) / 2;
            }
        } else {
            // Fill case: the view overflows the container on one axis instead. With the same
            // 1000x500 container and aspect 1.5, the width is 1000 and the height is
            // (int)666.67=666. topMargin is (500-666)/2=-83, and the negative margin centers the
            // overflow.
            if (renderContainerRatio > windowConfig.aspectRatio) {
                renderWidth = containerWidth;
                renderHeight = (int) (renderWidth / windowConfig.aspectRatio);
                topMargin = (containerHeight - renderHeight) / 2;
            } else {
                renderHeight = containerHeight;
                renderWidth = (int) (renderHeight * windowConfig.aspectRatio);
                leftMargin = (containerWidth - renderWidth) / 2;
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(renderWidth, renderHeight);
        // Only the left and top margins are set, because the explicit width and height already fix
        // the size. Either margin can be negative in the fill case.
        params.setMargins(leftMargin, topMargin, 0, 0);

        return params;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
