/*
 * Deletes objects by ID. Each instance gets a new object ID and timestamp, and holds the list of
 * target IDs plus an optional list of the removed actions.
 */
package com.ss.video.byteboard.model.action;

import android.text.TextUtils;

import com.ss.video.byteboard.jni.NativeFunctions;
import com.whiteboard.base.CalledByNative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EraseAction extends BaseAction {

    public List<String> deleteObjectIDList;

    private List<BaseAction> deletedActions;

    public EraseAction() {
        // Type 100 is the cutoff in shouldPaint, so erase actions are not painted.
        super(100);
        this.phaseType = 3;
        updateTimestamp();
        generateNewObjectID();
        deleteObjectIDList = new ArrayList<>();
    }

    public EraseAction(String deleteObjectID) {
        super(100);
        this.phaseType = 3;
        updateTimestamp();
        generateNewObjectID();
        deleteObjectIDList = new ArrayList<>(1);
        // A null or empty ID leaves the list empty instead of adding a blank entry.
        if (!TextUtils.isEmpty(deleteObjectID)) {
            deleteObjectIDList.add(deleteObjectID);
        }
    }

    @Override
    public long convertToNative() {
        // Passes the ID list unchanged, so an empty list still yields a native erase action.
        long nativePtr =  NativeFunctions.nativeCreateEraseAction(this.deleteObjectIDList);
        setNativeBaseParams(nativePtr);
        return nativePtr;
    }

    @CalledByNative
    public static EraseAction create(String[] deleteObjectIDArray) {
        EraseAction eraseAction = new EraseAction();
        // Arrays.asList gives a fixed-size list backed by the array. add or remove on it throws
        // UnsupportedOperationException, and the empty ArrayList from the constructor is
        // discarded.
        eraseAction.deleteObjectIDList = Arrays.asList(deleteObjectIDArray);
        return eraseAction;
    }

    public List<BaseAction> getDeletedActions() {
        return deletedActions;
    }

    public void setDeletedActions(List<BaseAction> deletedActions) {
        this.deletedActions = deletedActions;
    }

    @Override
    public BaseAction copy() {
        // Returns null instead of a copy.
        return null;
    }
}
