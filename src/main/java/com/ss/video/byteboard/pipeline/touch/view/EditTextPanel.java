/*
 * Lays a transparent overlay on the board and runs a text-entry session through a bottom dialog
 * that holds the real input field. A session starts on a tap (startPosition) or from an existing
 * action (showForReEdit), attaches a watcher and reports every text change to the listener with a
 * phase of 0, 1 or 2. When the dialog closes, stopEdit sends the phase-2 callback, detaches the
 * watcher, hides the keyboard and clears the field. Shared state (phaseType, isStarted, isReEdit,
 * reEditTextAction, leftTopPoint) must be set before the watcher is attached and reset only in
 * stopEdit.
 */
package com.ss.video.byteboard.pipeline.touch.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.video.byteboard.model.action.Point;
import com.ss.video.byteboard.model.action.TextAction;
import com.ss.video.byteboard.model.action.Transform;
import com.ss.video.byteboard.util.SizeUtil;
import com.ss.video.byteboard.util.SoftInputUtil;
import com.ss.video.byteboard.util.TextUtil;
import com.ss.video.byteboard.whiteboard.R;

public class EditTextPanel extends FrameLayout {

    private static final String TAG = "EditTextPanel";

    /**
     * Maximum text length, enforced by the input filter installed in initView.
     */
    private static int MAX_MESSAGE_LENGTH = 1000;

    private TextView tvOK;

    private EditText editText;
    private Dialog bottomDialog;

    /**
     * When false, onTouchEvent returns false, so taps neither start nor end a session.
     */
    private boolean isTouchEnable = true;

    public void setTouchEnable(boolean touchEnable) {
        isTouchEnable = touchEnable;
    }

    public EditTextPanel(@NonNull Context context) {
        this(context, null);
    }

    public EditTextPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public EditTextPanel(@NonNull Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();

        // The panel starts hidden, and show or showForReEdit makes it visible.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Latest text seen by the watcher; stopEdit reports it as the final text.
     */
    private String currentText = "";

    // 0: not started, 1: editing, 2: finished
    private int phaseType = 0;

    private boolean isReEdit; // 是否正在编辑已存在的文本
    /**
     * Action being re-edited; also supplies the transform for new-text callbacks while it is still
     * held.
     */
    private TextAction reEditTextAction;

    /**
     * Set from a tap converted by SizeUtil, or copied from the action on re-edit.
     */
    private Point leftTopPoint; // 文本最左上角坐标
    /**
     * Attached only between startPosition or showForReEdit and stopEdit's cleanup; the first
     * reported change moves the phase from 0 to 1, so later callbacks report editing.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(TAG, "changed text:" + s);

            currentText = s.toString();

            if (onTextChangedListener != null) {
                if (isReEdit) {
                    onTextChangedListener.onReEditTextChanged(s.toString(), phaseType, reEditTextAction);
                } else {
                    if (reEditTextAction != null) {
                        // The live transform is passed here, while stopEdit passes a copy.
                        onTextChangedListener.onTextChanged(s.toString(), phaseType, leftTopPoint, reEditTextAction.transform);
                    } else {
                        onTextChangedListener.onTextChanged(s.toString(), phaseType, leftTopPoint, new Transform());
                    }
                }

                // The phase advances only while a listener is set.
                if (phaseType == 0) {
                    phaseType = 1;
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initView() {
        Context context = getContext();

        // The overlay itself only catches taps, and typing happens in this dialog.
        bottomDialog = new Dialog(context, R.style.BottomDialog);

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_edit_text, null);

        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Stretches the dialog content to the full screen width.
        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        // Both OK and a tap outside close the dialog, so each path ends through stopEdit and its
        // final callback.
        bottomDialog.setOnDismissListener(dialog -> {
            stopEdit();
        });
        bottomDialog.setOnShowListener(dialog -> {
            // Focus and the keyboard are requested 300 ms after the dialog shows.
            contentView.postDelayed(() -> {
                showInputTips(editText);
            }, 300);
        });

        editText = contentView.findViewById(R.id.edit_text);
        tvOK = contentView.findViewById(R.id.tv_ok);
        tvOK.setOnClickListener(v -> {
            onClickOK();
        });

        editText.setFilters(new InputFilter[]{
                new TextUtil.LengthAndEmojiFilter(MAX_MESSAGE_LENGTH)
        });
    }

    /**
     * Only dismisses the dialog; ending the edit happens in the dismiss listener.
     */
    private void onClickOK() {
        bottomDialog.dismiss();
        Log.d(TAG, "onclick ok:" + currentText);
    }

    public void setText(String text) {
        // A null text becomes empty; if the watcher is attached, the change is reported like typed
        // input.
        if (text == null) {
            text = "";
        }

        editText.setText(text);
    }

    public void dismiss() {
        // Acts only while visible, so a repeated call does nothing.
        if (getVisibility() == VISIBLE) {
            stopEdit();
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnable) {
            return false;
        }

        // Only ACTION_UP acts: the first tap starts a session at the tap point and the next tap
        // ends it; other actions are still consumed so the gesture keeps arriving.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isStarted) {
                startPosition(event.getX(), event.getY());
            } else {
                stopEdit();
            }
        }

