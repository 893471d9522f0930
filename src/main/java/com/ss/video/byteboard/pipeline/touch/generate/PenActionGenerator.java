/*
 * Turns the touch events of one freehand stroke into a series of pen action events. Touch-down
 * emits a start event, accepted moves emit processing events, and up, pointer-up or cancel emit a
 * finish event. Every event in a stroke shares the object ID, z-index and style captured at
 * touch-down. Coordinates are converted from pixels to board size units first, and isStarted drops
 * any event that arrives without a preceding down.
 */
package com.ss.video.byteboard.pipeline.touch.generate;

import android.view.MotionEvent;
import android.view.View;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.internal.WhiteBoardDrawer;
import com.ss.video.byteboard.model.action.PenAction;
import com.ss.video.byteboard.model.action.PenPoint;
import com.ss.video.byteboard.model.action.Style;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.model.page.UserCursorInfo;
import com.ss.video.byteboard.pipeline.PipeLineContext;
import com.ss.video.byteboard.util.ObjectIDUtil;
import com.ss.video.byteboard.util.SizeUtil;
import com.ss.video.byteboard.util.interval.DistanceInterval;

import java.util.HashMap;

public class PenActionGenerator implements IActionGenerator {
    /**
     * Caps the points in one stroke. count is 1 after down and moves only emit while it is below
     * 2500, so at most 2499 processing events follow the start point. Further moves return null.
     */
    private static final int MAX_COUNT = 2500;
    private DistanceInterval intervalHelper = new DistanceInterval(100);

    private Style style;
    /**
     * This can be null when the provider has no drawer, so down checks it before use.
     */
    private WhiteBoardDrawer whiteBoardDrawer;

    private String objectID;
    private long zIndex;
    /**
     * Set on down and cleared on finish. Moves or ups that arrive without a down therefore produce
     * nothing.
     */
    private boolean isStarted = false;

    private int count = 0;

    public PenActionGenerator(PipeLineContext pipeLineContext) {
        whiteBoardDrawer = pipeLineContext.getSenderDataProvider().getWhiteBoardDrawer();
    }

    @Override
    public ActionsNodeEvent generate(View v, MotionEvent event, HashMap<String, String> selectUidMap) {
        // Each phase carries board size units, not view pixels, because SizeUtil converts the
        // touch position first.
        int x = SizeUtil.pxToSizeWidth(event.getX());
        int y = SizeUtil.pxToSizeHeight(event.getY());

        ActionsNodeEvent nodeAction = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (whiteBoardDrawer != null) {
                    whiteBoardDrawer.sendChangeCursorState(UserCursorInfo.CursorShowState.kSimulate, UserCursorInfo.CursorType.kPen);
                }
                // Style is refreshed only at touch-down, so config changes made mid-stroke do not
                // affect the stroke being drawn.
                updateConfig();
                objectID = ObjectIDUtil.generateObjectID();
                zIndex = ObjectIDUtil.generateZindex();
                intervalHelper.update(x, y);
                count = 1;
                isStarted = true;
                // phase 0: start
                nodeAction = generateEvent(x, y, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that come before any down, or that the interval helper rejects, leave
                // nodeAction null.
                if (isStarted && intervalHelper.updateIfValid(x, y)) {
                    if (count < MAX_COUNT) {
                        count++;
                        // phase 1: processing
                        nodeAction = generateEvent(x, y, 1);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isStarted) {
                    // Resetting here means a stray later move or up does nothing until the next
                    // down starts a new stroke.
                    count = 0;
                    isStarted = false;
                    // phase 2: finish
                    nodeAction = generateEvent(x, y, 2);
                }
                break;
        }
        // Null tells the caller that this touch event produced nothing to emit.
        return nodeAction;
    }

    @Override
    public ActionsNodeEvent destroy() {
        return null;
    }

    private void updateConfig() {
        int width = (int) BoardConfig.INS.edit().getPenWidth();
        int color = BoardConfig.INS.edit().getPenColor();
        // The existing Style object is reused while width and color are unchanged. Width is
        // truncated to int, so a configured 3.7 becomes 3.
        if (style == null || width != style.width || color != style.color) {
            style = new Style(color, width);
        }
    }

    private ActionsNodeEvent generateEvent(int x,int y,int phase) {
        // One sequence value is used both as the point's time and as the action's timestamp.
        long timestamp = ObjectIDUtil.generateSequence();
        PenPoint point = new PenPoint(x, y, timestamp, 0);
        PenAction action = new PenAction(point, style);
        action.setObjectId(objectID);
        action.timestamp = timestamp;
        action.zIndex = zIndex;
        action.phaseType = phase;
        // Each event wraps a single-point action. Consumers link a stroke's points through the
        // shared objectID and phase.
        return new ActionsNodeEvent(action);
    }
}
