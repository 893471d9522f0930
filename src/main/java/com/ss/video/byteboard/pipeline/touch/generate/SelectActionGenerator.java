/*
 * Selects finished shapes and transforms them through touch. A quick tap (under 10 px movement on
 * both axes and under 100 ms from the stored down event) hit-tests the shapes. It picks the
 * already-selected shape if that one is hit, otherwise the hit shape with the highest zIndex, and
 * emits a local, non-sent TransformAction that marks it selected. A later drag on that shape emits
 * phase 0, then phase 1 transforms computed by CollisionTool as rotate, translate or scale from
 * the transform saved at drag start, and lifting emits phase 2. The selection fields survive
 * between gestures, while clear() resets only the per-drag state. Shapes held by another user in
 * selectUidMap are refused.
 */
package com.ss.video.byteboard.pipeline.touch.generate;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.Transform;
import com.ss.video.byteboard.model.action.TransformAction;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.pipeline.PipeLineContext;
import com.ss.video.byteboard.pipeline.render.RenderDataProvider;
import com.ss.video.byteboard.pipeline.render.holder.BaseHolder;
import com.ss.video.byteboard.pipeline.render.holder.PenHolder;
import com.ss.video.byteboard.util.CollisionTool;
import com.ss.video.byteboard.util.ObjectIDUtil;
import com.ss.video.byteboard.util.SizeUtil;

import java.util.HashMap;
import java.util.List;

/**
 * SelectActionGenerator 选择操作生成器
 */
public class SelectActionGenerator implements IActionGenerator {

    /**
     * Source of the finished shape holders used for hit-testing on taps and drag starts.
     */
    private RenderDataProvider renderDataProvider;

    /**
     * 当前选中的编辑图形
     */
    private BaseHolder currentDrawHolder;

    /**
     * 编辑的操作action
     */
    private TransformAction transformAction;

    /**
     * transformAction的唯一标识
     */
    private String transformActionObjectID;

    /**
     * 当前编辑图形的唯一标识
     */
    private String transformObjectID;

    /**
     * 当前编辑图形的边框
     */
    private RectF boundingBox;

    /**
     * 当前操作的类型  旋转  平移  缩放
     */
    private CollisionTool.SELECTMOTIONTYPE currentType = CollisionTool.SELECTMOTIONTYPE.NO;

    /**
     * 旧的Transform用于保存编辑开始的编辑信息
     */
    private Transform mOldTransform;

    /**
     * 是否消费ACTION_MOVE和ACTION_UP的flag
     */
    private boolean isStartGenerated = false;

    private int startX;
    private int startY;

    /**
     * Last phase emitted for a drag. After a finish it stays 2 until the next drag start sets 0,
     * which stops a second finish from being sent.
     */
    private int currentPhaseType;

    /**
     * Tap time limit in milliseconds, compared against MotionEvent event times.
     */
    private static int INTERVAL = 100;
    private float MAX_DISTANCE_FOR_CLICK = 10f;
    /**
     * Copy of the last down or up event, used as the reference point for the tap test.
     */
    private MotionEvent motionEvent;

    public SelectActionGenerator(PipeLineContext pipeLineContext) {
        this.renderDataProvider = pipeLineContext.getRenderDataProvider();
    }

