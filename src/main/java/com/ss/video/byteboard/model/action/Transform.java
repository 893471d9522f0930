/*
 * Holds a 2D transform made of a rotation, an integer translation and a scale, plus selection and
 * "first" flags, and converts it into a native transform. Both the constructor and convertToNative
 * fill in a zero offset and a unit scale when those fields are null. That way the native call gets
 * usable values even after a setter has stored null. create, used by native code, also turns a
 * zero scale component into 1.
 */
package com.ss.video.byteboard.model.action;

import com.ss.video.byteboard.jni.NativeFunctions;
import com.whiteboard.base.CalledByNative;

public class Transform {
    private double rotate;
    private Offset translate;
    private FloatPoint scale;
    private boolean select;

    private boolean isFirst;

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public Transform() {
        // No field initializer assigns these, so both checks pass and every new Transform starts
        // with zero offset and unit scale.
        if (translate == null) {
            translate = new Offset(0, 0);
        }
        if (scale == null) {
            scale  = new FloatPoint(1.0, 1.0);
        }
    }

    public long convertToNative() {
        // Repeated here because setTranslate and setScale accept null.
        if (translate == null) {
            translate = new Offset(0, 0);
        }
        if (scale == null) {
            scale  = new FloatPoint(1.0, 1.0);
        }
        return NativeFunctions.nativeCreateTransform(rotate, translate.x, translate.y, scale.x, scale.y);
    }

    @CalledByNative
    public static Transform create(double rotate,
                                   int translateX,
                                   int translateY,
                                   double scaleX,
                                   double scaleY) {
        Transform transform = new Transform();
        transform.rotate = rotate;
        transform.translate = new Offset(translateX, translateY);
        // Each axis that is zero falls back to 1, so a scale of (0, 2.5) is stored as (1, 2.5).
        if (scaleX == 0) {
            scaleX = 1;
        }
        if (scaleY == 0) {
            scaleY = 1;
        }
        transform.scale  = new FloatPoint(scaleX, scaleY);
        return transform;
    }

    public double getRotate() {
        return rotate;
    }

    public void setRotate(double rotate) {
        this.rotate = rotate;
    }

    public Offset getTranslate() {
        return translate;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setTranslate(Offset translate) {
        this.translate = translate;
    }

    public FloatPoint getScale() {
        return scale;
    }

    public void setScale(FloatPoint scale) {
        this.scale = scale;
    }

    /**
     * True when there is no rotation or translation and the scale is either (1,1) or (0,0), so an
     * all-zero scale also counts as the base state. translate and scale must be non-null here.
     */
    public boolean isBase() {
        return (rotate == 0 && translate.x == 0 && translate.y == 0 && scale.x == 1 && scale.y == 1) ||
                (rotate == 0 && translate.x == 0 && translate.y == 0 && scale.x == 0 && scale.y == 0);
    }

    public Transform copy() {
        // The new object's default offset and scale are replaced by this object's instances, so
        // translate and scale are shared, not cloned.
        Transform tr = new Transform();
        tr.setTranslate(this.translate);
        tr.setScale(this.scale);
        tr.setFirst(this.isFirst);
        tr.setRotate(this.rotate);
        tr.setSelect(this.select);
        return tr;
    }

}
