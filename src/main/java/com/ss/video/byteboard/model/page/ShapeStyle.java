/*
 * Groups a shape's drawing style: the motion element's type, size, border width and colors, the
 * shape's border width and color, and a rotate image reference with a rotate distance. Native code
 * builds it through the private create factory, and Java reads it only through getters, since no
 * setters exist.
 */
package com.ss.video.byteboard.model.page;

import android.graphics.Color;

import com.whiteboard.base.CalledByNative;

public class ShapeStyle {
    private int motionType = 0;//shapeType

    private int motionSize = 20;
    private int motionBorderWidth = 10;
    private int motionBorderColor = Color.BLACK;
    private int motionFillColor = Color.BLACK;

    private int borderWidth = 3;
    private int borderColor = Color.BLACK;
    public static int MOTION_RECT = 0;
    public static int MOTION_CIRCLE = 1;
    /**
     * Keeps the field defaults: motion type 0 (MOTION_RECT), motion size 20, motion border 10,
     * border 3, black colors, rotate distance 50 and rotateImage 0.
     */
    public ShapeStyle(){

    }

    /**
     * rotateDistance comes before rotateImage here; both are int, so swapped arguments still
     * compile and land in the wrong fields.
     */
    public ShapeStyle(int motionType, int motionSize, int motionBorderWidth, int motionBorderColor, int motionFillColor, int borderWidth, int borderColor, int rotateDistance,int rotateImage) {
        this.motionType = motionType;
        this.motionSize = motionSize;
        this.motionBorderWidth = motionBorderWidth;
        this.motionBorderColor = motionBorderColor;
        this.motionFillColor = motionFillColor;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.rotateImage = rotateImage;
        this.rotateDistance = rotateDistance;
    }

    @CalledByNative
    private static ShapeStyle create(int motionType, int motionSize, int motionBorderWidth, int motionBorderColor, int motionFillColor, int borderWidth, int borderColor, int rotateDistance,String rotateImage){
        return new ShapeStyle(motionType,motionSize,motionBorderWidth,motionBorderColor,motionFillColor,borderWidth,borderColor,rotateDistance,rotateImage==null? 0:Integer.parseInt(rotateImage));
    }
    private int rotateImage ;
    private int rotateDistance = 50;
    public int getMotionType() {
        return motionType;
    }

    public int getMotionSize() {
        return motionSize;
    }

    public int getMotionBorderWidth() {
        return motionBorderWidth;
    }

    public int getMotionBorderColor() {
        return motionBorderColor;
    }

    public int getMotionFillColor() {
        return motionFillColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getRotateImage() {
        return rotateImage;
    }

    public int getRotateDistance() {
        return rotateDistance;
    }
}
