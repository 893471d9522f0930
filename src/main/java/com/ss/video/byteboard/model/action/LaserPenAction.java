/*
 * A laser pointer mark that carries one pen point and converts to the native pen point itself.
 */
package com.ss.video.byteboard.model.action;

import com.ss.video.byteboard.jni.NativeUtil;

public class LaserPenAction extends BaseAction {

    /**
     * All laser actions share this object ID. The field is static and non-final, so reassigning it
     * affects every instance created afterward.
     */
    public static String OBJECT_ID = "0";

    PenPoint penPoint;

    public boolean isHide;

    public LaserPenAction(String userId, PenPoint penPoint) {
        // Type 7. The constructor without a user ID keeps the creator taken from the room config
        // by the base class.
        super(7);
        this.creatorUserId = userId;
        this.penPoint = penPoint;
        this.objectID = OBJECT_ID;
    }

    public LaserPenAction( PenPoint penPoint) {
        super(7);
        this.penPoint = penPoint;
        this.objectID = OBJECT_ID;
    }

    public String getUserId() {
        return creatorUserId;
    }

    public void setUserId(String userId) {
        this.creatorUserId = userId;
    }

    public PenPoint getPenPoint() {
        return penPoint;
    }

    public void setPenPoint(PenPoint penPoint) {
        this.penPoint = penPoint;
    }

    @Override
    public BaseAction copy() {
        return null;
    }

    @Override
    public long convertToNative() {
        // Returns the pen point's own pointer without calling setNativeBaseParams, so base fields
        // are not written to native. A null penPoint throws NullPointerException.
        long penPointNativePtr = penPoint.convertToNative();
        if (!NativeUtil.isNativePtrValid(penPointNativePtr)) {
            return NativeUtil.NATIVE_POINTER_INVALID_VALUE;
        }
        return penPointNativePtr;
    }
}
