/*
 * Wraps a LaserPen built from one LaserPenAction and forwards action access, drawing, style
 * updates and later actions to it. Selection is turned off: both hit tests report no hit, the
 * bounding box is null and resizing does nothing.
 */
package com.ss.video.byteboard.pipeline.render.holder;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.LaserPenAction;
import com.ss.video.byteboard.pipeline.render.graphics.LaserPen;
import com.ss.video.byteboard.util.CollisionTool;

/*
    激光笔，只支持绘制，不能扩展成collisionWithPath可选中的对象实体

 */
public class LaserPenHolder extends BaseHolder{
    /**
     * Created in the constructor and never reassigned, so every forwarded call reaches the same
     * LaserPen.
     */
    LaserPen laserPen;
    public LaserPenHolder(LaserPenAction action) {
        laserPen = new LaserPen(action);
    }
    public void upDateChangeStyle() {
        laserPen.upDateChangeStyle();
    }

    @Override
    public BaseAction getAction() {
        return laserPen.getAction();
    }

    @Override
    public void draw(Canvas canvas) {
        laserPen.draw(canvas);
    }

    @Override
    public void onViewSizeChanged(int newWidth, int newHeight, Canvas canvas) {

    }

    @Override
    public boolean doCollisionWith(float x, float y) {
        return false;
    }

    @Override
    public CollisionTool.SELECTMOTIONTYPE collisionWithPath(float x, float y) {
        return CollisionTool.SELECTMOTIONTYPE.NO;
    }

    @Override
    public RectF getBoundingBox() {
        // Callers that read the bounding box must handle null for this holder.
        return null;
    }
    /**
     * Passes each further action to the same LaserPen instead of creating a new one.
     */
    public void addAction(BaseAction action) {
        laserPen.addAction(action);
    }
}
