/*
 * Holds the width and height of an image; native code builds it with create and reads it through
 * the annotated getters.
 */
package com.ss.video.byteboard.model.page;

import com.whiteboard.base.CalledByNative;

public class ImageSize {
    /**
     * Public, so code may change it directly; nothing rejects zero or negative sizes.
     */
    public int width;
    public int height;

    public ImageSize(int width,int height){
        this.width = width;
        this.height = height;
    }

    @CalledByNative
    public static ImageSize create(int width, int height)
    {
        return new ImageSize(width, height);
    }

    @CalledByNative
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @CalledByNative
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
