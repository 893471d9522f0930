/*
 * Passes room-level native callbacks to an application IWhiteBoardRoomEventHandler and keeps a
 * registry of the boards created in the room. onCreateWhiteBoard wraps the native board handle,
 * records the board under its numeric ID, then notifies the application. onWhiteBoardDestroyed
 * removes the entry, and getWhiteBoard looks a board up by its ID given as a string.
 */
package com.ss.video.byteboard.internal;

import com.ss.video.byteboard.IWhiteBoardRoomEventHandler;
import com.ss.video.byteboard.WhiteBoard;
import com.whiteboard.base.CalledByNative;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BoardRoomHandlerInternal extends IWhiteBoardRoomEventHandler {

    private IWhiteBoardRoomEventHandler eventHandlerExternal;
    private long nativeHandlerPtr = 0;
    /**
     * A ConcurrentHashMap lets the registry be written and read from different threads without
     * extra locking.
     */
    private Map<Integer, WhiteBoard> boardMap = new ConcurrentHashMap<>();

    public BoardRoomHandlerInternal(IWhiteBoardRoomEventHandler eventHandlerExternal) {
        this.eventHandlerExternal = eventHandlerExternal;
    }

    @CalledByNative
    public void onJoinRoomResult(String roomID, String userID, int code, boolean reconnected) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onJoinRoomResult(roomID, userID, code, reconnected);
        }
    }

    @CalledByNative
    public void onLeaveRoomResult(String roomID, int code) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onLeaveRoomResult(roomID, code);
        }
    }

    @CalledByNative
    public void onPlaybackWhiteBoardStateChanged(int state, int reason) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onPlaybackWhiteBoardStateChanged(state, reason);
        }
    }

    @CalledByNative
    public void onPlaybackWhiteBoardProgressUpdate(long timestamps, long duration) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onPlaybackWhiteBoardProgressUpdate(timestamps, duration);
        }
    }

    @CalledByNative
    public void onError(int errCode) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onError(errCode);
        }
    }

    @CalledByNative
    public void onWarning(int warnCode) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onWarning(warnCode);
        }
    }

    @CalledByNative
    public void onCreateWhiteBoard(long boardPtr, int elapsed) {
        WhiteBoard whiteBoard = new WhiteBoardImpl(boardPtr);
        // The board is registered before the external callback runs, even when no handler is set,
        // so getWhiteBoard can already find it inside that callback. A board reporting an ID
        // already in the map replaces the earlier entry.
        boardMap.put(whiteBoard.getWhiteBoardID(), whiteBoard);
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onCreateWhiteBoard(whiteBoard, elapsed);
        }
    }

    /**
     * Unlike the callbacks, this method is not marked as called by native code; removing an ID
     * that is not in the map has no effect.
     */
    public void onWhiteBoardDestroyed(int boardID) {
        boardMap.remove(boardID);
    }

    @CalledByNative
    public void onUserCountChanged(int count) {
        if (eventHandlerExternal != null) {
            eventHandlerExternal.onUserCountChanged(count);
        }
    }

    public void setNativeHandlerPtr(long handlerPtr) {
        nativeHandlerPtr = handlerPtr;
    }

    public long getNativeHandlerPtr() {
        return nativeHandlerPtr;
    }

    /**
     * Parses the string as a decimal int: "42" finds board 42, and an unregistered number gets
     * null from the map. A non-numeric or null string throws NumberFormatException, which is
     * caught and turned into null.
     */
    public WhiteBoard getWhiteBoard(String boardID) {
        // boards are keyed by their numeric id
        try {
            return boardMap.get(Integer.valueOf(boardID));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
