/*
 * Builds straight-line actions from one drag gesture, from the DOWN position to the current touch.
 * DOWN records the start point, a new object ID, a z-index and the current shape style without
 * emitting. The first MOVE more than 200 units away on either axis emits phase 0; later moves emit
 * phase 1, throttled by a TimeInterval of 40; UP or CANCEL emits phase 2 only after phase 0. Every
 * action of a gesture carries the same ID, z-index, style and start point.
 */
package com.ss.video.byteboard.pipeline.touch.generate;

import android.view.MotionEvent;
import android.view.View;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.model.action.LineAction;
import com.ss.video.byteboard.model.action.Point;
import com.ss.video.byteboard.model.action.Style;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.util.ObjectIDUtil;
import com.ss.video.byteboard.util.SizeUtil;
import com.ss.video.byteboard.util.interval.TimeInterval;

import java.util.HashMap;

public class LineActionGenerator implements IActionGenerator {
    private Style style;
    private long zIndex;
    private String objectID;
    private Point startPoint;
    private final TimeInterval intervalHelper = new TimeInterval(40);
    private boolean isStartGenerated = false;

    /**
     * Keeps the previous Style unless width or color changed; width is truncated to int.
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
        // Converted to board units, so the 200 threshold is in those units.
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
                // A gesture that never crossed the threshold leaves no line.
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
        // No state is pending between events, so switching modes flushes nothing.
        return null;
    }

    private ActionsNodeEvent generateAction(int x, int y, int phaseType) {
        LineAction action = new LineAction();
        // Shares the start Point object across all actions of the gesture.
        action.startPoint = startPoint;
        action.endPoint = new Point(x, y);
        action.style = style;
        action.objectID = objectID;
        action.zIndex = zIndex;
        action.updateTimestamp();
        action.phaseType = phaseType;

        return new ActionsNodeEvent(action);
    }
}
