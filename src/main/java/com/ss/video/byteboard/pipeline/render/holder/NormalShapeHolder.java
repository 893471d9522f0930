/*
 * Picks a concrete shape in the constructor from the action's numeric type code, then forwards
 * every BaseHolder call to that shape: action access, point and path hit tests, bounding box,
 * resize and draw. The holder adds no state or logic of its own beyond that choice.
 */
package com.ss.video.byteboard.pipeline.render.holder;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.ss.video.byteboard.model.action.ArrowAction;
import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.CircleAction;
import com.ss.video.byteboard.model.action.ImageAction;
import com.ss.video.byteboard.model.action.LineAction;
import com.ss.video.byteboard.model.action.RectAction;
import com.ss.video.byteboard.pipeline.render.graphics.Arrow;
import com.ss.video.byteboard.pipeline.render.graphics.BaseShape;
import com.ss.video.byteboard.pipeline.render.graphics.Ellipse;
import com.ss.video.byteboard.pipeline.render.graphics.Image;
import com.ss.video.byteboard.pipeline.render.graphics.Rectangle;
import com.ss.video.byteboard.pipeline.render.graphics.Segment;
import com.ss.video.byteboard.util.CollisionTool;

/**
 * 按action类型创建对应的normal shape
 */
public class NormalShapeHolder extends BaseHolder {
    /**
     * Assigned only in the constructor; every override dereferences it.
     */
    private BaseShape shape;

    /**
     * Only type codes 1, 2, 3, 4 and 6 assign a shape, so callers must pass one of these. For any
     * other code shape stays null and the first forwarded call throws NullPointerException.
     */
    public NormalShapeHolder(BaseAction action) {
        switch (action.getActionType()) {
            case 1:
                // Each cast assumes the action's runtime class matches its type code; for example,
                // type 3 with an action that is not a RectAction throws ClassCastException.
                shape = new Segment((LineAction)action) ;
                break;
            case 2:
                shape = new Arrow((ArrowAction)action);
                break;
            case 3:
                shape = new Rectangle((RectAction)action);
                break;
            case 4:
                shape = new Ellipse((CircleAction) action);
                break;
            case 6: {
                shape = new Image((ImageAction)action);
                break;
            }
        }
    }

    @Override
    public BaseAction getAction() {
        return shape.getAction();
    }

    @Override
    public boolean doCollisionWith(float x, float y) {
        return shape.doCollisionWith(x, y);
    }

    @Override
    public RectF getBoundingBox() {
        return shape.getBoundingBox();
    }

    @Override
    public CollisionTool.SELECTMOTIONTYPE collisionWithPath(float x, float y) {
        return shape.collisionWithPath(x, y);
    }

    @Override
    public void onViewSizeChanged(int newWidth, int newHeight, Canvas canvas) {
        shape.onViewSizeChanged(newWidth, newHeight, canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        shape.draw(canvas);
    }
}
