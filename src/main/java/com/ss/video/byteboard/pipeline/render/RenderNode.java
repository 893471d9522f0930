/*
 * Receives batches of whiteboard actions, records which ones are on the main canvas in a map keyed
 * by objectID, and hands drawing to a GeneralDrawer. onInput may reset the map, sends each clear
 * action (type 101) to the drawer on its own, folds every action into the map through
 * updateActionsMap, then forwards the remaining actions in one new event. Methods that need the
 * drawer do nothing or return null before init or after release.
 */
package com.ss.video.byteboard.pipeline.render;

import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.ClearAction;
import com.ss.video.byteboard.model.action.EraseAction;
import com.ss.video.byteboard.model.action.ImageAction;
import com.ss.video.byteboard.model.action.PenAction;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.pipeline.Node;
import com.ss.video.byteboard.pipeline.render.holder.BaseHolder;
import com.ss.video.byteboard.pipeline.render.view.RenderView;
import com.ss.video.byteboard.pipeline.render.view.TemporaryRenderView;
import com.ss.video.byteboard.util.interval.BitmapUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RenderNode extends Node<ActionsNodeEvent> implements RenderDataProvider  {
    // 已经渲染到主画布上的操作
    private final Map<String, BaseAction> actionsMap = new ConcurrentHashMap<>();

    private GeneralDrawer drawer;
    /**
     * Lock held only inside updateActionsMap, so concurrent calls of that method apply their map
     * updates one at a time.
     */
    private final byte[] SYNC = new byte[1];

    /**
     * Creates a fresh drawer bound to both views; until this runs, input still updates actionsMap
     * but nothing is drawn.
     */
    public void init(RenderView mainView, TemporaryRenderView temporaryRenderView) {

        drawer = new GeneralDrawer();
        drawer.init(mainView, temporaryRenderView);
    }

    @Override
    public void onInput(ActionsNodeEvent inputEvent) {
        // Dropping all recorded actions first lets a refresh batch rebuild the map from scratch;
        // this happens even when the event is not meant to render.
        if (inputEvent.isNeedRefresh()) {
            actionsMap.clear();
        }

        if (!inputEvent.isNeedRender()) {
            return;
        }
        if (inputEvent.actionList == null) {
            return;
        }

        List<BaseAction> outputList = new ArrayList<>();
        for (BaseAction action : inputEvent.actionList) {
            // 根据数据类型分别处理，101 为清屏
            if (action.getActionType() == 101) {
                // The clear goes to the drawer at once in its own event, so it is drawn before
                // this batch's other actions, which are only sent after the loop.
                clearPage((ClearAction) action);
            } else {
                // 大多数case从这里消化
                outputList.add(action);
            }
            // Runs for clear actions too; type 101 reaches the default case and leaves the map
            // unchanged.
            updateActionsMap(action);
        }

        ActionsNodeEvent outEvent = new ActionsNodeEvent(outputList);
        outEvent.setNeedRefresh(inputEvent.isNeedRefresh());
        if (drawer != null) {
            drawer.onReceivedActions(outEvent);
        }

    }

    /*
    更新已渲染的action映射
     */
    private void updateActionsMap(BaseAction action) {
        synchronized (SYNC) {
            switch (action.getActionType()) {
                case 0: {
                    PenAction inputPen = (PenAction) action;
                    // 从保存的map中获取作用于同样objectID的action
                    PenAction existPen = (PenAction) actionsMap.get(inputPen.objectID);
                    // 如果之前没有保存过
                    if (existPen == null) {
                        // The first segment for an objectID is stored as a copy; later segments
                        // append their points to it and overwrite its phase. For example, 3 points
                        // then 2 points leave one entry with 5 points.
                        existPen = inputPen.copy();
                        actionsMap.put(inputPen.objectID, existPen);
                    } else {
                        existPen.penPoints.addAll(inputPen.penPoints);
                        existPen.phaseType = inputPen.phaseType;
                    }
                }
                break;

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // 仅保存阶段为 2 或 3 的操作
                    if (action.phaseType == 2 || action.phaseType == 3) {
                        actionsMap.put(action.objectID, action);
                    }
                    break;

                case 6: {
                    ImageAction imageAction = (ImageAction) actionsMap.get(action.objectID);
                    ImageAction imageActionNew = (ImageAction) action;

                    // If the new image has no bitmap and the stored one reports a bitmap for the
                    // same url, that bitmap is moved onto the new action so it is not loaded
                    // again. Either way, the new action replaces the entry.
                    if (imageAction != null && imageActionNew.getBitmap() == null &&
                            imageAction.checkBitmapExistUrl(imageActionNew.url)) {
                        imageActionNew.setBitmap(imageAction.getBitmap());
                        actionsMap.put(imageActionNew.objectID, imageActionNew);
                    } else {
                        actionsMap.put(action.objectID, action);
                    }
                }
                break;

                case 100: {
                    // 清除actionsMap中指定的元信息
                    EraseAction inputErase = (EraseAction) action;
                    //remove delete obj
                    List<BaseAction> deletedActions = new ArrayList<>();
                    // IDs not in the map are skipped, so deletedActions holds only the entries
                    // this erase removed.
                    for (String objID : inputErase.deleteObjectIDList) {
                        BaseAction baseAction = actionsMap.remove(objID);
                        if (baseAction == null) {
                            continue;
                        }
                        deletedActions.add(baseAction);
                    }

                    inputErase.setDeletedActions(deletedActions);
                }
                break;

                default:
                    break;
            }
        }
    }

    /*
    清除当前画布
     */
    public void clearPage(ClearAction clearAction) {
        // A clear that is not local wipes every entry; a local clear removes only phase-2 entries,
        // records them on the action and keeps the rest.
        if (!clearAction.isFromLocal()) {
            actionsMap.clear();
        } else {
            List<BaseAction> deletedActions = new ArrayList<>();
            Iterator<Map.Entry<String, BaseAction>> it = actionsMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, BaseAction> entry = it.next();
                if (entry.getValue() == null) {
                    it.remove();
                } else if (entry.getValue().phaseType == 2) {
                    it.remove();
                    deletedActions.add(entry.getValue());
                }
            }
            clearAction.setDeletedActions(deletedActions);
        }

        if (drawer != null) {
            drawer.onReceivedActions(new ActionsNodeEvent(clearAction));
        }
    }

    @Override
    public List<BaseHolder> copyDrawShapeHoldersFinished() {
        if (drawer != null) {
            return drawer.copyDrawShapeHoldersFinished();
        }

        // Null when no drawer exists, before init or after release.
        return null;
    }

    public void release() {
        if (drawer != null) {
            // Clearing the reference makes every drawer-backed method a no-op until init is called
            // again.
            drawer.recycle();
            drawer = null;
        }
    }

    /*
    查找shape holders里是否存在指定objectID的对象
     */
    public BaseHolder findInShapeHolders(String object_Id) {
        if (drawer != null) {
            return drawer.findInShapeHolders(object_Id);
        }

        return null;
    }

    /*
    通知drawer当前对象数量
     */
    public void notifyObjectCount(int count) {
        if (drawer != null) {
            drawer.notifyObjectCount(count);
        }
    }

    /*
    更新图片对象，重新构建图片资源
     */
    public void updateImageActions(String objectId, String filePath) {
        BaseAction action = actionsMap.get(objectId);
        // Does nothing unless the objectID maps to an image action (type 6) and a non-empty path
        // is given.
        if (action == null || action.getActionType() != 6 || filePath == null || filePath.isEmpty()) {
            return;
        }
        ImageAction imageAction = (ImageAction) action;
        // 已经有该路径的bitmap了
        if (imageAction.checkBitmapExistPath(filePath)) {
            return;
        }

        imageAction.filePath = filePath;
        // The bitmap is decoded on the calling thread and set on the stored action itself, which
        // is then sent to the drawer on its own.
        imageAction.bitmap = BitmapUtils.decodeSampledBitmapFromFd(imageAction.filePath);
        List<BaseAction> actionList = new ArrayList<>();
        actionList.add(imageAction);

        if (drawer != null) {
            drawer.onReceivedActions(new ActionsNodeEvent(actionList));
        }
    }

    public void moveCursor(ActionsNodeEvent actionsNodeEvent) {
        if (drawer != null) {
            drawer.onReceivedActions(actionsNodeEvent);
        }
    }
}
