/*
 * Represents a freehand stroke as an ordered list of sampled pen points drawn with one style.
 * Native code creates strokes through create, passing an array of points. convertToNative turns
 * each point and then the style into native handles, passes the handle array to
 * nativeCreatePenAction, and gives up with 0 on the first invalid handle.
 */
package com.ss.video.byteboard.model.action;

import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.jni.NativeUtil;
import com.whiteboard.base.CalledByNative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PenAction extends BaseAction {
    public List<PenPoint> penPoints;
    public Style style;

    public PenAction(List<PenPoint> penPoints, Style style, Transform transform) {
        super(0);
        this.penPoints = penPoints;
        this.style = style;
        this.transform = transform;
    }

    /**
     * Single-point form: the list is a mutable ArrayList holding just this point, and no transform
     * is set.
     */
    public PenAction(PenPoint penPoint, Style style) {
        super(0);
        this.penPoints = new ArrayList<>(1);
        penPoints.add(penPoint);
        this.style = style;
    }

    @Override
    public long convertToNative() {
        // Handles are made one per point, in list order, so the native stroke keeps the sampling
        // order.
        long[] penPtrs = new long[penPoints.size()];
        for (int i = 0; i < penPoints.size(); i++) {
            penPtrs[i] = penPoints.get(i).convertToNative();
            if (!NativeUtil.isNativePtrValid(penPtrs[i])) {
                return NativeUtil.NATIVE_POINTER_INVALID_VALUE;
            }
        }
        long s = style.convertToNative();
        if (!NativeUtil.isNativePtrValid(s)) {
            return NativeUtil.NATIVE_POINTER_INVALID_VALUE;
        }
        long nativeAction = NativeFunctions.nativeCreatePenAction(penPtrs, s);
        setNativeBaseParams(nativeAction);
        return nativeAction;
    }

    @CalledByNative
    public static PenAction create(PenPoint[] penPoints, Style style, Transform transform) {
        // A null array leaves penPoints null, which isValid then reports as invalid.
        List<PenPoint> pointList = null;
        if (penPoints != null) {
            pointList = new ArrayList<>(penPoints.length);
            Collections.addAll(pointList, penPoints);
        }
        return new PenAction(pointList, style, transform);
    }

    @Override
    public PenAction copy() {
        // The list and the Style are new objects, but the PenPoint instances and the transform are
        // shared with the original.
        List<PenPoint> pointList = new ArrayList<>(this.penPoints);
        Style style = new Style(this.style.color, this.style.width, this.style.dash, this.style.fill_color);
        PenAction penAction = new PenAction(pointList, style, this.transform);
        penAction.copyActionBaseParams(this);
        return penAction;
    }

    @Override
    public boolean isValid() {
        return style != null && penPoints != null;
    }
}
