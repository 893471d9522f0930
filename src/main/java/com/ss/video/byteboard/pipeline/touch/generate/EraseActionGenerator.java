/*
 * Produces erase actions by hit-testing touch positions against a copy of the finished shape
 * holders taken on DOWN. A holder that is hit is removed from the copy, so each shape is reported
 * at most once per gesture, and all hits from one test go into one EraseAction with its own new
 * object ID. DOWN and MOVE are throttled by a TimeInterval of 20; other touch actions produce
 * nothing. Positions are raw view coordinates, not converted by SizeUtil.
 */
package com.ss.video.byteboard.pipeline.touch.generate;

import android.view.MotionEvent;
import android.view.View;

import com.ss.video.byteboard.model.action.EraseAction;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.pipeline.PipeLineContext;
import com.ss.video.byteboard.pipeline.render.RenderDataProvider;
import com.ss.video.byteboard.pipeline.render.holder.BaseHolder;
import com.ss.video.byteboard.util.ObjectIDUtil;
import com.ss.video.byteboard.util.interval.TimeInterval;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EraseActionGenerator implements IActionGenerator {
    private RenderDataProvider renderDataProvider;
    private TimeInterval intervalHelper;
    /**
     * Snapshot for the current gesture, replaced on every DOWN and shrunk as shapes are hit.
     */
    List<BaseHolder> drawHolders;

    public EraseActionGenerator(PipeLineContext pipeLineContext) {
        renderDataProvider = pipeLineContext.getRenderDataProvider();
        intervalHelper = new TimeInterval(20);
    }

    @Override
    public ActionsNodeEvent generate(View v, MotionEvent event, HashMap<String, String> shapes) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // update() runs just before updateIfValid(), so whether DOWN itself erases depends
                // on TimeInterval's rule.
                intervalHelper.update();
                // A null snapshot disables erasing for the whole gesture, since both branches
                // check it.
                drawHolders = renderDataProvider.copyDrawShapeHoldersFinished();
                if (intervalHelper.updateIfValid() && drawHolders != null) {
                    return handleEraseActionMove(event.getX(), event.getY());
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (intervalHelper.updateIfValid() && drawHolders != null) {
                    return handleEraseActionMove(event.getX(), event.getY());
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

    private ActionsNodeEvent handleEraseActionMove(float x, float y) {
        ActionsNodeEvent event = new ActionsNodeEvent();
        Iterator<BaseHolder> it = drawHolders.iterator();
        EraseAction eraseAction = new EraseAction();

        while (it.hasNext()) {
            BaseHolder drawHolder = it.next();
            if (drawHolder.doCollisionWith(x, y)) {
                eraseAction.deleteObjectIDList.add(drawHolder.getAction().objectID);
                // Removing through the iterator keeps the loop valid and stops the same shape
                // being listed again on a later move.
                it.remove();
            }
        }

        if (eraseAction.deleteObjectIDList.size() > 0) {
            eraseAction.objectID = ObjectIDUtil.generateObjectID();
            eraseAction.updateTimestamp();
            event.actionList.add(eraseAction);
            return event;
        }
        // No hit returns null, so the caller outputs nothing for this move.
        return null;
    }
}
