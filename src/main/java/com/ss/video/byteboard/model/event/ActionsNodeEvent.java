/*
 * Carries a batch of BaseAction objects between pipeline nodes, together with flags that later
 * stages can check: whether to send, render or refresh the batch, plus isEdit.
 */
package com.ss.video.byteboard.model.event;

import com.ss.video.byteboard.model.action.BaseAction;

import java.util.ArrayList;
import java.util.List;

public class ActionsNodeEvent {
    public List<BaseAction> actionList;
    private boolean isNeedRefresh;
    public boolean isEdit = false;
    public boolean isNeedSend = true;
    private boolean isNeedRender = true;
    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public boolean isNeedRender() {
        return isNeedRender;
    }

    public void setNeedRender(boolean needRender) {
        isNeedRender = needRender;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }

    /**
     * A null list is replaced by a new empty list, so actionList is never null after this
     * constructor; a non-null list is kept as given and is not copied.
     */
    public ActionsNodeEvent(List<BaseAction> actionList) {
        if (actionList == null) {
            this.actionList = new ArrayList<>();
        } else {
            this.actionList = actionList;
        }
    }

    public ActionsNodeEvent() {
        actionList = new ArrayList<>();
    }

    public ActionsNodeEvent(BaseAction action){
        actionList = new ArrayList<>(1);
        actionList.add(action);
    }
}
