/*
 * An image placed in a rectangle, with a remote URL, an optional local path and a loaded bitmap.
 * It converts to a native image action and computes how much the bitmap must be scaled to fill its
 * rectangle.
 */
package com.ss.video.byteboard.model.action;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.jni.NativeUtil;
import com.ss.video.byteboard.util.SizeUtil;
import com.whiteboard.base.CalledByNative;

public class ImageAction extends BaseAction {
    public Rect rect;
    public String url;
    public String filePath =  ""; // 本地路径
    public Bitmap bitmap;


    public ImageAction() {
        // Type 6, painted. The phase is fixed at 3, and each instance gets a new object ID.
        super(6);
        generateNewObjectID();
        this.phaseType =  3;
    }

    @Override
    public long convertToNative() {
        if (this.rect == null ) {
            return NativeUtil.NATIVE_POINTER_INVALID_VALUE;
        }
        // Only the rect is required. The url may be null, and the transform argument is always 0.
        long ptr =  NativeFunctions.nativeCreateImageAction(this.url, this.rect.left, this.rect.top, this.rect.right, this.rect.bottom, 0);
        setNativeBaseParams(ptr);
        return ptr;
    }

    @CalledByNative
    public static ImageAction create(int left, int top, int right, int bottom, String url, Transform transform) {
        ImageAction imageAction = new ImageAction();
        imageAction.rect = new Rect(left, top, right, bottom);
        imageAction.url = url;
        imageAction.transform = transform;
        return imageAction;
    }

    @Override
    public ImageAction copy() {
        ImageAction copy = new ImageAction();
        // Shares the rect object, url, file path and bitmap; base fields come from
        // copyActionBaseParams.
        copy.rect = this.rect;
        copy.url = this.url;
        copy.filePath = this.filePath;
        copy.bitmap = this.bitmap;

        copy.transform = this.transform;

        copy.copyActionBaseParams(this);

        return copy;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean checkBitmapExistPath(String localPath){
        // True when the path matches or any bitmap is already loaded, even one from a different
        // source. A null argument throws NullPointerException.
        if (localPath.equals(this.filePath) || bitmap != null){
            return true;
        }
        return false;
    }

    public boolean checkBitmapExistUrl(String picUrl){
        // Same rule as the path check, matched on URL. A null picUrl throws.
        if (picUrl.equals(this.url) || bitmap != null){
            return true;
        }
        return false;
    }

    /**
     * Caches the last computed scale. It stays at 1.0 until both rect and bitmap are present.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    public float getScaleX(){
        if (rect == null || bitmap == null){
            return scaleX;
        }

        // The scale is the rect width converted by SizeUtil divided by the bitmap's pixel width.
        float scale = SizeUtil.sizeToPxWidth(rect.width()) / this.bitmap.getWidth();
        // Ratios just around 1 are snapped to exactly 1: a ratio of 1.005 becomes 1, while 1.01 or
        // 0.998 are kept.
        if(scale > 0.999f && scale < 1.009f)
            scale = 1;
        scaleX = scale;
        return scaleX;
    }

    public float getScaleY(){
        if (rect == null || bitmap == null){
            return scaleY;
        }

        // Mirrors the horizontal rule, using height and the same snapping window.
        float scale = SizeUtil.sizeToPxHeight(rect.height()) / this.bitmap.getHeight();
        if(scale > 0.999f && scale < 1.009f)
            scale = 1;
        scaleY = scale;
        return scaleY;
    }

}
