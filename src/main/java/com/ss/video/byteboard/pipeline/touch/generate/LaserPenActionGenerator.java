/*
 * Turns laser-pointer touches into single-point LaserPenAction events marked not to render, and
 * only while cursor sync is enabled in the edit config. DOWN starts a stroke, asks the drawer to
 * change cursor state and emits phase 0. MOVE emits phase 1 only after the point has moved beyond
 * a DistanceInterval of 100, up to MAX_COUNT events per stroke. UP, CANCEL or POINTER_UP ends a
 * started stroke with phase 2.
 */
package com.ss.video.byteboard.pipeline.touch.generate;

import android.view.MotionEvent;
import android.view.View;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.internal.WhiteBoardDrawer;
import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.LaserPenAction;
import com.ss.video.byteboard.model.action.PenPoint;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.model.page.UserCursorInfo;
import com.ss.video.byteboard.pipeline.PipeLineContext;
import com.ss.video.byteboard.util.ObjectIDUtil;
import com.ss.video.byteboard.util.SizeUtil;
import com.ss.video.byteboard.util.interval.DistanceInterval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LaserPenActionGenerator implements IActionGenerator {
    /**
     * DOWN sets count to 1, so at most 2499 MOVE events follow; further moves are dropped until
     * the stroke ends.
     */
    private static final int MAX_COUNT = 2500;
    private DistanceInterval intervalHelper = new DistanceInterval(100);
    private WhiteBoardDrawer whiteBoardDrawer;
    private boolean isStarted = false;
    private int count = 0;

    public LaserPenActionGenerator(PipeLineContext pipeLineContext) {
        // Looked up once at construction; it may be null, which only skips the cursor state call
        // on DOWN.
        this.whiteBoardDrawer = pipeLineContext.getSenderDataProvider().getWhiteBoardDrawer();
    }

    @Override
    public ActionsNodeEvent generate(View v, MotionEvent event, HashMap<String, String> shapes) {
        // Checked on every event, so disabling sync mid-stroke stops all further events, including
        // the closing phase 2.
        if (!BoardConfig.INS.edit().isEnableCursorSync()) {
            return null;
        }

        int x = SizeUtil.pxToSizeWidth(event.getX());
        int y = SizeUtil.pxToSizeHeight(event.getY());

        ActionsNodeEvent actionsNodeEvent = null;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Seeds the distance reference with the DOWN position so the first move is
                // measured from there.
                intervalHelper.update(x, y);
                count = 1;
                isStarted = true;
                if (whiteBoardDrawer != null) {
                    whiteBoardDrawer.sendChangeCursorState(UserCursorInfo.CursorShowState.kShow, UserCursorInfo.CursorType.kLaserPen);
                }
                actionsNodeEvent = generateEvent(x, y, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                // isStarted rejects moves that arrive with no preceding DOWN or after the stroke
                // ended.
                if (isStarted && intervalHelper.updateIfValid(x, y)) {
                    if (count < MAX_COUNT) {
                        ++count;
                        actionsNodeEvent = generateEvent(x, y, 1);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // getAction() packs the pointer index into higher bits, so this case matches a
            // pointer-up only for pointer index 0.
            case MotionEvent.ACTION_POINTER_UP:
                if (isStarted) {
                    isStarted = false;
                    count = 0;
                    actionsNodeEvent = generateEvent(x, y, 2);
                }
                break;
        }

        return actionsNodeEvent;
    }

    @Override
    public ActionsNodeEvent destroy() {
        return null;
    }

    private ActionsNodeEvent generateEvent(int x, int y, int phaseType) {
        // The point's timestamp slot takes a value from ObjectIDUtil.generateSequence().
        long timestamp = ObjectIDUtil.generateSequence();
        PenPoint penPoint = new PenPoint(x, y, timestamp, 0);
        List<BaseAction> actionList = new ArrayList<>();
        LaserPenAction laserPenAction = new LaserPenAction(penPoint);
        laserPenAction.phaseType = phaseType;
        actionList.add(laserPenAction);

        ActionsNodeEvent actionsNodeEvent = new ActionsNodeEvent(actionList);
        actionsNodeEvent.setNeedRender(false);
        return actionsNodeEvent;
    }
}
