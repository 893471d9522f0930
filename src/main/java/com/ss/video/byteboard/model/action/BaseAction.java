/*
 * Common state for whiteboard actions: type, phase, object and creator IDs, ordering values and a
 * transform. Subclasses build their own native object in convertToNative and then call
 * setNativeBaseParams to copy these base fields onto it. Native code can also create Java actions
 * and fill the same fields through setBaseParams. The type number decides whether an action is
 * painted.
 */
package com.ss.video.byteboard.model.action;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.jni.NativeUtil;
import com.ss.video.byteboard.util.ObjectIDUtil;
import com.whiteboard.base.CalledByNative;

/**
 SDK 接收的白板指令基类
 */
public abstract class BaseAction implements JavaToNativeAction {
    public int actionType; // uint32
    public int phaseType = 0; // 动作阶段
    public String objectID = ""; // 操作对象ID
    public String operator = "me"; // 操作者ID
    public int actionID; // uint32 动作白板唯一操作ID
    public long zIndex; // uint64 正序
    public long timestamp; // uint64 正序
    /**
     * Read from the global room config when the object is constructed, so an action built before a
     * user is set picks up whatever that config holds at that moment.
     */
    public String creatorUserId = BoardConfig.INS.roomInfo().getUserId();
    public int actionFlag;
    public boolean select = false;
    /**
     * Each action starts with its own default Transform. copyActionBaseParams replaces it with a
     * shared reference.
     */
    public Transform transform = new Transform();

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public BaseAction(int actionType) {
        this.actionType = actionType;
    }
    /**
     * The parameter order here (flag, creator, zIndex, actionID, timestamp) differs from
     * setActionBaseParams, where zIndex and actionID follow creator. Callers must match each
     * signature.
     */
    public BaseAction(int actionType, int phaseType,  String objectID,  int actionFlag, String creatorUserId,
                      long zIndex,  int actionID, long timestamp) {
        this.actionType = actionType;
        this.phaseType = phaseType;
        this.objectID = objectID;
        this.actionID = actionID;
        this.timestamp = timestamp;
        this.zIndex = zIndex;
        this.creatorUserId = creatorUserId;
        this.actionFlag = actionFlag;
    }

    public int getActionType(){
        return actionType;
    }


    public void setActionBaseParams(int actionType, int phaseType, int actionFlag, String objectID,  String creatorUserID, long zIndex,  int actionID, long timestamp) {
        this.actionType = actionType;
        this.phaseType = phaseType;
        this.objectID = objectID;
        this.actionID = actionID;
        this.creatorUserId = creatorUserID;
        this.zIndex = zIndex;
        this.timestamp = timestamp;
        this.actionFlag = actionFlag;
    }

    /**
     * A shallow copy: the ID strings and the transform object are shared with the source action,
     * and the selection flag is not copied.
     */
    public void copyActionBaseParams(BaseAction action) {
        this.actionType = action.actionType;
        this.phaseType = action.phaseType;
        this.objectID = action.objectID;
        this.creatorUserId = action.creatorUserId;
        this.actionID = action.actionID;
        this.zIndex = action.zIndex;
        this.timestamp = action.timestamp;
        this.actionFlag = action.actionFlag;
        this.transform = action.transform;
    }

    /**
     * Types under 100 are painted, as is 110. For example, image type 6 and circle type 4 return
     * true, while erase type 100 and clear type 101 return false.
     */
    public boolean shouldPaint() {
        return this.actionType < 100 || this.actionType == 110;
    }

    /**
     * Guards on the sentinel so a failed native build does not reach the JNI setter.
     */
    protected void setNativeBaseParams(long nativePtr) {
        if (!NativeUtil.isNativePtrValid(nativePtr)) {
            return;
        }
        NativeFunctions.nativeSetBaseActionParams(nativePtr, this.actionType, this.phaseType, this.actionFlag
                , this.objectID,  this.creatorUserId , this.actionID, this.zIndex, this.timestamp);
    }

    /**
     * Entry for native code to populate a Java action it has created, delegating with the same
     * argument order as setActionBaseParams.
     */
    @CalledByNative
    public static void setBaseParams(BaseAction action, int actionType, int phaseType,
                                     int actionFlag, String objectID, String creatorUserID,
                                     long zIndex, int actionID, long timestamp) {
        action.setActionBaseParams(actionType, phaseType, actionFlag, objectID, creatorUserID, zIndex, actionID, timestamp);
    }

    /**
     * Subclasses override this when they have required parts. The base version accepts everything.
     */
    public boolean isValid() {
        return true;
    }

    public void updateTimestamp() {
        // The timestamp comes from the same sequence generator used for ordering, not from the
        // wall clock.
        this.timestamp = ObjectIDUtil.generateSequence();
    }

    public void generateNewObjectID() {
        this.objectID = ObjectIDUtil.generateObjectID();
    }

    /**
     * Some subclasses return null here rather than a copy.
     */
    public abstract BaseAction copy();

    public void setPhaseType(int phaseType){
        this.phaseType = phaseType;
    }

    public String getObjectId(){
        return objectID;
    }

    public long getZIndex() {
        return zIndex;
    }

    public void setObjectId(String newID) {
        this.objectID = newID;
    }


    public String getCreatorUserId() {
        return creatorUserId;
    }

    public int getActionFlag() {
        return actionFlag;
    }

    public void setActionFlag(int actionFlag) {
        this.actionFlag = actionFlag;
    }
}
