/*
 * Abstract base for every whiteboard object holder: subclasses supply the action, drawing, resize
 * handling, point hit tests and bounding box. isDrawable returns true unless a subclass overrides
 * it.
 */
package com.ss.video.byteboard.pipeline.render.holder;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.util.CollisionTool;

/**
 * 各类图形holder的基类
 */
public abstract class BaseHolder {
    public abstract BaseAction getAction();
    public abstract void draw(Canvas canvas);
    public abstract void onViewSizeChanged(int newWidth, int newHeight, Canvas canvas);
    public abstract boolean doCollisionWith(float x, float y);
    public abstract CollisionTool.SELECTMOTIONTYPE collisionWithPath(float x, float y);
    public abstract RectF getBoundingBox();
    //是否是可绘制的
    public boolean isDrawable() {
        return true;
    }
}
