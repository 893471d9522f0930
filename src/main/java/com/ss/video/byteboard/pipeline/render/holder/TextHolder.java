/*
 * Wraps one Text shape created from a TextAction and forwards every BaseHolder call to it. This
 * lets text be drawn, hit-tested, bounded and resized through the same interface as the other
 * shapes.
 */
package com.ss.video.byteboard.pipeline.render.holder;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.TextAction;
import com.ss.video.byteboard.pipeline.render.graphics.Text;
import com.ss.video.byteboard.util.CollisionTool;

/**
 * 文字对象的holder
 */
public class TextHolder extends BaseHolder {
    /**
     * Created once in the constructor and never reassigned, so every call reaches the same Text.
     */
    private Text textShape;

    public TextHolder(TextAction action) {
        textShape = new Text(action);
    }

    @Override
    public BaseAction getAction() {
        return textShape.getAction();
    }

    @Override
    public boolean doCollisionWith(float x, float y) {
        return textShape.doCollisionWith(x, y);
    }

    @Override
    public CollisionTool.SELECTMOTIONTYPE collisionWithPath(float x, float y) {
        return textShape.collisionWithPath(x, y);
    }

    @Override
    public RectF getBoundingBox() {
        return textShape.getBoundingBox();
    }

    @Override
    public void draw(Canvas canvas) {
        textShape.draw(canvas);
    }

    @Override
    public void onViewSizeChanged(int newWidth, int newHeight, Canvas canvas) {
        textShape.onViewSizeChanged(newWidth, newHeight, canvas);
    }
}
