/*
 * A full-size touch layer that takes every touch itself and routes it by edit mode. In TEXT mode,
 * or in SELECT mode while a text session is active, it forwards events to its EditTextPanel child;
 * otherwise it passes them to the registered listener. In ERASER mode it also tracks the finger
 * and draws a 15 dp circle there. setEditType shows or dismisses the panel, and reEditText opens
 * it for an existing text action.
 */
package com.ss.video.byteboard.pipeline.touch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.TextAction;
import com.ss.video.byteboard.util.SizeUtil;

public class TouchView extends FrameLayout {

    private WhiteBoardDefine.EditType editType;

    private OnTouchListener onTouchListener;

    private EditTextPanel editTextPanel;

    /**
     * Starts false, so every touch is ignored until setTouchEnable(true).
     */
    private boolean isTouchEnable;

    public TouchView(@NonNull Context context) {
        this(context, null);
    }

    public TouchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchView(@NonNull Context context,
                     @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // FrameLayout skips onDraw by default, and this enables it for the eraser circle.
        setWillNotDraw(false);

        editTextPanel = new EditTextPanel(getContext());
        // The panel fills this view, so its tap coordinates match this view's.
        addView(editTextPanel, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        checkDrawEraserIcon(canvas);
    }

    /**
     * -1 marks that no eraser circle is to be drawn.
     */
    private float eraserX = -1;
    private float eraserY = -1;
    private Paint eraserPaint;

    private void checkDrawEraserIcon(Canvas canvas){
        // The circle is drawn only in eraser mode with a recorded position.
        if (editType != WhiteBoardDefine.EditType.ERASER || eraserX <= 0 || eraserY <= 0) {
            return;
        }

        // The paint is created once on first use.
        if (eraserPaint == null) {
            eraserPaint = new Paint();
            eraserPaint.setStyle(Paint.Style.STROKE);
            eraserPaint.setStrokeWidth(SizeUtil.dipToPx(getContext(), 0.5f));
            eraserPaint.setColor(Color.argb(255, 107, 108, 112));

            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            eraserPaint.setAntiAlias(true);
        }

        float radius = SizeUtil.dipToPx(getContext(), 15f);
        canvas.drawCircle(eraserX, eraserY, radius, eraserPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnable) {
            return false;
        }

        // Eraser tracking runs on every event before routing.
        updateEraseIcon(event);

        // In SELECT mode with an active session, taps still reach the panel, so the next tap can
        // end a re-edit.
        if (editType == WhiteBoardDefine.EditType.TEXT ||
                (editType == WhiteBoardDefine.EditType.SELECT && editTextPanel.isStarted())) {
            // 文本模式，拦截事件

            editTextPanel.onTouchEvent(event);
        } else {
            if (onTouchListener != null) {
                onTouchListener.onTouch(this, event);
            }
        }

        return true;
    }

    private void updateEraseIcon(MotionEvent event) {
        if (editType != WhiteBoardDefine.EditType.ERASER || event == null) {
            return;
        }

        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            // The position updates only after a move of more than 10 px on either axis, e.g. from
            // (100,100), (105,108) keeps it but (112,100) redraws.
            if (eraserX < 0 || eraserY < 0 || (Math.abs(event.getX() - eraserX) > 10 || Math.abs(event.getY() - eraserY) > 10)) {
                eraserX = event.getX();
                eraserY = event.getY();
                invalidate();
            }
        } else {
            // On lift or cancel the position is cleared and a redraw 300 ms later removes the
            // circle.
            eraserX = -1;
            eraserY = -1;
            postInvalidateDelayed(300);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void setEditType(WhiteBoardDefine.EditType editType) {
        this.editType = editType;
        // TEXT makes the panel ready for a tap; any other mode dismisses it and ends any open
        // session.
        if (editType == WhiteBoardDefine.EditType.TEXT) {
            editTextPanel.show();
        } else {
            editTextPanel.dismiss();
        }
    }

    public void setOnTouchListener(OnTouchListener l) {
        this.onTouchListener = l;
    }

    public void setOnTextChangedListener(EditTextPanel.OnTextChangedListener onTextChangedListener) {
        editTextPanel.setOnTextChangedListener(onTextChangedListener);
    }

    public void setTouchEnable(boolean touchEnable) {
        isTouchEnable = touchEnable;
    }

    public void reEditText(BaseAction selectedAction) {
        // The action must be a TextAction, or the cast throws ClassCastException.
        editTextPanel.showForReEdit((TextAction) selectedAction);
    }
}
