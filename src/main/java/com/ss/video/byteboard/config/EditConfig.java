/*
 * Mutable holder of editing state: pen, shape and text color and size, the lock flag, edit mode
 * and type, shape style and cursor maps. isBoardEditEnable combines the lock flag and edit mode
 * into one answer. The six styling fields are volatile, so a write on one thread is visible to
 * readers on others. The lock, mode, type, style and cursor fields are plain fields without that
 * guarantee.
 */
package com.ss.video.byteboard.config;

import android.graphics.Color;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.page.CursorInfo;
import com.ss.video.byteboard.model.page.ShapeStyle;
import com.ss.video.byteboard.model.page.UserCursorInfo;

import java.util.HashMap;

public class EditConfig {
    private volatile int penColor = Color.BLACK;
    private volatile float penWidth = 10;
    private volatile int shapeColor = Color.BLACK;
    private volatile float shapeWidth = 10;
    private volatile int textColor = Color.BLACK;
    private volatile float textSize = 400;
    private boolean isBoardLocked;
    private WhiteBoardDefine.EditMode editMode = WhiteBoardDefine.EditMode.READ;
    /**
     * editType and shapeStyle start as null, so their getters return null until a setter runs.
     */
    private WhiteBoardDefine.EditType editType;
    private ShapeStyle shapeStyle;
    private HashMap<Integer, CursorInfo> cursorStyles;
    private HashMap<String, UserCursorInfo> cursorStylesForUser = new HashMap<>();
    private boolean enableCursorSync;

    /**
     * Editing is allowed only when the board is unlocked and the mode is not READ. Because the
     * default mode is READ, a fresh config reports false. For example, unlocked with READ gives
     * false, and locked with any mode also gives false.
     */
    public boolean isBoardEditEnable() {
        return !isBoardLocked && editMode != WhiteBoardDefine.EditMode.READ;
    }

    public boolean isBoardLocked() {
        return isBoardLocked;
    }

    public void setBoardLocked(boolean boardLocked) {
        isBoardLocked = boardLocked;
    }

    public WhiteBoardDefine.EditMode getEditMode() {
        return editMode;
    }

    public void setEditMode(WhiteBoardDefine.EditMode editMode) {
        this.editMode = editMode;
    }

    public WhiteBoardDefine.EditType getEditType() {
        return editType;
    }

    public void setEditType(WhiteBoardDefine.EditType editType) {
        this.editType = editType;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    public int getShapeColor() {
        return shapeColor;
    }

    public void setShapeColor(int shapeColor) {
        this.shapeColor = shapeColor;
    }

    public float getShapeWidth() {
        return shapeWidth;
    }

    public void setShapeWidth(float shapeWidth) {
        this.shapeWidth = shapeWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public ShapeStyle getShapeStyle() {
        return shapeStyle;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setShapeStyle(ShapeStyle shapeStyle) {
        this.shapeStyle = shapeStyle;
    }

    public HashMap<Integer, CursorInfo> getCursorStyles() {
        return cursorStyles;
    }

    public void setCursorStyles(HashMap<Integer, CursorInfo> cursorStyles) {
        // The caller's map is stored by reference, so later changes the caller makes to it show up
        // here. It stays null until this is called.
        this.cursorStyles = cursorStyles;
    }

    public HashMap<String, UserCursorInfo> getCursorStylesForUser() {
        return cursorStylesForUser;
    }

    public void setCursorStylesForUser(HashMap<String, UserCursorInfo> cursorStylesForUser) {
        // Unlike setCursorStyles, this merges with putAll. Entries accumulate, matching keys are
        // overwritten and none are ever removed. A null argument throws NullPointerException from
        // putAll.
        this.cursorStylesForUser.putAll(cursorStylesForUser);
    }

    public boolean isEnableCursorSync() {
        return enableCursorSync;
    }

    public void setEnableCursorSync(boolean enableCursorSync) {
        this.enableCursorSync = enableCursorSync;
    }
}
