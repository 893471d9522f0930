/*
 * Converts a drag into rectangle action events whose first corner is the touch-down point and
 * whose second corner is the current touch point. Nothing is emitted until the finger moves more
 * than 200 size units from the start on either axis. The first such move sends the start phase,
 * later moves are throttled by the time interval helper, and up or cancel sends finish only if
 * start was sent. Style, object ID and z-index are captured at down and shared by all phases of
 * the gesture.
 */
package com.ss.video.byteboard.pipeline.touch.generate;

import android.view.MotionEvent;
import android.view.View;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.model.action.Point;
import com.ss.video.byteboard.model.action.RectAction;
import com.ss.video.byteboard.model.action.Style;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.util.ObjectIDUtil;
import com.ss.video.byteboard.util.SizeUtil;
import com.ss.video.byteboard.util.interval.TimeInterval;

import java.util.HashMap;

public class RectActionGenerator implements IActionGenerator {

    private Style style;
    /**
     * Gates phases 1 and 2, so a tap or a short drag never creates a rectangle.
     */
    private boolean isStartGenerated = false;
    private final TimeInterval intervalHelper = new TimeInterval(40);

    private Point startPoint;
    private String objectID;
    private long zIndex;

    private void updateConfig() {
        // Shape width is truncated to int before it is compared with the cached style.
        int width = (int) BoardConfig.INS.edit().getShapeWidth();
        int color = BoardConfig.INS.edit().getShapeColor();
        if (style == null || width != style.width || color != style.color) {
            style = new Style(color, width);
        }
    }

    @Override
    public ActionsNodeEvent generate(View v, MotionEvent event, HashMap<String, String> selectUidMap) {
        int x = SizeUtil.pxToSizeWidth(event.getX());
        int y = SizeUtil.pxToSizeHeight(event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateConfig();
                objectID = ObjectIDUtil.generateObjectID();
                zIndex = ObjectIDUtil.generateZindex();

                // Reset on every down so start state from the previous gesture cannot leak into
                // this one.
                startPoint = new Point(x, y);
                isStartGenerated = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The test uses the larger of the two axis offsets. From a start at (100,100), a
                // move to (250,320) gives max(150,220)=220, which emits the start. A move to
                // (250,300) gives exactly 200, which does not.
                // A move with no down before it, as after a tool switch mid-gesture, starts nothing.
                if (!isStartGenerated && startPoint != null
                        && Math.max(Math.abs(x - startPoint.x),
                        Math.abs(y - startPoint.y)) > 200) {
                    isStartGenerated = true;
                    // Restarts the time helper so that phase-1 throttling counts from the start
                    // event.
                    intervalHelper.update();
                    // phase 0: start
                    // Returns before the phase-1 branch, so the move that triggers start never
                    // also emits a processing event.
                    return generateAction(x, y, 0);
                }
                if (isStartGenerated) {
                    // Moves the helper rejects fall through to the final return null.
                    if (intervalHelper.updateIfValid()) {
                        // phase 1: processing
                        return generateAction(x, y, 1);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // isStartGenerated is not cleared here; the next down resets it. Up or cancel
                // without a start falls out of the switch and returns null.
                if (isStartGenerated) {
                    // phase 2: finish
                    return generateAction(x, y, 2);
                }
        }
        return null;
    }

    @Override
    public ActionsNodeEvent destroy() {
        return null;
    }

    private ActionsNodeEvent generateAction(int x, int y, int phaseType) {
        RectAction action = new RectAction();
        // Every phase shares the same startPoint object. The corner names do not order the
        // coordinates: dragging up and left gives rightBottom smaller values than leftTop.
        action.leftTop = startPoint;
        action.rightBottom = new Point(x, y);
        action.style = style;
        action.objectID = objectID;
        action.updateTimestamp();
        action.phaseType = phaseType;
        action.zIndex = zIndex;
        return new ActionsNodeEvent(action);
    }
}
