/*
 * Builds circle actions from one drag gesture, treating the start and current touch as opposite
 * corners of a bounding box. DOWN records the start point, a new object ID, a z-index and the
 * current shape style without emitting. The first MOVE more than 200 units from the start on
 * either axis emits phase 0, later moves emit phase 1 throttled by a TimeInterval of 40, and UP or
 * CANCEL emits phase 2 only after phase 0. Before emitting, a corner too close to the start is
 * pushed out so the box never collapses below the stroke width.
 */
package com.ss.video.byteboard.pipeline.touch.generate;

import android.view.MotionEvent;
import android.view.View;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.model.action.CircleAction;
import com.ss.video.byteboard.model.action.Point;
import com.ss.video.byteboard.model.action.Style;
import com.ss.video.byteboard.model.action.Transform;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.util.ObjectIDUtil;
import com.ss.video.byteboard.util.SizeUtil;
import com.ss.video.byteboard.util.interval.TimeInterval;

import java.util.HashMap;

public class CircleActionGenerator implements IActionGenerator {
    private Style style;
    private long zIndex;
    private String objectID;
    private Point startPoint;
    private final TimeInterval intervalHelper = new TimeInterval(40);
    private boolean isStartGenerated = false;

    /**
     * Reuses the previous Style unless width or color changed, so generateAction always has a
     * non-null style after DOWN.
     */
    private void updateConfig() {
        int width = (int) BoardConfig.INS.edit().getShapeWidth();
        int color = BoardConfig.INS.edit().getShapeColor();

        if (style == null || width != style.width || color != style.color) {
            style = new Style(color, width);
        }
    }

    @Override
    public ActionsNodeEvent generate(View v, MotionEvent event, HashMap<String, String> shapes) {
        // Converted to board units, so both the threshold and the size clamp below use those
        // units.
        int x = SizeUtil.pxToSizeWidth(event.getX());
        int y = SizeUtil.pxToSizeHeight(event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                updateConfig();
                objectID = ObjectIDUtil.generateObjectID();
                zIndex = ObjectIDUtil.generateZindex();
                startPoint = new Point(x, y);
                isStartGenerated = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // start begin
                // A move with no down before it, as after a tool switch mid-gesture, starts nothing.
                if (!isStartGenerated && startPoint != null &&
                        (Math.max(Math.abs(x - startPoint.x), Math.abs(y - startPoint.y)) > 200)) {
                    isStartGenerated = true;
                    // Starts the phase-1 throttle from the phase-0 emission.
                    intervalHelper.update();
                    return generateAction(x, y, 0);
                }
                // states changed
                else if (isStartGenerated && intervalHelper.updateIfValid()) {
                    return generateAction(x, y, 1);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Without a prior phase 0 the gesture leaves no circle.
                if (isStartGenerated) {
                    return generateAction(x, y, 2);
                }
                break;
            }
        }
        return null;
    }

    @Override
    public ActionsNodeEvent destroy() {
        return null;
    }

    private ActionsNodeEvent generateAction(int x, int y, int phaseType) {
        CircleAction circleAction = new CircleAction();
        // leftTop is always the gesture start, so when the drag goes up or left rightBottom lies
        // above or left of it.
        circleAction.leftTop = startPoint;

        int w = startPoint.x - x;
        int h = startPoint.y - y;

        // Example with style.width 5 and start x 100: touch x 104 gives w = -4, within 10 and not
        // positive, so x becomes 111; touch x 95 gives w = 5, so x becomes 89.
        if (Math.abs(w) <= 2 * style.width) {
            if (w <= 0) {
                x = startPoint.x + 1 + 2 * style.width;
            } else {
                x = startPoint.x - 1 - 2 * style.width;
            }
        }

        // Same clamp on the vertical axis, using the start y.
        if (Math.abs(h) <= 2 * style.width) {
            if (h <= 0) {
                y = startPoint.y + 1 + 2 * style.width;
            } else {
                y = startPoint.y - 1 - 2 * style.width;
            }
        }

        circleAction.rightBottom = new Point(x, y);
        circleAction.style = style;
        circleAction.objectID = objectID;
        circleAction.updateTimestamp();
        circleAction.phaseType = phaseType;
        circleAction.zIndex = zIndex;
        // Each emitted action gets a new default Transform.
        circleAction.transform = new Transform();

        return new ActionsNodeEvent(circleAction);
    }
}
