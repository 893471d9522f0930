/*
 * Receives whiteboard events from native code and passes each one, unchanged, to an
 * application-supplied IWhiteBoardEventHandler. Every callback first checks the external handler
 * for null, so events are dropped while no handler is set. setEventHandlerExternal can swap or
 * detach the handler between events. The class also stores a long native handle that it never
 * reads itself and exposes only through a getter and setter.
 */
package com.ss.video.byteboard.internal;

import com.ss.video.byteboard.IWhiteBoardEventHandler;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.PageInfo;
import com.whiteboard.base.CalledByNative;

import java.util.List;

public class BoardHandlerInternal extends IWhiteBoardEventHandler {

    /**
     * May be null; when it is, every callback below does nothing instead of throwing
     * NullPointerException.
     */
    private IWhiteBoardEventHandler eventHandlerExternal;
    /**
     * Stays 0 until setNativeHandlerPtr is called; this class only stores the value.
     */
    private long nativeHandlerPtr = 0;

    public BoardHandlerInternal(IWhiteBoardEventHandler eventHandler) {
        eventHandlerExternal = eventHandler;
    }

    public void setEventHandlerExternal(IWhiteBoardEventHandler eventHandler) {
        this.eventHandlerExternal = eventHandler;
    }

    @CalledByNative
    public void onWarning(int warningCode) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onWarning(warningCode);
        }
    }

    @CalledByNative
    public void onError(int errCode) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onError(errCode);
        }
    }

    @CalledByNative
    public void onCanUndoStateChanged(boolean isCanUndo) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onCanUndoStateChanged(isCanUndo);
        }
    }

    @CalledByNative
    public void onCanRedoStateChanged(boolean isCanRedo) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onCanRedoStateChanged(isCanRedo);
        }
    }

    @CalledByNative
    public void onWhiteBoardPrepared() {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onWhiteBoardPrepared();
        }
    }

    @CalledByNative
    public void onWhiteBoardAttachedToWindow() {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onWhiteBoardAttachedToWindow();
        }
    }

    @CalledByNative
    public void onWhiteBoardDetachedToWindow() {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onWhiteBoardDetachedToWindow();
        }
    }

    /**
     * The list reference is passed on as received, so the external handler sees the same list
     * instance the native side supplied.
     */
    @CalledByNative
    public void onCreatePages(String currentPageId, List<PageInfo> pageList) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onCreatePages(currentPageId, pageList);
        }
    }

    @CalledByNative
    public void onRemovePages(List<String> pageList) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onRemovePages(pageList);
        }
    }

    @CalledByNative
    public void onPageIndexChanged(int pageIndex, PageInfo pageInfo) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onPageIndexChanged(pageIndex, pageInfo);
        }
    }

    @CalledByNative
    public void onPagesCountChanged(int count) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onPagesCountChanged(count);
        }
    }

    /**
     * boardStatus arrives as a raw int; WhiteBoardDefine.BoardStatus.fromValue maps 0 to kActive,
     * 1 to kInActive, and anything else to null.
     */
    @CalledByNative
    public void onInitBoard(List<PageInfo> pageList, String currentPageId, int boardStatus) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onInitBoard(pageList, currentPageId, boardStatus);
        }
    }

    @CalledByNative
    public void onClearPage() {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onClearPage();
        }
    }

    /**
     * lockReason stays a raw int; LockBoardReason.fromValue turns 0 to 3 into a reason and returns
     * null for any other value.
     */
    @CalledByNative
    public void onLockBoard(boolean lock, int lockReason) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onLockBoard(lock, lockReason);
        }
    }

    @CalledByNative
    public void onChangePageBackground(String uuid, BackgroundInfo backgroundInfo) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onChangePageBackground(uuid, backgroundInfo);
        }
    }

    @CalledByNative
    public void onChangeBoardBackground(BackgroundInfo backgroundInfo) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onChangeBoardBackground(backgroundInfo);
        }
    }

    public void setNativeHandlerPtr(long handlerPtr) {
        nativeHandlerPtr = handlerPtr;
    }

    public long getNativeHandlerPtr() {
        return nativeHandlerPtr;
    }
}
