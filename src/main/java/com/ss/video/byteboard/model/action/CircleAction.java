/*
 * An ellipse or circle bounded by two corner points, drawn with a style and a transform. It
 * converts to a native circle action from its style and transform pointers. Native code builds
 * instances through create, and copy yields a shallow duplicate.
 */
package com.ss.video.byteboard.model.action;

import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.jni.NativeUtil;
import com.whiteboard.base.CalledByNative;

public class CircleAction extends BaseAction {
    public Point leftTop;
    public Point rightBottom;
    public Style style;

    public CircleAction() {
        // Type 4, which shouldPaint treats as painted.
        super(4);
    }

    @Override
    public long convertToNative() {
        // Transform is checked here, although isValid does not require it.
        if (style == null || transform == null  || leftTop == null || rightBottom == null) {
            return NativeUtil.NATIVE_POINTER_INVALID_VALUE;
        }
        long strokeNativePtr = style.convertToNative();
        // Both parts are converted before either result is checked, so if one fails, the other has
        // already been created on the native side.
        long transformNativePtr = transform.convertToNative();
        if (!NativeUtil.isNativePtrValid(strokeNativePtr) || !NativeUtil.isNativePtrValid(transformNativePtr)) {
            return NativeUtil.NATIVE_POINTER_INVALID_VALUE;
        }
        // Coordinates go in as left, top, right, bottom, taken from the two corner points.
        long ptr = NativeFunctions.nativeCreateCircleAction(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y, strokeNativePtr, transformNativePtr);
        setNativeBaseParams(ptr);
        return ptr;
    }

    @CalledByNative
    public static CircleAction create(int left, int top, int right, int bottom, Style style, Transform transform) {
        CircleAction circleAction = new CircleAction();
        circleAction.leftTop = new Point(left, top);
        circleAction.rightBottom = new Point(right, bottom);
        circleAction.style = style;
        circleAction.transform = transform;
        return circleAction;
    }

    @Override
    public CircleAction copy() {
        CircleAction copy = new CircleAction();
        copy.leftTop = this.leftTop;
        copy.rightBottom = this.rightBottom;
        copy.style = this.style;
        // Setting the transform here is then overwritten with the same reference by
        // copyActionBaseParams.
        copy.transform = this.transform;

        copy.copyActionBaseParams(this);

        return copy;
    }

    @Override
    public boolean isValid() {
        // Checks style and both corners but not transform. An action can pass this and still fail
        // convertToNative when its transform is null.
        return this.style != null && this.leftTop != null && this.rightBottom != null;
    }
}
