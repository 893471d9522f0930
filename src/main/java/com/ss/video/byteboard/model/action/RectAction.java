/*
 * Models a rectangle action from its top-left and bottom-right corners, a style and a transform.
 * Native code builds it through create. convertToNative passes both corners, the style handle and
 * the transform handle to nativeCreateRectAction.
 */
package com.ss.video.byteboard.model.action;

import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.jni.NativeUtil;
import com.whiteboard.base.CalledByNative;

public class RectAction extends BaseAction {

    public Point leftTop;
    public Point rightBottom;
    public Style style;

    public RectAction() {
        super(3);
    }

    @Override
    public long convertToNative() {
        // A missing transform also stops conversion here, because its handle is an argument of the
        // native call. The corners are not null-checked, so both must be set before this is
        // called.
        if (style == null || transform == null) {
            return NativeUtil.NATIVE_POINTER_INVALID_VALUE;
        }

        long s = style.convertToNative();
        long t = transform.convertToNative();
        long nativeAction = NativeFunctions.nativeCreateRectAction(leftTop.x, leftTop.y,
                rightBottom.x, rightBottom.y, s, t);

        setNativeBaseParams(nativeAction);
        return nativeAction;
    }

    @CalledByNative
    public static RectAction create(int leftTopX, int leftTopY, int rightBottomX, int rightBottomY, Style style, Transform transform) {
        RectAction rectAction = new RectAction();
        rectAction.leftTop = new Point(leftTopX, leftTopY);
        rectAction.rightBottom = new Point(rightBottomX, rightBottomY);
        rectAction.style = style;
        rectAction.transform = transform;
        return rectAction;
    }

    @Override
    public RectAction copy() {
        RectAction rectAction = new RectAction();
        // Corners, style and transform are shared with the original rather than cloned.
        rectAction.leftTop = this.leftTop;
        rectAction.rightBottom = this.rightBottom;
        rectAction.style = this.style;
        rectAction.transform = this.transform;
        rectAction.copyActionBaseParams(this);
        return rectAction;
    }

    @Override
    public boolean isValid() {
        // Only the style and corners are checked; transform may still be null.
        return style != null && leftTop != null && rightBottom != null;
    }
}
