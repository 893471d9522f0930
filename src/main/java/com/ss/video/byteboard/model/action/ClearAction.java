/*
 * A clear-page action that gets a fresh object ID and timestamp on construction. It can keep the
 * actions it removed and a flag for whether it started on this device.
 */
package com.ss.video.byteboard.model.action;

import com.ss.video.byteboard.jni.NativeFunctions;
import com.whiteboard.base.CalledByNative;

import java.util.List;

public class ClearAction extends BaseAction {
    private List<BaseAction> deletedActions;

    public ClearAction() {
        // Type 101, so shouldPaint returns false. The phase is fixed at 3.
        super(101);
        this.phaseType = 3;
        //清屏指令的actionflag 默认填写3
        actionFlag = 3;
        // Every new instance, including those from create, gets a unique ID and a new sequence
        // timestamp.
        generateNewObjectID();
        updateTimestamp();
    }

    @Override
    public long convertToNative() {
        // No parts are needed, so only the native allocation can fail. A zero result skips the
        // base-field write.
        long nativePtr = NativeFunctions.nativeCreateClearAction();
        setNativeBaseParams(nativePtr);
        return nativePtr;
    }

    @CalledByNative
    public static ClearAction create() {
        return new ClearAction();
    }

    public List<BaseAction> getDeletedActions() {
        return deletedActions;
    }

    public void setDeletedActions(List<BaseAction> deletedActions) {
        this.deletedActions = deletedActions;
    }

    /**
     * Defaults to true. Code that receives a clear from elsewhere must set it to false.
     */
    private boolean isFromLocal  = true;
    public boolean isFromLocal() {
        return isFromLocal;
    }

    public void setFromLocal(boolean fromLocal) {
        isFromLocal = fromLocal;
    }

    @Override
    public BaseAction copy() {
        // Returns null instead of a copy.
        return null;
    }

}
