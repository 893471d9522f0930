/*
 * Image view that shows one of two equal-size off-screen bitmaps while the pipeline draws into the
 * other. getBackCanvas returns the hidden canvas, and switchCurrentCanvas swaps which buffer is
 * shown and posts setImageBitmap to the main thread. Size changes are debounced through a
 * main-looper handler, which rebuilds both bitmaps and then notifies the listener. When the view
 * first goes from zero size to a real size, it also asks BoardPipeline for a page refresh.
 * In-progress shapes, kept in a map keyed by object ID, are drawn over the bitmap in onDraw.
 */
package com.ss.video.byteboard.pipeline.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ss.video.byteboard.pipeline.BoardPipeline;
import com.ss.video.byteboard.pipeline.render.holder.BaseHolder;
import com.ss.video.byteboard.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 这个类主要是为了管理白板的绘制
 * 使用两块bitmap/canvas交替绘制，也可以直接获取和操作canvas
 */
public class RenderView extends AppCompatImageView {
    private final LogUtil log = new LogUtil("general_panel");

    private final static int MSG_INVALID = 1;
    private final static int MSG_SIZE_CHANGE = 2;
    private final static int MSG_REFRESH_SHAPES = 3;

    /**
     * Start at -1 so the first measured size always counts as a change.
     */
    private int mWidth = -1;
    private int mHeight = -1;
    /**
     * All buffers stay null until rebuildCanvas runs, so getBackCanvas and getDrawCanvas return
     * null before the first resize.
     */
    private Bitmap mDrawBitmap1 = null;
    private Canvas mDrawCanvas1 = null;
    private Bitmap mDrawBitmap2 = null;
    private Canvas mDrawCanvas2 = null;
    /**
     * Point at whichever of the two buffers is currently shown.
     */
    private Bitmap drawBitmap = null;
    private Canvas drawCanvas = null;
    /**
     * ConcurrentHashMap, so iterating values in onDraw does not throw if entries are put or
     * removed during the loop.
     */
    private final Map<String, BaseHolder> ongoingShapeHolder = new ConcurrentHashMap<>();

    public RenderView(Context context) {
        super(context);
    }

    public RenderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RenderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOngoingShapeHolder(String objectID, BaseHolder holder) {
        // Only the text before the first '#' is the key, so "a#1" and "a#2" share one entry. An
        // empty ID, one starting with '#', or one made only of '#' is ignored. Unlike
        // TemporaryRenderView, no redraw is requested here.
        String[] stringList = objectID.split("#");
        if (stringList.length > 0 && !TextUtils.isEmpty(stringList[0])) {
            if (holder == null) {
                ongoingShapeHolder.remove(stringList[0]);
            } else {
                ongoingShapeHolder.put(stringList[0], holder);
            }
        }
    }

    public int getOngoingShapesSize() {
        return ongoingShapeHolder.size();
    }

    public void clearOngoingShapes() {
        if (ongoingShapeHolder.size() > 0) {
            ongoingShapeHolder.clear();
        }
    }

    private void checkDrawOngoingShape(Canvas canvas) {
        for (BaseHolder item : ongoingShapeHolder.values()) {
            item.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so ongoing shapes lie over the shown bitmap.
        checkDrawOngoingShape(canvas);
    }

    /**
     * Synchronized with switchCurrentCanvas so the answer matches a consistent current buffer.
     * Before the canvases exist, drawCanvas equals mDrawCanvas1 (both null), so this returns
     * mDrawCanvas2, which is also null.
     */
    public synchronized Canvas getBackCanvas() {
        if (drawCanvas == mDrawCanvas1) {
            return mDrawCanvas2;
        } else {
            return mDrawCanvas1;
        }
    }

    public Canvas getDrawCanvas() {
        return drawCanvas;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        log.d("onSizeChanged newWidth=" + w + ", newHeight=" + h);
        // Each size callback restarts a 10 ms timer, so a burst of callbacks leads to one resize.
        if (w != mWidth || h != mHeight) {
            mainHandler.removeMessages(MSG_SIZE_CHANGE);
            mainHandler.sendEmptyMessageDelayed(MSG_SIZE_CHANGE, 10);
        }
        // A page refresh is scheduled only when the view goes from zero size to a real size. Its
        // 30 ms delay lets the 10 ms resize rebuild the canvases first.
        if (w > 0 && h > 0 && (oldw <= 0 || oldh <= 0)) {
            mainHandler.removeMessages(MSG_REFRESH_SHAPES);
            mainHandler.sendEmptyMessageDelayed(MSG_REFRESH_SHAPES, 30);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // Posted Runnables, such as the one in switchCurrentCanvas, run inside
            // super.dispatchMessage; their what is 0, so they match no case.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_INVALID:
                    setImageBitmap(drawBitmap);
                    break;
                case MSG_SIZE_CHANGE:
                    resizeBoardView();
                    break;
                case MSG_REFRESH_SHAPES:
                    BoardPipeline.ins.requestRefreshPage();
                    break;
            }
        }
    };

    private void resizeBoardView() {
        int destWidth = getMeasuredWidth();
        int destHeight = getMeasuredHeight();
        // Reads the measured size when the message is handled rather than the size passed to
        // onSizeChanged, and does nothing if it is unchanged.
        // The size is stored and reported only once both buffers exist at it, so a size whose
        // buffers could not be made (zero, or out of memory) is tried again on the next change.
        if ((mWidth != destWidth || mHeight != destHeight) && rebuildCanvas(destWidth, destHeight)) {
            mWidth = destWidth;
            mHeight = destHeight;
            if (listener != null) {
                listener.onViewSizeChanged(mWidth, mHeight);
            }
        }
    }

    private synchronized boolean rebuildCanvas(int width, int height) {
        try {
            // Both buffers are recreated blank at the new size, so earlier content is dropped and
            // the shown buffer resets to the first one. The old pair stays until both are made.
            Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Bitmap bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            mDrawBitmap1 = bitmap1;
            mDrawCanvas1 = new Canvas(mDrawBitmap1);
            mDrawBitmap2 = bitmap2;
            mDrawCanvas2 = new Canvas(mDrawBitmap2);
            drawBitmap = mDrawBitmap1;
            drawCanvas = mDrawCanvas1;
            return true;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            LogUtil.E("doodle_view_oom, hardware_accelerate: " + isHardwareAccelerated(), e);
            return false;
        }
    }

    public synchronized void switchCurrentCanvas() {
        log.d("switchCurrentCanvas");
        if (drawCanvas == mDrawCanvas1) {   //当前的在1的时候，下一个就是画2
            drawBitmap = mDrawBitmap2;
            drawCanvas = mDrawCanvas2;
        } else {    //反之
            drawBitmap = mDrawBitmap1;
            drawCanvas = mDrawCanvas1;
        }

        // Posted at the front of the main queue so the newly chosen bitmap is shown before other
        // pending messages run.
        mainHandler.postAtFrontOfQueue(() -> setImageBitmap(drawBitmap));
    }

    private OnViewSizeChangedListener listener;

    public void setListener(OnViewSizeChangedListener listener) {
        this.listener = listener;
    }

    public interface OnViewSizeChangedListener {
        void onViewSizeChanged(int newWidth, int newHeight);
    }

    /**
     * Uses postInvalidate, so it may be called from any thread to repaint the ongoing shapes in
     * onDraw.
     */
    public void viewUpdate() {
        postInvalidate();
    }
}
