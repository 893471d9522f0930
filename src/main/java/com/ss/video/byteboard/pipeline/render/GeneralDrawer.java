/*
 * Collects action batches, keeps one holder per drawn object keyed by object ID, and paints them
 * onto the render view. onReceivedActions queues actions under a lock and posts a render task to
 * the main looper, which drains the queue. Plain new actions are drawn straight onto the draw
 * canvas. Control, transform, laser or finished actions, or edits to known objects, instead update
 * the holder map and repaint the whole page on the back canvas, then switch canvases. Unfinished
 * shapes sit in the render view as ongoing holders until they finish. init must supply the views
 * before any batch is rendered.
 */
package com.ss.video.byteboard.pipeline.render;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;

import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.ClearAction;
import com.ss.video.byteboard.model.action.EraseAction;
import com.ss.video.byteboard.model.action.LaserPenAction;
import com.ss.video.byteboard.model.action.PenAction;
import com.ss.video.byteboard.model.action.RefreshStartAction;
import com.ss.video.byteboard.model.action.TextAction;
import com.ss.video.byteboard.model.action.Transform;
import com.ss.video.byteboard.model.action.TransformAction;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.pipeline.BoardPipeline;
import com.ss.video.byteboard.pipeline.render.holder.BaseHolder;
import com.ss.video.byteboard.pipeline.render.holder.LaserPenHolder;
import com.ss.video.byteboard.pipeline.render.holder.NormalShapeHolder;
import com.ss.video.byteboard.pipeline.render.holder.PenHolder;
import com.ss.video.byteboard.pipeline.render.holder.TextHolder;
import com.ss.video.byteboard.pipeline.render.view.RenderView;
import com.ss.video.byteboard.pipeline.render.view.TemporaryRenderView;
import com.ss.video.byteboard.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GeneralDrawer {

    /**
     * Set only by the first init call; later calls return early.
     */
    private RenderView renderView;
    private TemporaryRenderView temporaryRenderView;
    /**
     * Guards readyToDrawOperations between onReceivedActions and the render task.
     */
    private final byte[] actionDrawLock = new byte[0];
    private final LogUtil log = new LogUtil("GeneralDrawer");
    /**
     * Posts to the main looper, so all rendering runs on the UI thread. recycle sets it to null,
     * after which notifyToRender posts nothing.
     */
    private Handler renderHandler = null;
    private final List<BaseAction> readyToDrawOperations = new ArrayList<>();
    /**
     * One holder per object ID, with the laser pointer under the fixed LaserPenAction.OBJECT_ID
     * key; a full repaint draws what is stored here.
     */
    private final Map<String, BaseHolder> shapeHolders = new HashMap<>();
    private boolean renderValid = true;

    public GeneralDrawer() {
        initRenderThread();
    }

    public void init(RenderView renderView, TemporaryRenderView temporaryRenderView) {
        if(this.renderView != null){
            return;
        }
        this.renderView = renderView;
        this.temporaryRenderView = temporaryRenderView;

        // Resizing the render view makes every holder adapt to the new size and canvas, then
        // repaints the whole page.
        this.renderView.setListener((width, height) -> {
            synchronized (shapeHolders) {
                for (BaseHolder holder : shapeHolders.values()) {
                    holder.onViewSizeChanged(width, height, this.renderView.getDrawCanvas());
                }
            }
            drawCurrentPage();
        });
    }

    private void initRenderThread() {
        renderHandler = new Handler(Looper.getMainLooper());
        // The queue is still empty at construction, so this posts nothing.
        notifyToRender();
    }

    private void notifyToRender() {
        // Posts only when work is pending. doRender calls this again after each pass, so actions
        // queued while it drew get their own pass.
        if (renderHandler != null && !readyToDrawOperations.isEmpty()) {
            renderHandler.post(doRender);
        }
    }

    private final Runnable doRender = new Runnable() {
        @Override
        public void run() {
            if (renderHandler == null) {
                return;
            }
            // Removes duplicate queued posts, so several notifications before the task runs cause
            // one drain.
            renderHandler.removeCallbacks(doRender);

            List<BaseAction> nowShowOperations = new ArrayList<>();
            // Actions are moved out under the lock and drawn outside it, so producers are not
            // blocked during drawing.
            synchronized (actionDrawLock) {
                if (readyToDrawOperations.size() > 0) {
                    nowShowOperations.addAll(readyToDrawOperations);
                    readyToDrawOperations.clear();
                }
            }

            if (!nowShowOperations.isEmpty()) {
                onReceivedImpl(nowShowOperations);
                notifyToRender();
            }
        }
    };

    private void onReceivedImpl(List<BaseAction> rawOperations) {
        if (!renderValid) {
            renderValid = true;
        }

        if (rawOperations.isEmpty()) {
            return;
        }

        List<BaseAction> actionsCache = new LinkedList<>();

        // Example: a batch holding a finished pen stroke (phase 2) takes this full path, while
        // in-progress pen actions whose flag is neither 1 nor 2 take the incremental path below.
        if(checkNeedRedraw(rawOperations)) {
            // need redraw the whole whiteboard
            for (BaseAction action : rawOperations) {
                if(action.shouldPaint()) {
                    actionsCache.add(action);
                }else{
                    handleDrawActions(actionsCache,false);
                    actionsCache.clear();
                    handleControlAction(action);
                }
            }

            handleDrawActions(actionsCache,false);
            actionsCache.clear();

            drawCurrentPage();
        }else{
            // only draw new action

            for(BaseAction action : rawOperations){
                // No non-paintable action reaches this path, because any of them forces the full
                // redraw.
                if(action.shouldPaint()){
                    actionsCache.add(action);
                }
            }

            if(rawOperations.size() > 0){
                handleDrawActions(actionsCache,true);
                actionsCache.clear();
                // Only the draw canvas was touched, so the back canvas is not rebuilt.
                renderView.viewUpdate();
            }
        }
    }

    /**
     * Stops at the first action that forces a full repaint. Such an action has flag 1 or 2, phase
     * 2 or 3, cannot be painted, has type 110 or 7, or has a type other than 100 and 0 while its
     * object ID already has a holder.
     */
    private boolean checkNeedRedraw(List<BaseAction> rawOperations){
        boolean needToFullyDraw = false;
        for (BaseAction action : rawOperations) {
            if (action.actionFlag == 2 || action.actionFlag == 1) {
                needToFullyDraw = true;
                break;
            }

            if(action.phaseType == 2 || action.phaseType == 3) {
                needToFullyDraw = true;
                break;
            }

            if (!action.shouldPaint()) {
                needToFullyDraw = true;
                break;
            }

            if (action.getActionType() == 110
                    || action.getActionType() == 7) {
                needToFullyDraw = true;
                break;
            }

            if (action.getActionType() != 100
                    && action.getActionType() != 0
                    && shapeHolders.containsKey(action.objectID)) {
                needToFullyDraw = true;
                break;
            }
        }

        return needToFullyDraw;
    }

    /**
     * Does nothing without a back canvas. Otherwise it clears that canvas and paints drawable
     * holders in ascending z-index, null holders or actions first, then switches canvases. For
     * example, z-index 5 is painted before 9, so 9 ends up on top.
     */
    private void drawCurrentPage() {
        Canvas canvas = renderView.getBackCanvas();
        if (canvas != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            synchronized (shapeHolders) {
                List<BaseHolder> holders = new ArrayList<>();
                for (BaseHolder holder : shapeHolders.values()) {
                    if(holder.isDrawable()) {
                        holders.add(holder);
                    }
                }
                Collections.sort(holders, (o1, o2) -> {
                    if (o1 == null && o2 == null) return 0;
                    if (o1 == null) return -1;
                    if (o2 == null) return 1;
                    if (o1.getAction() == null && o2.getAction() == null) return 0;
                    if (o1.getAction() == null) return -1;
                    if (o2.getAction() == null) return 1;

                    return Long.compare(o1.getAction().getZIndex(), o2.getAction().getZIndex());
                });

                for (BaseHolder holder : holders) {
                    holder.draw(canvas);
                }
            }

            renderView.switchCurrentCanvas();
        }
    }


    /**
     * Type 100 is an EraseAction that removes each listed ID. Type 100000, or a remote type 101
     * ClearAction, wipes every holder and the render view's ongoing shapes. A local clear keeps
     * unfinished holders and the ongoing shapes, so strokes still being drawn survive it.
     */
    private void handleControlAction(BaseAction action){
        // control action
        if(action.getActionType() == 100){
            for(String deleteID : ((EraseAction) action).deleteObjectIDList){
                shapeHolders.remove(deleteID);
            }
        }else if(action.getActionType() == 100000){
            clear();
            renderView.clearOngoingShapes();
        }else if(action.getActionType() == 101){
            ClearAction clearAction = (ClearAction) action;
            if (clearAction.isFromLocal()) {
                List<BaseHolder> needSavedHolder = copyDrawShapeHoldersUnFinished();
                clear();
                for(BaseHolder holder : needSavedHolder){
                    // Put back under their own object IDs after the map was emptied.
                    shapeHolders.put(holder.getAction().objectID, holder);
                }
            } else {
                clear();
                renderView.clearOngoingShapes();
            }
        }
    }

    /**
     * Dispatches by action type. With draw false, holders are only updated for a later full
     * repaint; with draw true, each is also painted onto the draw canvas.
     */
    private void handleDrawActions(List<BaseAction> actionsCache,boolean draw){

        if(actionsCache == null || actionsCache.isEmpty()){
            return;
        }

        for (BaseAction curAction : actionsCache) {
            if(!renderValid) {
                return;
            }
            if (curAction.getActionType() == 0) {
                handleLineOperation((PenAction) curAction,draw);
            } else if (curAction.getActionType() == 5) {
                handleTextAction(curAction,draw);
            } else if (curAction.getActionType() == 7) {
                handleLaserPenAction(curAction,draw);
            } else if (curAction.getActionType() == 110) {
                // The cast selects the TransformAction overload, which updates existing holders
                // instead of creating one.
                TransformAction transformAction = (TransformAction) curAction;
                handleShapeAction(transformAction,draw);
            } else {
                handleShapeAction(curAction,draw);
            }
        }
    }

    /**
     * All laser actions share one LaserPenHolder under a fixed key: the first creates it and later
     * ones are appended to it.
     */
    private void handleLaserPenAction(BaseAction action,boolean draw) {
        if (action == null || !action.isValid()) {
            return;
        }
        BaseHolder holder = shapeHolders.get(LaserPenAction.OBJECT_ID);

        if(holder == null){
            holder = createShapeHolder(action);
            shapeHolders.put(LaserPenAction.OBJECT_ID, holder);
        }else {
            LaserPenHolder laserHolder = (LaserPenHolder) holder;
            laserHolder.addAction(action);
        }

        if(holder == null){
            return;
        }

        if(draw){
            holder.draw(renderView.getDrawCanvas());
        }
    }

    /**
     * Each text action replaces any holder with the same object ID with a new TextHolder.
     */
    private void handleTextAction(BaseAction action,boolean draw) {
        if (action == null || !action.isValid()) {
            return;
        }

        BaseHolder holder = createShapeHolder(action);
        if(holder == null){
            return;
        }
        shapeHolders.put(holder.getAction().objectID,holder);
        if(draw) {
            holder.draw(renderView.getDrawCanvas());
        }
    }

    /**
     * Assigns each listed object's new transform to its stored holder, redrawing it when asked.
     */
    private void handleShapeAction(TransformAction action,boolean draw) {
        if (action == null || !action.isValid()) {
            return;
        }
        HashMap<String, Transform> transformHashMap = action.getTransformHashMap();
        for (String objectID : transformHashMap.keySet()) {
            BaseHolder holder = shapeHolders.get(objectID);
            if (holder == null) {
                continue;
            }
            holder.getAction().transform = transformHashMap.get(objectID);

            if(draw) {
                holder.draw(renderView.getDrawCanvas());
            }
        }
    }

    /**
     * The holder is rebuilt from the action each time. While unfinished it is taken out of the map
     * and kept as an ongoing shape. Once in phase 2 or 3 it leaves the ongoing set and is stored,
     * so an object lives in only one of the two places.
     */
    private void handleShapeAction(BaseAction action,boolean draw) {
        if (action == null || !action.isValid()) {
            return;
        }

        BaseHolder holder = createShapeHolder(action);
        if(holder == null){
            return;
        }
        // unfinished shapes are kept as ongoing, finished ones are stored
        if (action.phaseType != 2
                && holder.getAction().phaseType != 3) {
            shapeHolders.remove(holder.getAction().objectID);

            renderView.setOngoingShapeHolder(holder.getAction().objectID, holder);
        } else {
            renderView.setOngoingShapeHolder(holder.getAction().objectID, null);

            shapeHolders.put(holder.getAction().objectID, holder);
            if(draw) {
                holder.draw(renderView.getDrawCanvas());
            }
        }
    }

    /**
     * Returns null for any type without a case, and callers then skip the action. A pen holder
     * built here is filled without drawing.
     */
    private BaseHolder createShapeHolder(BaseAction action){
        BaseHolder holder = null;

        switch (action.getActionType()){
            case 0:
                PenHolder penHolder = new PenHolder();
                penHolder.addPenAction((PenAction) action, renderView.getDrawCanvas(), false);
                holder = penHolder;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                holder = new NormalShapeHolder(action);
                break;
            case 5:
                holder = new TextHolder((TextAction) action);
                break;
            case 7:
                holder = new LaserPenHolder((LaserPenAction) action);
                break;
        }

        return holder;
    }

    /**
     * A pen action for a known object ID extends that PenHolder, so a stroke sent in pieces builds
     * up in one holder. A new holder is stored only if it ends up with an action.
     */
    private void handleLineOperation(PenAction item, boolean draw) {
        if (item == null){
            return;
        }
        PenHolder holder = (PenHolder) findInShapeHolders(item.objectID);
        if (holder == null) {
            holder = new PenHolder();
            holder.addPenAction(item, renderView.getDrawCanvas(), draw);
            if(holder.getAction() != null){
                shapeHolders.put(holder.getAction().objectID, holder);
            }
        } else {
            holder.addPenAction(item, renderView.getDrawCanvas(), draw);
        }
    }

    /**
     * Callable off the main thread: the queue changes under the lock and drawing is posted to the
     * main looper. A refresh event places a RefreshStartAction ahead of its actions.
     */
    public void onReceivedActions(ActionsNodeEvent event) {
        synchronized (actionDrawLock) {
            if (event.isNeedRefresh()) {
                readyToDrawOperations.add(new RefreshStartAction());
            }
            readyToDrawOperations.addAll(event.actionList);
        }
        notifyToRender();
    }

    /**
     * clear all holders
     */
    public void clear() {
        synchronized (shapeHolders) {
            shapeHolders.clear();
            log.d("clear render data of platform");
        }
    }

    /**
     * Afterwards renderHandler is null, so no further renders are posted, and notifyObjectCount
     * must not be called.
     */
    public void recycle() {
        clear();
        try {
            renderHandler.removeCallbacksAndMessages(null);
            renderHandler = null;
        } catch (Exception e) {
            log.e("recycleRenderThread error:$e");
        }
    }

    public BaseHolder findInShapeHolders(String objectId) {
        return shapeHolders.get(objectId);
    }

    /**
     * Taken under the map lock so callers can iterate without it; the list holds the same holder
     * objects, not copies.
     */
    public List<BaseHolder> copyDrawShapeHolders(){
        List<BaseHolder> holders = new ArrayList<>();
        synchronized (shapeHolders) {
            holders.addAll(shapeHolders.values());
        }
        return holders;
    }

    /**
     * Finished means phase 2 or 3; holders without an action are left out of both this list and
     * the unfinished one.
     */
    public List<BaseHolder> copyDrawShapeHoldersFinished(){
        List<BaseHolder> holders = new ArrayList<>();
        synchronized (shapeHolders) {
            for(BaseHolder holder : shapeHolders.values()) {
                if (holder != null
                        && holder.getAction() != null
                        && (holder.getAction().phaseType == 2
                        || holder.getAction().phaseType == 3)) {
                    holders.add(holder);
                }
            }
        }

        return holders;
    }

    public List<BaseHolder> copyDrawShapeHoldersUnFinished(){
        List<BaseHolder> holders = new ArrayList<>();
        synchronized (shapeHolders) {
            for(BaseHolder holder : shapeHolders.values()) {
                if (holder != null
                        && holder.getAction() != null
                        && holder.getAction().phaseType != 2
                        && holder.getAction().phaseType != 3) {
                    holders.add(holder);
                }
            }
        }

        return holders;
    }

    /**
     * Compares a remote object count with the local count: stored plus ongoing holders, minus the
     * laser holder. For example, 4 stored including the laser plus 1 ongoing gives 4, and any
     * other total requests a page refresh.
     */
    public void notifyObjectCount(int total) {
        renderHandler.post(() -> {
            int local = shapeHolders.size() + renderView.getOngoingShapesSize();
            if (shapeHolders.containsKey(LaserPenAction.OBJECT_ID)) {
                local--;
            }

            if (total != local) {
                BoardPipeline.ins.requestRefreshPage();
            }
        });
    }
}
