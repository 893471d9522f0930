/*
 * Models a straight-line drawing action as two endpoints plus a style, and converts it into a
 * native object on demand. Native code builds instances through create. convertToNative goes the
 * other way and returns 0 when any field is missing or the style cannot be converted.
 */
package com.ss.video.byteboard.model.action;

import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.jni.NativeUtil;
import com.whiteboard.base.CalledByNative;

public class LineAction extends BaseAction {

    public Point startPoint;
    public Point endPoint;
    public Style style;

    public LineAction() {
        super(1);
    }

    @Override
    public long convertToNative() {
        // A zero return stands in for "no native object", so callers must check it before using
        // the handle.
        if (startPoint == null || endPoint == null || style == null) {
            return NativeUtil.NATIVE_POINTER_INVALID_VALUE;
        }
        long s = style.convertToNative();
        if (!NativeUtil.isNativePtrValid(s)) {
            return NativeUtil.NATIVE_POINTER_INVALID_VALUE;
        }
        long nativeAction = NativeFunctions.nativeCreateLineAction(startPoint.x, startPoint.y,
                endPoint.x, endPoint.y, s);
        // Base fields are applied to the native line only after it exists, because
        // setNativeBaseParams takes its handle.
        setNativeBaseParams(nativeAction);

        return nativeAction;
    }

    @CalledByNative
    public static LineAction create(int startX, int startY, int endX, int endY, Style style, Transform transform) {
        LineAction lineAction = new LineAction();
        lineAction.startPoint = new Point(startX, startY);
        lineAction.endPoint = new Point(endX, endY);
        lineAction.style = style;
        lineAction.transform = transform;
        return lineAction;
    }

    @Override
    public LineAction copy() {
        LineAction lineAction = new LineAction();
        // The copy shares the same Point and Style instances with this action rather than cloning
        // them.
        lineAction.startPoint = this.startPoint;
        lineAction.endPoint = this.endPoint;
        lineAction.style = this.style;
        lineAction.copyActionBaseParams(this);
        return lineAction;
    }
}
