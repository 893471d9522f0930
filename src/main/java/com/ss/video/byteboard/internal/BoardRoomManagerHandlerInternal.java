/*
 * Passes room-manager events from native code to an application
 * IWhiteBoardRoomManagerEventHandler, dropping them when none is set. It also stores a native
 * handle that it exposes only through a getter and setter.
 */
package com.ss.video.byteboard.internal;

import com.ss.video.byteboard.IWhiteBoardRoomManagerEventHandler;
import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.whiteboard.base.CalledByNative;

public class BoardRoomManagerHandlerInternal extends IWhiteBoardRoomManagerEventHandler {

    private IWhiteBoardRoomManagerEventHandler eventHandlerExternal;
    /**
     * Stays 0 until setNativeHandlerPtr is called.
     */
    private long nativeHandlerPtr = 0;

    public BoardRoomManagerHandlerInternal(IWhiteBoardRoomManagerEventHandler eventHandler) {
        this.eventHandlerExternal = eventHandler;
    }

    @CalledByNative
    public void onWarning(int warnCode) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onWarning(warnCode);
        }
    }

    @CalledByNative
    public void onError(int errCode) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onError(errCode);
        }
    }

    @CalledByNative
    public void onConnectionStateChanged(int state) {
        if (eventHandlerExternal != null) {
            // Converts the native int to a ConnectionState first; a value outside 1 to 7, such as
            // 0, reaches the handler as null.
            eventHandlerExternal.onConnectionStateChanged(WhiteBoardDefine.ConnectionState.fromValue(state));
        }
    }

    @CalledByNative
    public void onMediaSyncTimestamp(long mediaSyncTimeStamps) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onMediaSyncTimestamp(mediaSyncTimeStamps);
        }
    }

    public void setNativeHandlerPtr(long handlerPtr) {
        nativeHandlerPtr = handlerPtr;
    }

    public long getNativeHandlerPtr() {
        return nativeHandlerPtr;
    }
}