        return true;
    }

    public void showForReEdit(TextAction textAction) {
        // Ignored while already visible, or for a null or invalid action.
        if (getVisibility() == VISIBLE || textAction == null || !textAction.isValid()) {
            return;
        }

        // Same setup as startPosition, but isReEdit routes callbacks to onReEditTextChanged with
        // the action.
        phaseType = 0;

        isReEdit = true;
        reEditTextAction = textAction;

        editText.addTextChangedListener(textWatcher);
        isStarted = true;

        leftTopPoint = textAction.leftTopPoint;

        // Joins the stored lines, e.g. ["ab", "c"] becomes "ab" + separator + "c".
        StringBuilder stringBuilder = new StringBuilder();
        String sep = System.getProperty("line.separator");
        for (int i = 0; i < textAction.textList.size(); i++) {
            if (i > 0) {
                stringBuilder.append(sep);
            }

            stringBuilder.append(textAction.textList.get(i));
        }

        String text = stringBuilder.toString();

        // Nothing is shown when the joined text is empty.
        if (text.isEmpty()) {
            return;
        }

        // With the watcher attached, this reports the text at phase 0 and moves the phase to 1;
        // the selection places the caret after the last character.
        editText.setText(text);
        editText.setSelection(text.length());

        setEnabled(true);
        setVisibility(VISIBLE);

        bottomDialog.show();
    }

    /**
     * Only makes the overlay visible to catch a tap; the dialog opens later through startPosition.
     */
    public void show() {
        if (getVisibility() == VISIBLE) {
            return;
        }

        isReEdit = false;
        isStarted = false;

        setEnabled(true);
        setVisibility(VISIBLE);
    }

    /**
     * True from session start until stopEdit's cleanup; TouchView reads it to keep routing taps
     * here in SELECT mode.
     */
    private boolean isStarted = false;

    public boolean isStarted() {
        return isStarted;
    }

    private void stopEdit() {
        if (!isStarted) {
            return;
        }

        // A final callback is sent only if a change was seen (phase 1); otherwise the session ends
        // silently.
        if (phaseType == 1) {
            phaseType = 2;
            if (onTextChangedListener != null) {
                if (isReEdit) {
                    onTextChangedListener.onReEditTextChanged(currentText, phaseType, reEditTextAction);
                } else {
                    if (reEditTextAction != null) {
                        onTextChangedListener.onTextChanged(currentText, phaseType, leftTopPoint, reEditTextAction.transform.copy());
                    } else {
                        onTextChangedListener.onTextChanged(currentText, phaseType, leftTopPoint, new Transform());
                    }
                }
            }
        }

        // Clears the re-edit fields, then calls dismiss, which, while the panel is visible,
        // re-enters stopEdit as a plain session to run the cleanup below and hide the panel.
        if (isReEdit) {
            isReEdit = false;
            reEditTextAction = null;

            dismiss();
            return;
        }

        phaseType = 2;

        // The watcher is detached before the field is cleared, so clearing is not reported.
        editText.removeTextChangedListener(textWatcher);
        isStarted = false;
        hideInputTips(editText);

        editText.setText("");
    }

    public void startPosition(float x, float y) {
        // Tap pixels are converted to board units by SizeUtil.
        leftTopPoint = new Point(SizeUtil.pxToSizeWidth(x), SizeUtil.pxToSizeHeight(y));

        phaseType = 0;

        editText.addTextChangedListener(textWatcher);
        isStarted = true;

        editText.setText("");

        bottomDialog.show();
    }

    private void hideInputTips(EditText editText) {
        // Dropping focusability removes focus before the keyboard is hidden.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(true);

        SoftInputUtil.hideSoftInput(editText);
    }

    private void showInputTips(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        SoftInputUtil.showSoftInput(editText);
    }

    /**
     * Pads the bottom by the reported keyboard height while it is shown and removes the padding
     * when it hides.
     */
    private SoftInputUtil.SoftKeyBoardListener.OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener = new SoftInputUtil.SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
        @Override
        public void keyBoardShow(int lastVisible, int nowVisible, int height) {
            setPadding(0, 0, 0, height);
        }

        @Override
        public void keyBoardHide(int lastVisible, int nowVisible, int height) {
            setPadding(0, 0, 0, 0);
        }
    };

    private OnTextChangedListener onTextChangedListener;

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    /**
     * Phase is 0 for the first change, 1 while editing and 2 at the end; new text carries its
     * position and transform, and re-edits carry the edited action.
     */
    public interface OnTextChangedListener {
        void onTextChanged(String text, int phaseType, Point leftTopPoint, Transform transform);

        void onReEditTextChanged(String text, int phaseType, TextAction textAction);
    }
}
