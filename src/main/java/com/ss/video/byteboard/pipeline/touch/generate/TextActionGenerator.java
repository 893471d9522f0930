/*
 * Builds TextAction events from the text panel's callbacks, for both new text and re-edited text,
 * and passes each one to the listener. New text takes its size, color, object ID and zIndex at
 * phase 0 and reuses them in later phases. Each call splits the text into lines and computes the
 * bottom-right corner as line count times font height, plus the widest line measured with Paint.
 * Actions are marked selected in every phase except 2. A re-edit copies the given action, so it
 * keeps that action's identity.
 */
package com.ss.video.byteboard.pipeline.touch.generate;

import android.graphics.Paint;
import android.graphics.Rect;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.model.action.Point;
import com.ss.video.byteboard.model.action.TextAction;
import com.ss.video.byteboard.model.action.Transform;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.pipeline.touch.view.EditTextPanel;
import com.ss.video.byteboard.util.ObjectIDUtil;
import com.ss.video.byteboard.util.SizeUtil;

import java.util.Arrays;

/**
 * 文字添加及修改的生成器
 * 参考{@link com.ss.video.byteboard.pipeline.touch.view.EditTextPanel} 中的一些的回调地方
 */
public class TextActionGenerator implements EditTextPanel.OnTextChangedListener {

    private int textSize;
    private int textColor;
    private String objectID;
    private long zIndex;

    private OnTextActionsGeneratedListener listener;

    @Override
    public void onTextChanged(String text, int phaseType, Point leftTopPoint, Transform transform) {
        // Null text drops the callback without emitting anything.
        if (text == null) {
            return;
        }
        // phase 0: start
        if (phaseType == 0) {
            textSize = (int) BoardConfig.INS.edit().getTextSize();
            textColor = BoardConfig.INS.edit().getTextColor();
            objectID = ObjectIDUtil.generateObjectID();
            zIndex = ObjectIDUtil.generateZindex();
        }

        TextAction action = new TextAction();
        action.textColor = textColor;
        action.fontSize = textSize;
        action.objectID = objectID;
        action.zIndex = zIndex;
        action.updateTimestamp();
        action.phaseType = phaseType;
        // phase 2: finish
        action.setSelected(phaseType != 2);
        action.leftTopPoint = leftTopPoint;
        action.transform = transform;
        String[] list = null;
        // Splits on the platform line separator when one is set, otherwise on any line break.
        // "ab\ncd" gives two lines, and because String.split drops trailing empty strings, "ab\n"
        // gives only one.
        if (System.getProperty("line.separator") != null) {
            list = text.split(System.getProperty("line.separator"));
        } else {
            list = text.split("\\R");
        }
        action.textList = Arrays.asList(list);
        //计算文字高
        int textHeight = (int) SizeUtil.getFontHeight2(action.fontSize) * action.textList.size();
        float textMaxWidth = 0;
        for (String str : action.textList) {
            // Width is measured at the pixel text size and converted back to size units when the
            // corner is built.
            float tempWidth = getTextWidth(SizeUtil.sizeToPxHeight(textSize), str);
            if (tempWidth > textMaxWidth) {
                textMaxWidth = tempWidth;
            }
        }
        // The corner is the top-left point offset by the widest line and the total height, both in
        // size units.
        action.rightBottomPoint = new Point(leftTopPoint.x + SizeUtil.pxToSizeWidth(textMaxWidth), leftTopPoint.y + textHeight);

        if (listener != null) {
            listener.onTextActionsGenerated(new ActionsNodeEvent(action));
        }
    }

    @Override
    public void onReEditTextChanged(String text, int phaseType, TextAction action) {
        if (text == null) {
            return;
        }

        TextAction newAction = action.copy();
        newAction.phaseType = phaseType;
        // phase 2: finish
        newAction.setSelected(phaseType != 2);
        newAction.updateTimestamp();

        String[] list = null;
        if (System.getProperty("line.separator") != null) {
            list = text.split(System.getProperty("line.separator"));
        } else {
            list = text.split("\\R");
        }
        newAction.textList = Arrays.asList(list);
        //计算文字高
        int textHeight = (int) SizeUtil.getFontHeight1(newAction.fontSize) * newAction.textList.size();
        int textMaxWidth = 0;
        for (String str : newAction.textList) {
            // Each line is measured at the action's own font size, in size units as for new text.
            int tempWidth = SizeUtil.measureTextWidthSize(newAction.fontSize, str);
            if (tempWidth > textMaxWidth) {
                textMaxWidth = tempWidth;
            }
        }
        // The corner is offset from the copied action's own top-left point.
        newAction.rightBottomPoint = new Point(newAction.leftTopPoint.x + textMaxWidth, newAction.leftTopPoint.y + textHeight);

        if (listener != null) {
            listener.onTextActionsGenerated(new ActionsNodeEvent(newAction));
        }
    }

    private void getFontRect(float textSize, String text) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        int width = r.width();
        int height = r.height();
    }

    /**
     * Returns 0 for null text. A new Paint is created on every call.
     */
    private float getTextWidth(float textSize, String text) {
        if (text == null)
            return 0;
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);//得到总体长度
    }

    /**
     * Without a listener, generated events are dropped.
     */
    public void setListener(OnTextActionsGeneratedListener listener) {
        this.listener = listener;
    }

    public interface OnTextActionsGeneratedListener {
        void onTextActionsGenerated(ActionsNodeEvent action);
    }
}
