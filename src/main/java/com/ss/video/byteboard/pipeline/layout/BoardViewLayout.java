/*
 * Hosts the whiteboard's layered views: a background image, a render view, a temporary render view
 * and a touch view. All four come from one inflated layout, which is added as this layout's single
 * child. Background color, scale type and image changes are posted to the view's queue so they run
 * on the UI thread. On a size change the child is removed at once and re-added about 15 ms later
 * through a main-thread handler, and a burst of changes collapses into one re-add. release cancels
 * any pending re-add and detaches the layout from its parent.
 */
package com.ss.video.byteboard.pipeline.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.ImageInfo;
import com.ss.video.byteboard.pipeline.render.view.RenderView;
import com.ss.video.byteboard.pipeline.render.view.TemporaryRenderView;
import com.ss.video.byteboard.pipeline.touch.view.TouchView;
import com.ss.video.byteboard.util.interval.BitmapUtils;
import com.ss.video.byteboard.whiteboard.R;

public class BoardViewLayout extends FrameLayout {

    public BoardViewLayout(@NonNull Context context) {
        this(context, null);
    }

    public BoardViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and init inflates the child views, so the view fields are set
     * before the constructor returns.
     */
    public BoardViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Set by release and checked by the delayed re-add, so a released layout does not get its
     * child back; volatile makes the write visible to the main thread.
     */
    private volatile boolean isReleased = false;
    /**
     * Inflated root holding the four views; it is the only direct child, removed and re-added on
     * each size change.
     */
    private View subRootView;
    private RenderView renderView = null;
    private ImageView backGroundView = null;
    private TemporaryRenderView renderViewTemporary = null;
    private TouchView touchView = null;

    /**
     * Public but run from the constructor; calling it again would inflate a second root, replace
     * the view references and add another child.
     */
    public void init() {
        subRootView = View.inflate(getContext(), R.layout.layout_white_board, null);
        backGroundView = subRootView.findViewById(R.id.background_image_view);
        renderView = subRootView.findViewById(R.id.render_view);
        renderViewTemporary = subRootView.findViewById(R.id.render_view_temporary);
        touchView = subRootView.findViewById(R.id.touch_view);
        // Layout params come from the shared board config, the same source the resize re-add uses,
        // so both additions size the root the same way.
        addView(subRootView, BoardConfig.INS.ui().getBoardLayoutParams());
    }

    /**
     * Applies only color and scale type and leaves the current image as it is. A null info makes
     * the background fully transparent. Fill types other than 0, 1 and 2 keep the previous scale
     * type; for example, fill type 1 gives FIT_CENTER.
     */
    public void setBackgroundColor(BackgroundInfo backgroundInfo) {
        if (backgroundInfo == null) {
            // Posted rather than applied directly, so callers on other threads still change the
            // ImageView on the UI thread.
            post(() -> backGroundView.setBackgroundColor(Color.parseColor("#00FFFFFF")));
        } else {
            post(() -> {
                if (backgroundInfo.getBkImageFillType() == BackgroundInfo.BG_FILL_TYPE_FILL) {
                    backGroundView.setScaleType(ImageView.ScaleType.FIT_XY);
                } else if (backgroundInfo.getBkImageFillType() == BackgroundInfo.BG_FILL_TYPE_CENTER) {
                    backGroundView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else if (backgroundInfo.getBkImageFillType() == BackgroundInfo.BG_FILL_TYPE_HIDDEN) {
                    backGroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                backGroundView.setBackgroundColor(backgroundInfo.getBkColor());
            });
        }
    }

    /**
     * Sets color, scale type and image in one posted task so they apply together. Null background
     * info gives a transparent color but keeps the previous scale type. A null image info, or one
     * with a null or empty path, clears the bitmap.
     */
    public void setBackgroundInfo(BackgroundInfo backgroundInfo, ImageInfo imageInfo) {
        post(() -> {
            if (backgroundInfo == null) {
                backGroundView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            } else {
                if (backgroundInfo.getBkImageFillType() == BackgroundInfo.BG_FILL_TYPE_FILL) {
                    backGroundView.setScaleType(ImageView.ScaleType.FIT_XY);
                } else if (backgroundInfo.getBkImageFillType() == BackgroundInfo.BG_FILL_TYPE_CENTER) {
                    backGroundView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else if (backgroundInfo.getBkImageFillType() == BackgroundInfo.BG_FILL_TYPE_HIDDEN) {
                    backGroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                if (backgroundInfo != null) {
                    backGroundView.setBackgroundColor(backgroundInfo.getBkColor());
                }
            }
            if (imageInfo == null) {
                backGroundView.setImageBitmap(null);
            } else {
                if (imageInfo.getPath() != null && !imageInfo.getPath().isEmpty()) {
                    // Decoding happens inside the posted task, so it runs on the UI thread.
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFd(imageInfo.getPath());
                    backGroundView.setImageBitmap(bitmap);
                } else {
                    backGroundView.setImageBitmap(null);
                }
            }
        });
    }

    /**
     * Unlike setBackgroundInfo, an image whose path is null or empty leaves the current bitmap in
     * place; only a null image clears it.
     */
    public void setBackgroundImage(ImageInfo image) {
        if (image == null) {
            post(() -> backGroundView.setImageBitmap(null));
        } else {
            post(() -> {
                if (image.getPath() != null && !image.getPath().isEmpty()) {
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFd(image.getPath());
                    backGroundView.setImageBitmap(bitmap);
                }
            });
        }
    }

    public RenderView getRenderView() {
        return renderView;
    }

    public TemporaryRenderView getRenderViewTemporary() {
        return renderViewTemporary;
    }

    /**
     * Main-looper handler used only for the deferred re-add after a size change.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable resizeBoardRunnable = new Runnable() {
        @Override
        public void run() {
            if(!isReleased)
                addView(subRootView, BoardConfig.INS.ui().getBoardLayoutParams());
        }
    };
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the root now and re-adding it after a delay lays it out again at the new size.
        // Removing pending callbacks first means three size changes within 15 ms end in a single
        // re-add, 15 ms after the last one.
        removeAllViews();
        mainHandler.removeCallbacks(resizeBoardRunnable);
        mainHandler.postDelayed(resizeBoardRunnable, 15);
    }

    public void release() {
        // The flag is set before callbacks are removed, so any re-add that still runs finds the
        // layout released and does nothing. The layout's own child is not removed here.
        isReleased = true;
        mainHandler.removeCallbacks(resizeBoardRunnable);
        ViewGroup viewGroup = (ViewGroup) this.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
    }

    /**
     * Builds the layout with the parent's context, attaches it filling the parent, and registers
     * its render view in the shared UI config. It adds a view, so it must run on the UI thread.
     */
    public static BoardViewLayout create(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        BoardViewLayout boardViewLayout = new BoardViewLayout(context);
        viewGroup.addView(boardViewLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        BoardConfig.INS.ui().setRenderView(boardViewLayout.getRenderView());
        return boardViewLayout;
    }

    public TouchView getTouchView() {
        return touchView;
    }

}
