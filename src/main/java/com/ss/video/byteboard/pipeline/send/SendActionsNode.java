/*
 * Forwards every incoming action event to the next pipeline node, then, if the event is non-empty
 * and flagged for sending, passes its actions to the whiteboard drawer as native pointers. A
 * laser-pen action takes a separate path: its point goes out as a cursor move and the method
 * returns. Otherwise every action is converted, invalid pointers are dropped, the rest go out as
 * one array, and finished type-0 actions then trigger a cursor state change.
 */
package com.ss.video.byteboard.pipeline.send;

import com.ss.video.byteboard.internal.WhiteBoardDrawer;
import com.ss.video.byteboard.jni.NativeUtil;
import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.LaserPenAction;
import com.ss.video.byteboard.model.action.PenPoint;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.model.page.UserCursorInfo;
import com.ss.video.byteboard.pipeline.Node;

import java.util.ArrayList;

//将本机的操作序列发给sdk
public class SendActionsNode extends Node<ActionsNodeEvent> {
    /**
     * Supplied once at construction and used for every send; the getters below expose it to other
     * pipeline parts.
     */
    private WhiteBoardDrawer whiteBoardDrawer;

    public SendActionsNode(WhiteBoardDrawer whiteBoardDrawer) {
        this.whiteBoardDrawer = whiteBoardDrawer;
    }

    public long getNtpTime() {
        return whiteBoardDrawer.getNtpTime();
    }

    public void requestRefreshAllObjects() {
        whiteBoardDrawer.requestRefreshAllObjects();
    }

    public WhiteBoardDrawer getWhiteBoardDrawer() {
        return whiteBoardDrawer;
    }

    @Override
    public void onInput(ActionsNodeEvent event) {
        //需要把事件输出给下个节点处理
        output(event);
        // Output happens before this check, so downstream nodes still receive events that are
        // empty or not meant to be sent.
        if (event.actionList.isEmpty() || !event.isNeedSend) {
            //当前事件不用发送给SDK，直接return
            return;
        }
        //如果是激光笔事件单独发送指令
        for (BaseAction action : event.actionList) {
            // Only the first type-7 action is handled; the return below skips the rest of the list
            // and the normal batch send.
            if (action.getActionType() == 7) {
                LaserPenAction penAction = (LaserPenAction) action;
                PenPoint point = penAction.getPenPoint();
                long[] ptrArray = new long[1];
                ptrArray[0] = point.convertToNative();
                whiteBoardDrawer.moveCursor(ptrArray);
                //每次生命周期结束发送自己显示关闭的命令
                if (action.phaseType == 2) {
                    whiteBoardDrawer.sendChangeCursorState(UserCursorInfo.CursorShowState.kHide, UserCursorInfo.CursorType.kLaserPen);
                }
                return;
            }
        }
        //发送给whiteboard sdk
        ArrayList<Long> actionPtrs = new ArrayList<>(event.actionList.size());
        for (int i = 0; i < event.actionList.size(); i++) {
            long nativeActionPtr = event.actionList.get(i).convertToNative();
            // Invalid conversions are skipped, so the array can be shorter than the action list,
            // and nothing is sent if none are valid.
            if (!NativeUtil.isNativePtrValid(nativeActionPtr)) {
                continue;
            }
            actionPtrs.add(nativeActionPtr);
        }
        if (actionPtrs.size() > 0) {
            long[] ptrArray = new long[actionPtrs.size()];
            for (int i = 0; i < actionPtrs.size(); i++) {
                ptrArray[i] = actionPtrs.get(i);
            }
            whiteBoardDrawer.sendActions(ptrArray);
        }
        //发送使用其他画笔
        for (BaseAction action : event.actionList) {
            // Runs after the batch send, once per matching action in the list.
            if (action.getActionType() == 0 && action.phaseType == 2) {
                whiteBoardDrawer.sendChangeCursorState(UserCursorInfo.CursorShowState.kHide, UserCursorInfo.CursorType.kPen);
            }
        }
    }
}