    @Override
    public ActionsNodeEvent generate(View v, MotionEvent event, HashMap<String, String> selectUidMap) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The event is copied with obtain because the framework reuses MotionEvent objects
                // after dispatch.
                motionEvent = MotionEvent.obtain(event);
                return null;
            case MotionEvent.ACTION_MOVE:
                // A move becomes a drag only once it leaves the 10 px box or 100 ms have passed
                // since down. Before that, moves return null.
                if(!isClick(event)){
                    return handleSelectActionMove(event, selectUidMap);
                }
                return null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up that passes the same tap test is handled as a selection tap instead of a
                // drag finish.
                if (isClick(event)) {
                    motionEvent = MotionEvent.obtain(event);
                    return handleSelectActionClick(event, selectUidMap);
                }
                // phase 2: finish
                if (currentPhaseType != 2) {
                    ActionsNodeEvent actionsNodeEvent = handleSelectActionUp(event);
                    // Clearing after the finish is built makes the next drag run initStartData
                    // again, while the shape stays selected.
                    clear();
                    // Storing a non-down event makes isClick return false until the next down.
                    motionEvent = MotionEvent.obtain(event);
                    return actionsNodeEvent;
                }
                motionEvent = MotionEvent.obtain(event);
                return null;
        }
        return null;
    }

    @Override
    public ActionsNodeEvent destroy() {
        // Unsets the selection flag on the current shape's own transform.
        if (currentDrawHolder != null && currentDrawHolder.getAction() != null
                && currentDrawHolder.getAction().transform != null) {
            currentDrawHolder.getAction().transform.setSelect(false);
        }
        // Re-emits the last transform action locally (isNeedSend false) so its state reaches
        // consumers without being sent.
        if (transformAction != null) {
            ActionsNodeEvent actionsNodeEvent = new ActionsNodeEvent();
            actionsNodeEvent.actionList.add(transformAction);
            actionsNodeEvent.isNeedSend = false;
            actionsNodeEvent.isEdit = false;
            return actionsNodeEvent;
        }
        return null;
    }

    private boolean isClick(MotionEvent motionEvent) {
        if (null == this.motionEvent) {
            return false;
        }
        // Raw pixel positions are compared, not size units. Down at (100,100, t=0) and up at
        // (108,95, t=60) is a tap; up at (112,100) is not.
        boolean isXClick = Math.abs(this.motionEvent.getX() - motionEvent.getX()) < MAX_DISTANCE_FOR_CLICK;
        boolean isYClick = Math.abs(this.motionEvent.getY() - motionEvent.getY()) < MAX_DISTANCE_FOR_CLICK;
        return isXClick && isYClick && this.motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getEventTime() - this.motionEvent.getEventTime() < INTERVAL;
    }

    /**
     * click事件
     * 1 当前点内是否有绘制图形
     * 2 哪个图形在最前面 （zIndex值最大）
     * 3 拿到那个图形之后 设置为可编辑  说明是否存在编辑图形 后续生成边框
     * 4 将这个绘制对象存在currentDrawHolder用于编辑的过程
     */
    private ActionsNodeEvent handleSelectActionClick(MotionEvent motionEvent, HashMap<String, String> selectUidMap) {
        List<BaseHolder> targetDrawHolders = renderDataProvider.copyDrawShapeHoldersFinished();
        BaseAction targetDrawAction = null;
        BaseHolder targetDrawHolder = null;

        ActionsNodeEvent actionsNodeEvent = new ActionsNodeEvent();
        actionsNodeEvent.isNeedSend = false;
        // Starting at 0 means a hit shape whose zIndex is 0 or lower is never chosen unless it is
        // the already-selected one. With hits at zIndex 3 and 7 and no current selection, the
        // shape with 7 wins.
        long zIndex = 0;
        // 点中的是否为当前已选中的图形
        boolean isContain = false;
        for (BaseHolder drawHolder : targetDrawHolders) {
            BaseAction action = drawHolder.getAction();
            if (action != null) {
                CollisionTool.SELECTMOTIONTYPE type = drawHolder.collisionWithPath(motionEvent.getX(), motionEvent.getY());
                // Once the selected shape is hit, isContain stops later hits from replacing it,
                // even ones with a higher zIndex.
                if (type != CollisionTool.SELECTMOTIONTYPE.NO && !isContain) {
                    if (currentDrawHolder != null && currentDrawHolder.getAction() != null
                            && action.objectID != null
                            && action.objectID.equals(currentDrawHolder.getAction().objectID)) {
                        zIndex = action.zIndex;
                        targetDrawAction = action;
                        targetDrawHolder = drawHolder;
                        isContain = true;
                    } else {
                        if (action.zIndex > zIndex) {
                            zIndex = action.zIndex;
                            targetDrawAction = action;
                            targetDrawHolder = drawHolder;
                        }
                    }
                }
                // Selection is cleared on every action, hit or not, so only the chosen target is
                // marked selected again below.
                if (action.transform != null) {
                    action.transform.setSelect(false);
                }
            }
        }

        // A tap on empty space resets all selection fields and returns the deselect event built by
        // destroy from the last transformAction.
        if (null == targetDrawAction) {
            clear();
            currentDrawHolder = null;
            transformActionObjectID = null;
            transformObjectID = null;
            boundingBox = null;
            mOldTransform = null;
            return destroy();
        }

        // A shape held by another user ignores the tap. The fields keep their old values, but the
        // select flags cleared in the loop stay cleared.
        if(checkLock(targetDrawHolder.getAction().objectID, selectUidMap)){
            return null;
        }

        // action type 5: text
        if (isContain && targetDrawAction.getActionType() == 5) {
            actionsNodeEvent.isEdit = true;
            // A text whose first tap made a detached transform has none of its own to flag.
            if (targetDrawAction.transform != null) {
                targetDrawAction.transform.setSelect(true);
            }
            actionsNodeEvent.actionList.add(targetDrawHolder.getAction());
            currentDrawHolder = targetDrawHolder;
            return actionsNodeEvent;
        }

        Transform transform = null;

        // The shape's own Transform object is reused and flagged selected. A new one is created
        // only when the shape has none.
        if (targetDrawHolder.getAction().transform != null) {
            transform = targetDrawHolder.getAction().transform;
        } else {
            transform = new Transform();
        }
        currentDrawHolder = targetDrawHolder;
        // Each selection gets a new transform-action ID, while transformObjectID stays the ID of
        // the selected shape.
        transformActionObjectID = ObjectIDUtil.generateObjectID();
        transformObjectID = targetDrawHolder.getAction().getObjectId();
        boundingBox = targetDrawHolder.getBoundingBox();
        transform.setSelect(true);
        actionsNodeEvent.actionList.add(generateAction(transform));
        return actionsNodeEvent;
    }

    private TransformAction generateAction(Transform transform) {
        // Replaces the stored transformAction, which destroy and later drags then reuse.
        transformAction = new TransformAction();
        transformAction.updateTimestamp();
        transformAction.objectID = transformActionObjectID;
        transformAction.put(transformObjectID, transform);
        return transformAction;
    }

    /**
     * Returns true only when the map has an entry for this object ID and that entry names a user
     * other than the local room user. A null ID, a null or empty map, or a missing entry all
     * return false.
     */
    private boolean checkLock(String objectID, HashMap<String, String> selectUidMap) {
        if(objectID == null
            || selectUidMap == null || selectUidMap.size() == 0
        ){
            return false;
        }
        String ownUserId = selectUidMap.get(objectID);

        if(ownUserId == null) {
            return false;
        }

        if(!ownUserId.equals(BoardConfig.INS.roomInfo().getUserId())) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only for a scale handle on a PenHolder that reports it cannot scale.
     * Translate, rotate, NO and non-pen shapes always pass.
     */
    private boolean checkScale(CollisionTool.SELECTMOTIONTYPE type, BaseHolder holder) {
        if (type != CollisionTool.SELECTMOTIONTYPE.TYPETRANSLATE
                && type != CollisionTool.SELECTMOTIONTYPE.TYPEROTATE
                && type != CollisionTool.SELECTMOTIONTYPE.NO) {
            if (holder == null) {
                return false;
            }
            if (checkPenAction(holder)) {
                PenHolder penHolder = (PenHolder) holder;
                return penHolder.checkCanScale();
            }
        }
        return true;
    }

    /**
     * Extra input to getScale. Non-pen shapes pass 0.
     */
    private int getWidth(BaseHolder holder) {
        if (checkPenAction(holder)) {
            PenHolder penHolder = (PenHolder) holder;
            return penHolder.getPenScaleWidth();
        }
        return 0;
    }

    /**
     * 是否为PenAction
     */
    private boolean checkPenAction(BaseHolder holder) {
        return holder instanceof PenHolder;
    }

    /**
     * 初始化执行数据
     */
    private boolean initStartData(MotionEvent motionEvent, HashMap<String, String> selectUidMap) {
        // Hit-tests at drag start. Only a hit on the currently selected shape starts a transform.
        List<BaseHolder> targetDrawHolders = renderDataProvider.copyDrawShapeHoldersFinished();
        for (BaseHolder drawHolder : targetDrawHolders) {
            BaseAction action = drawHolder.getAction();
            if (action == null) {
                continue;
            }
            CollisionTool.SELECTMOTIONTYPE type = drawHolder.collisionWithPath(motionEvent.getX(), motionEvent.getY());
            if (type == CollisionTool.SELECTMOTIONTYPE.NO) {
                continue;
            }

            // A hit shape that refuses scaling is passed over, so only the selected shape's own
            // refusal ends the search without a transform.
            if(!checkScale(type, drawHolder)){
                continue;
            }

            // currentDrawHolder is dereferenced without a null check; handleSelectActionMove only
            // calls this after checking it is non-null.
            if (currentDrawHolder.getAction() != null
                    && action.objectID != null
                    && action.objectID.equals(currentDrawHolder.getAction().objectID)) {
                if(checkLock(action.objectID, selectUidMap)){
                    return false;
                }

                // The hit area recorded here decides rotate, translate or scale for the rest of
                // the drag.
                currentType = type;
                currentDrawHolder = drawHolder;
                if (currentDrawHolder.getAction().transform != null) {
                    // mOldTransform is the baseline that every move and the finish compute from.
                    mOldTransform = currentDrawHolder.getAction().transform;
                } else {
                    mOldTransform = new Transform();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 可视区域和x,y轴的坐标系。 Xpx * width = Xrel 可视区域坐标系转为x,y轴坐
     * Ypx * height = Yrel
     * <p>
     * ACTION_MOVE阶段矫正（x,y）坐标。修正原因：1 进行标准化。2 超出设置为一数值，不至于界面无限制
     */
    private ActionsNodeEvent handleSelectActionMove(MotionEvent motionEvent, HashMap<String, String> selectUidMap) {
        // With no selected shape, drags emit nothing.
        if (currentDrawHolder == null) {
            return null;
        }

        ActionsNodeEvent actionsNodeEvent = new ActionsNodeEvent();
        int x = SizeUtil.pxToSizeWidth(motionEvent.getX());
        int y = SizeUtil.pxToSizeHeight(motionEvent.getY());
        // Only the upper bound is capped; negative values pass through.
        x = Math.min(10000, x);
        y = Math.min(10000, y);

        // The first move of a drag runs setup and emits phase 0, which carries the unchanged
        // baseline transform.
        if (!isStartGenerated) {
            boolean result = initStartData(motionEvent, selectUidMap);
            // On failure isStartGenerated stays false, so the next move tries the setup again.
            if (!result) {
                isStartGenerated = false;
                return null;
            }

            isStartGenerated = true;
            transformAction = new TransformAction();
            transformAction.objectID = transformActionObjectID;
            // phase 0: start
            transformAction.phaseType = 0;
            currentPhaseType = 0;

            mOldTransform.setSelect(true);
            transformAction.put(transformObjectID, mOldTransform);
            // The start position is stored in size units for getTranslate. Rotate and scale
            // instead use raw pixels together with boundingBox.
            startX = SizeUtil.pxToSizeWidth(motionEvent.getX());
            startY = SizeUtil.pxToSizeHeight(motionEvent.getY());
        } else {
            // The lock is rechecked on every move, so if another user takes the shape mid-drag,
            // further moves emit nothing.
            if (currentDrawHolder.getAction() != null
                    && checkLock(currentDrawHolder.getAction().objectID, selectUidMap)
            ) {
                return null;
            }

            actionsNodeEvent.isEdit = false;
            // phase 1: processing
            transformAction.phaseType = 1;
            currentPhaseType = 1;

            // Each move computes from the baseline transform and start point, not from the
            // previous move, so every emitted transform is absolute for the drag.
            if (currentType == CollisionTool.SELECTMOTIONTYPE.TYPEROTATE) {
                Transform transform = CollisionTool.getRotate(boundingBox, new PointF(motionEvent.getX(),
                        motionEvent.getY()), mOldTransform);
                transformAction.put(transformObjectID, transform);
            } else if (currentType == CollisionTool.SELECTMOTIONTYPE.TYPETRANSLATE) {
                Transform transform = CollisionTool.getTranslate(startX, startY, x, y, mOldTransform);
                transformAction.put(transformObjectID, transform);
            } else {
                Transform transform = CollisionTool.getScale(currentType, boundingBox,
                        new PointF(motionEvent.getX(), motionEvent.getY()), mOldTransform, getWidth(currentDrawHolder));

                transformAction.put(transformObjectID, transform);
            }
        }

        // The same TransformAction object is updated and re-emitted on each move.
        transformAction.updateTimestamp();
        actionsNodeEvent.actionList.add(transformAction);
        return actionsNodeEvent;
    }

    /**
     * Builds the phase-2 finish from the up position, using the same rotate, translate or scale
     * choice as the moves.
     */
    private ActionsNodeEvent handleSelectActionUp(MotionEvent motionEvent) {
        if (currentDrawHolder == null) {
            return null;
        }
        ActionsNodeEvent actionsNodeEvent = new ActionsNodeEvent();
        int x = SizeUtil.pxToSizeWidth(motionEvent.getX());
        int y = SizeUtil.pxToSizeHeight(motionEvent.getY());
        x = Math.min(10000, x);
        y = Math.min(10000, y);
        // If no drag was started, an up produces no finish.
        if (!isStartGenerated) {
            return null;
        }
        if (transformAction == null) {
            clear();
            return null;
        }
        // phase 2: finish
        currentPhaseType = 2;
        transformAction.phaseType = 2;
        actionsNodeEvent.isEdit = false;
        if (currentType == CollisionTool.SELECTMOTIONTYPE.TYPEROTATE) {
            Transform transform = CollisionTool.getRotate(boundingBox, new PointF(motionEvent.getX(), motionEvent.getY()), mOldTransform);
            transformAction.put(transformObjectID, transform);
        } else if (currentType == CollisionTool.SELECTMOTIONTYPE.TYPETRANSLATE) {
            Transform transform = CollisionTool.getTranslate(startX, startY, x, y, mOldTransform);
            transformAction.put(transformObjectID, transform);
        } else {
            Transform transform = CollisionTool.getScale(currentType, boundingBox, new PointF(motionEvent.getX(), motionEvent.getY()), mOldTransform, getWidth(currentDrawHolder));
            transformAction.put(transformObjectID, transform);
        }
        if (transformAction == null) {
            clear();
            return null;
        }
        transformAction.updateTimestamp();
        actionsNodeEvent.actionList.add(transformAction);
        return actionsNodeEvent;
    }

    /**
     * Resets only per-drag state. The selected shape, its IDs and transformAction remain, so a
     * later drag can transform it again.
     */
    public void clear() {
        isStartGenerated = false;
        currentType = CollisionTool.SELECTMOTIONTYPE.NO;
        startX = 0;
        startY = 0;
    }
}
