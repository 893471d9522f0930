/*
 * Wraps InputMethodManager to query, show and hide the soft keyboard; each call fetches the
 * manager from the given context and does nothing, or returns false, when it is null.
 * SoftKeyBoardListener infers whether the keyboard is shown or hidden from changes in the decor
 * view's visible window height on each global layout pass, and reports them through
 * OnSoftKeyBoardChangeListener. Setting a non-null listener attaches the layout listener, and
 * setting null detaches it.
 */
package com.ss.video.byteboard.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入法辅助类
 */
public class SoftInputUtil {

    public static boolean isSoftInputShowing(EditText editText) {
        return isSoftInputShowing(editText.getContext(), editText);
    }

    public static boolean isSoftInputShowing(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive(view) tells whether this view is the input method's current target, not
        // strictly whether the keyboard is drawn.
        return (imm != null && imm.isActive(view));
    }

    public static boolean isSoftInputShowing(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a view this is true when any view is the active input target.
        return (imm != null && imm.isActive());
    }

    public static void showSoftInput(View view) {
        showSoftInput(view.getContext(), view);
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        // peekDecorView returns null before the window's decor exists, and in that case nothing is
        // hidden.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            hideSoftInput(activity, view);
        }
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            hideSoftInput(view.getContext(), view);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token is used, so the view must be attached to a window for the hide
        // to take effect.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static class SoftKeyBoardListener {
        private View rootView;

        /**
         * Last visible window height used as the baseline; 0 means no layout pass has been
         * measured yet.
         */
        private int rootViewVisibleHeight;

        public interface OnSoftKeyBoardChangeListener {
            void keyBoardShow(int oldHeight, int newHeight, int keyBoardVisibleHeight);

            void keyBoardHide(int oldHeight, int newHeight, int keyBoardVisibleHeight);
        }

        private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

        public SoftKeyBoardListener(Activity activity) {
            rootView = activity.getWindow().getDecorView();
        }

        private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The first pass only records the baseline. A drop of more than 200 px
                        // reports a show and a rise of more than 200 px reports a hide. Smaller
                        // changes leave the baseline untouched, so they are always compared
                        // against the old height. For example, with a baseline of 2000, a frame of
                        // 1200 calls keyBoardShow(2000, 1200, 800); a later 2000 calls
                        // keyBoardHide(1200, 2000, 800); a change to 1850 does nothing.
                        final Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);   // r变量就是用来存储这个窗口的可视区域
                        final int currentRootViewVisibleHeight = r.height();    // 当前View可见高度
                        if (rootViewVisibleHeight == 0) {   // 初始情况，rootViewVisibleHeight = 0
                            rootViewVisibleHeight = currentRootViewVisibleHeight;
                            return;
                        }

                        //rootView可视区域高度没变，其实此时键盘的显示状态并没有变
                        if (rootViewVisibleHeight == currentRootViewVisibleHeight) {
                            return;
                        }

                        //rootView可视区域高度变小超过200，可以看作软键盘显示了
                        if (rootViewVisibleHeight - currentRootViewVisibleHeight > 200) {
                            if (onSoftKeyBoardChangeListener != null) {
                                onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight, currentRootViewVisibleHeight,
                                        rootViewVisibleHeight - currentRootViewVisibleHeight);
                            }
                            // The baseline advances even when no listener is set, so later events
                            // compare against the new height.
                            rootViewVisibleHeight = currentRootViewVisibleHeight;
                            return;
                        }
                        //rootView可视区域高度变大超过200， 可以看作软键盘隐藏了
                        if (currentRootViewVisibleHeight - rootViewVisibleHeight > 200) {
                            if (onSoftKeyBoardChangeListener != null) {
                                onSoftKeyBoardChangeListener.keyBoardHide(rootViewVisibleHeight, currentRootViewVisibleHeight,
                                        currentRootViewVisibleHeight - rootViewVisibleHeight);
                            }
                            rootViewVisibleHeight = currentRootViewVisibleHeight;
                            return;
                        }
                    }
                };

        public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
            this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
            if (onSoftKeyBoardChangeListener != null) {
                // Passing the same field instance lets the null branch remove exactly the listener
                // that was added.
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            } else {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        }

        public static SoftKeyBoardListener setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
            // The instance is returned, so the caller can remove its layout listener again with
            // setOnSoftKeyBoardChangeListener(null).
            SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
            softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
            return softKeyBoardListener;
        }

    }
}
