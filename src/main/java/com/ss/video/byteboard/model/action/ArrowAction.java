/*
 * An arrow between two points with a stroke style, sent to native as a line action and
 * built from native through create.
 */
package com.ss.video.byteboard.model.action;

import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.jni.NativeUtil;
import com.whiteboard.base.CalledByNative;

public class ArrowAction extends BaseAction {
    public Point startPoint;
    public Point endPoint;
    public Style style;

    public ArrowAction() {
        // Action type 2, which is below 100, so shouldPaint returns true.
        super(2);
    }

    @Override
    public long convertToNative() {
        // Any missing part makes the conversion fail with the invalid pointer before any native
        // object is created.
        if (startPoint == null || endPoint == null || style == null) {
            return NativeUtil.NATIVE_POINTER_INVALID_VALUE;
        }
        long strokeNativePtr = style.convertToNative();
        if (!NativeUtil.isNativePtrValid(strokeNativePtr)) {
            return NativeUtil.NATIVE_POINTER_INVALID_VALUE;
        }
        // The line builder takes no transform, so the transform set in create does not reach
        // native here.
        long ptr = NativeFunctions.nativeCreateLineAction(startPoint.x, startPoint.y, endPoint.x, endPoint.y, strokeNativePtr);
        // Base fields are written after creation. A zero pointer is skipped inside
        // setNativeBaseParams and returned unchanged.
        setNativeBaseParams(ptr);
        return ptr;
    }

    @CalledByNative
    public static ArrowAction create(int startX, int startY, int endX, int endY, Style style, Transform transform) {
        ArrowAction arrowAction = new ArrowAction();
        arrowAction.startPoint = new Point(startX, startY);
        arrowAction.endPoint = new Point(endX, endY);
        arrowAction.style = style;
        arrowAction.transform = transform;
        return arrowAction;
    }

    @Override
    public ArrowAction copy() {
        ArrowAction copy = new ArrowAction();
        // Points and style are shared references, not duplicates. The transform comes over through
        // copyActionBaseParams.
        copy.startPoint = startPoint;
        copy.endPoint = endPoint;
        copy.style = style;

        copy.copyActionBaseParams(this);

        return copy;
    }
}
