/*
 * Turns arrays of incoming actions into pipeline events and drops null entries. receiveActions
 * emits a regular batch in array order. When a pen action comes from a user whose cursor show
 * state is 2, it first emits a separate event carrying a laser-pointer action. refreshAllObjects
 * emits a single event flagged for a full refresh.
 */
package com.ss.video.byteboard.pipeline.receive;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.LaserPenAction;
import com.ss.video.byteboard.model.action.PenAction;
import com.ss.video.byteboard.model.action.PenPoint;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.model.page.UserCursorInfo;
import com.ss.video.byteboard.pipeline.Node;
import com.ss.video.byteboard.util.ObjectIDUtil;

import java.util.ArrayList;
import java.util.List;

public class ReceiveActionsNode extends Node<ActionsNodeEvent> {


    /**
     * A null or empty array emits nothing. Otherwise the laser event, when built, goes out before
     * the regular batch.
     */
    public void receiveActions(String userId, BaseAction[] actions){
        if (actions == null || actions.length == 0) {
            return;
        }
        List<BaseAction> batchList = new ArrayList<>(actions.length);

        List<BaseAction> batchListForLaser = null;

        for (BaseAction action: actions){
            if (action == null) {
                continue;
            }

            batchList.add(action);
            // pen actions of a user in laser cursor state also feed the laser pointer
            if(action.getActionType() == 0) {
                // Cursor styles are looked up by creator, so one batch can mix users with and
                // without this cursor state.
                UserCursorInfo cursorInfoForUser = BoardConfig.INS.edit().getCursorStylesForUser().get(action.creatorUserId);
                if (cursorInfoForUser != null && cursorInfoForUser.getShowState() == UserCursorInfo.CursorShowState.kSimulate) {
                    // Action type 0 is handled as a PenAction here.
                    PenAction penAction = (PenAction) action;
                    List<PenPoint> penPoints = penAction.penPoints;
                    if(penPoints != null && penPoints.size() > 0 ){
                        // One laser list serves the whole batch, so every user's pointer is kept.
                        if (batchListForLaser == null) {
                            batchListForLaser = new ArrayList<>(actions.length);
                        }
                        // The laser action takes only the stroke's last point.
                        LaserPenAction laserPenAction = new LaserPenAction(action.creatorUserId, penPoints.get(penPoints.size() - 1));

                        // It gets its own z-index from ObjectIDUtil instead of copying the
                        // stroke's.
                        laserPenAction.zIndex = ObjectIDUtil.generateZindex();
                        batchListForLaser.add(laserPenAction);
                    }
                }
            }
        }

        if(batchListForLaser != null){
            output(new ActionsNodeEvent(batchListForLaser));
        }
        output(new ActionsNodeEvent(batchList));
    }

    /**
     * Unlike receiveActions, an empty array still emits an event. The refresh flag makes
     * GeneralDrawer queue a RefreshStartAction ahead of these actions.
     */
    public void refreshAllObjects(BaseAction[] actions){
        if (actions == null) {
            return;
        }

        List<BaseAction> batchList = new ArrayList<>(actions.length);
        for (BaseAction action: actions){
            if (action == null) {
                continue;
            }
            batchList.add(action);
        }
        ActionsNodeEvent event = new ActionsNodeEvent(batchList);
        event.setNeedRefresh(true);
        output(event);
    }
}
