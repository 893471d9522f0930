/*
 * Holds a page background: an optional image reference with its size, a fill mode and a color.
 * Native code builds it through the static factory and reads it back through the annotated
 * getters, while the plain setters serve changes made on the Java side.
 */
package com.ss.video.byteboard.model.page;

import com.whiteboard.base.CalledByNative;

public class BackgroundInfo {
    private String  bkImage      ;//背景图片，可空
    private ImageSize imageSize;
    public static final int BG_FILL_TYPE_FILL = 0;
    public static final int BG_FILL_TYPE_CENTER = 1;
    public static final int BG_FILL_TYPE_HIDDEN = 2;
    /**
     * The default of 1 equals BG_FILL_TYPE_CENTER; the constants above list the allowed values,
     * but nothing here keeps the field within them.
     */
    private int             bkImageFillType = 1      ;//背景图片填充模式 0:铺满 1:居中(默认) 2:隐藏
    /**
     * Held as an Android packed ARGB int, so the default 0 is fully transparent.
     */
    private int bkColor = 0;

    public BackgroundInfo(String bkImage, ImageSize imageSize, int bkImageFillType, int bkColor) {
        this.bkImage = bkImage;
        this.imageSize = imageSize;
        this.bkImageFillType = bkImageFillType;
        this.bkColor = bkColor;
    }

    @CalledByNative
    public static BackgroundInfo createBackgroundInfo(String bkImage, ImageSize imageSize, int bkImageFillType, int bkColor){
        return new BackgroundInfo(bkImage,imageSize,bkImageFillType,bkColor);
    }

    @CalledByNative
    public int getBkColor() {
        return bkColor;
    }

    public void setBkColor(int bkColor) {
        this.bkColor = bkColor;
    }

    @CalledByNative
    public String getBkImage() {
        return bkImage;
    }

    public void setBkImage(String bkImage) {
        this.bkImage = bkImage;
    }

    @CalledByNative
    public ImageSize getImageSize() {
        return imageSize;
    }

    public void setImageSize(ImageSize imageSize) {
        this.imageSize = imageSize;
    }

    @CalledByNative
    public int getBkImageFillType() {
        return bkImageFillType;
    }

    public void setBkImageFillType(int bkImageFillType) {
        this.bkImageFillType = bkImageFillType;
    }
}
