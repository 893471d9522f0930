/*
 * Models a text-box action made of a color, a font size, a bounding rectangle, lines of text,
 * spacing values, a transform and a selection flag. Native code builds it through create from a
 * string array. convertToNative sends the fields, the text list and the transform handle to
 * nativeCreateTextAction. It returns 0 when the transform or a corner is missing or the transform
 * handle is invalid. copy duplicates the same fields, and getSummary reduces the text to counts.
 */
package com.ss.video.byteboard.model.action;

import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.jni.NativeUtil;
import com.whiteboard.base.CalledByNative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextAction extends BaseAction {

    public TextAction() {
        super(5);
    }

    public int textColor;
    public int fontSize;
    public Point leftTopPoint;
    public Point rightBottomPoint;
    /**
     * Starts empty, so getSummary works on a fresh instance before any text is set.
     */
    public List<String> textList = new ArrayList<>();
    public int wordSpacing;
    public int lineSpacing;
    /**
     * Changed only by setSelected and copy; isSelect exposes it through the base-class query.
     */
    private boolean isSelect;

    @Override
    public long convertToNative() {
        if (transform == null || leftTopPoint == null || rightBottomPoint == null) {
            return NativeUtil.NATIVE_POINTER_INVALID_VALUE;
        }
        long t = transform.convertToNative();
        if (!NativeUtil.isNativePtrValid(t)) {
            return NativeUtil.NATIVE_POINTER_INVALID_VALUE;
        }
        long nativeAction = NativeFunctions.nativeCreateTextAction(textColor, fontSize,
                leftTopPoint.x, leftTopPoint.y,
                rightBottomPoint.x, rightBottomPoint.y,
                textList, wordSpacing, lineSpacing, t);
        setNativeBaseParams(nativeAction);
        return nativeAction;
    }

    @CalledByNative
    public static TextAction create(int textColor,
                                    int fontSize,
                                    int leftTopPointX,
                                    int leftTopPointY,
                                    int rightBottomPointX,
                                    int rightBottomPointY,
                                    String[] textList,
                                    int wordSpacing,
                                    int lineSpacing,
                                    Transform transform) {
        TextAction textAction = new TextAction();
        textAction.textColor = textColor;
        textAction.fontSize = fontSize;
        textAction.leftTopPoint = new Point(leftTopPointX, leftTopPointY);
        textAction.rightBottomPoint = new Point(rightBottomPointX, rightBottomPointY);
        // Arrays.asList wraps the array without copying it, so the list is fixed-size and writes
        // go through to the native-supplied array.
        textAction.textList = Arrays.asList(textList);
        textAction.wordSpacing = wordSpacing;
        textAction.lineSpacing = lineSpacing;
        textAction.transform = transform;
        return textAction;
    }

    @Override
    public TextAction copy() {
        TextAction textAction = new TextAction();
        // Base params are copied first, and the fields below are then set explicitly, so those
        // explicit values win over anything the base copy set.
        textAction.copyActionBaseParams(this);
        textAction.textColor = this.textColor;
        textAction.fontSize = this.fontSize;
        textAction.leftTopPoint = this.leftTopPoint;
        textAction.rightBottomPoint = this.rightBottomPoint;
        // The text list, corners and transform are shared with the original, not cloned.
        textAction.textList = this.textList;
        textAction.wordSpacing = this.wordSpacing;
        textAction.lineSpacing = this.lineSpacing;
        textAction.transform = this.transform;
        textAction.isSelect = this.isSelect;
        textAction.phaseType = this.phaseType;
        textAction.zIndex = this.zIndex;
        textAction.creatorUserId = getCreatorUserId();
        return textAction;
    }

    public void setSelected(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public boolean isSelect() {
        return isSelect;
    }

    public Object getSummary() {
        // Builds the line count followed by each line's length, joined by underscores. For
        // example, lines "ab" and "xyz" give "2_2_3", and an empty list gives "0".
        StringBuilder sb = new StringBuilder();
        sb.append(textList.size());
        for (String text : textList) {
            sb.append("_");
            sb.append(text.length());
        }
        return sb.toString();
    }
}
