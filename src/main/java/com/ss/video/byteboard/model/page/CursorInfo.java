/*
 * Describes a cursor for native code: its size, a center point and the filePath value, which
 * native code passes as text and Java keeps as an int.
 */
package com.ss.video.byteboard.model.page;

import com.whiteboard.base.CalledByNative;

public class CursorInfo {
    private int width = 0;
    private int height = 0;
    private int centerX = 0;
    private int centerY = 0;
    private int filePath;

    @CalledByNative
    public static CursorInfo create(int width,int height,int centerX,int centerY,String filePath){
        // The filePath string must hold a decimal integer: "42" is stored as 42, null becomes 0,
        // and non-numeric text makes Integer.parseInt throw NumberFormatException.
        CursorInfo cursorInfo = new CursorInfo(centerX, centerY, filePath==null? 0:Integer.parseInt(filePath));
        cursorInfo.setWidth(width);
        cursorInfo.setHeight(height);
        return cursorInfo;
    }

    public CursorInfo(int centerX, int centerY, int filePath) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.filePath = filePath;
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

    @CalledByNative
    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    @CalledByNative
    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    @CalledByNative
    public String getFilePath() {
        // Converts the stored int back to text, so "42" round-trips unchanged while "007" comes
        // back as "7".
        return String.valueOf(filePath);
    }

    public void setFilePath(int filePath) {
        this.filePath = filePath;
    }

}
