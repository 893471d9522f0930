/*
 * Plain View that paints only in-progress shapes. Holders are stored in a concurrent map keyed by
 * the part of the object ID before the first '#', and onDraw draws each one in turn. Unlike
 * RenderView it keeps no bitmaps, and every change to the map schedules a redraw.
 */
package com.ss.video.byteboard.pipeline.render.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ss.video.byteboard.pipeline.render.holder.BaseHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 这个类主要是用来画当前正在绘制的对象
 */
public class TemporaryRenderView extends View {
    public TemporaryRenderView(Context context) {
        this(context, null);
    }

    public TemporaryRenderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemporaryRenderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Map<String, BaseHolder> ongoingShapeHolder = new ConcurrentHashMap<>();

    public void setOngoingShapeHolder(String objectID, BaseHolder holder) {
        // A null holder removes the entry. An empty ID or one starting with '#' leaves the map
        // unchanged but still triggers a redraw.
        String[] stringList = objectID.split("#");
        if (stringList.length > 0 && !TextUtils.isEmpty(stringList[0])) {
            if (holder == null) {
                ongoingShapeHolder.remove(stringList[0]);
            } else {
                ongoingShapeHolder.put(stringList[0], holder);
            }
        }
        viewUpdate();
    }

    public void clearOngoingShapes() {
        // A redraw is requested only when there was something to clear.
        if (ongoingShapeHolder.size() > 0) {
            ongoingShapeHolder.clear();
            viewUpdate();
        }
    }

    public void viewUpdate() {
        // postInvalidate lets callers on any thread schedule onDraw.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        checkDrawOngoingShape(canvas);
    }

    /**
     * Iterating the concurrent map's values tolerates holders being added or removed while
     * drawing.
     */
    private void checkDrawOngoingShape(Canvas canvas) {
        for (BaseHolder item : ongoingShapeHolder.values()) {
            item.draw(canvas);
        }
    }
}
