/*
 * Holds one native room handle along with the room ID, user ID and internal room event handler. It
 * forwards join, leave, playback, progress and close-all calls to native code. Existing boards are
 * looked up through the event handler. destroyWhiteBoard tears a board down and must read the
 * board's ID and handle before WhiteBoardImpl.destroy zeroes them. destroy is package-private: it
 * releases the native room event handler and zeroes the room handle, leaving the room ID intact so
 * the manager can remove the map entry.
 */
package com.ss.video.byteboard.internal;

import static com.ss.video.byteboard.jni.NativeFunctions.*;

import android.text.TextUtils;

import com.ss.video.byteboard.WhiteBoard;
import com.ss.video.byteboard.WhiteBoardRoom;
import com.ss.video.byteboard.jni.NativeUtil;

/**
 * @hide
 * 白板房间管理类， 用于管理一个白板房间的操作。
 */
public class WhiteBoardRoomImpl extends WhiteBoardRoom {

    // 白板房间实例的指针
    private long nativeRoomPtr = 0;
    // 白板房间的 ID
    private String roomID;
    // 用户的 ID
    private String userID;
    // 白板房间实例监听器
    private BoardRoomHandlerInternal eventHandlerInternal;

    /**
     * 构造函数。
     *
     * @param nativeWhiteBoardRoomPtr
     * @param rID
     */
    WhiteBoardRoomImpl(String rID, String userID, long nativeWhiteBoardRoomPtr, BoardRoomHandlerInternal eventHandlerInternal) {
        // Nothing is checked; eventHandlerInternal must be non-null, since destroyWhiteBoard,
        // getWhiteBoard and destroy all dereference it.
        this.nativeRoomPtr = nativeWhiteBoardRoomPtr;
        this.roomID = rID;
        this.userID = userID;
        this.eventHandlerInternal = eventHandlerInternal;
    }

    /**
     * 主动调用 API 去获取存储在Room中的RoomID。
     * <p>
     *
     * @return RoomID
     */
    @Override
    public String getRoomID() {
        return this.roomID;
    }

    /**
     * 加入白板房间
     * @return 0: 方法调用成功
     *    -1: nativeRoomPtr 无效。
     */
    @Override
    public int joinRoom() {
        if (!NativeUtil.isNativePtrValid(nativeRoomPtr)) {
            return -1;
        }
        nativeJoinRoom(nativeRoomPtr);
        return 0;
    }

    /**
     * 离开白板房间。
     */
    @Override
    public void leaveRoom() {
        // Unlike joinRoom, the handle is passed with no validity check, even after destroy has set
        // it to 0.
        nativeLeaveRoom(nativeRoomPtr);
    }

    /**
     * 销毁白板
     *
     * @param whiteboard 白板
     */
    @Override
    synchronized public void destroyWhiteBoard(WhiteBoard whiteboard) {
        if (whiteboard == null) {
            return;
        }
        // The cast throws ClassCastException for any WhiteBoard that is not a WhiteBoardImpl.
        WhiteBoardImpl boardImpl = (WhiteBoardImpl) whiteboard;
        // The ID and handle are captured first because boardImpl.destroy() zeroes the handle,
        // after which getWhiteBoardID would return 0.
        int board_id = boardImpl.getWhiteBoardID();
        long nativeBoardPtr = boardImpl.getNativeBoardPtr();
        boardImpl.destroy();
        if (NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            // The native board is destroyed through the room handle only if the captured board
            // handle was valid.
            nativeDestroyWhiteBoard(nativeRoomPtr, nativeBoardPtr);
        }
        // The handler is notified with the captured ID even when the board handle was already
        // invalid.
        eventHandlerInternal.onWhiteBoardDestroyed(board_id);
    }

    /**
     * 根据指定ID 查询已存在的白板
     *
     * @param boardID - whiteBoard - ID 返回值注意空，可能不存在
     */
    @Override
    public WhiteBoard getWhiteBoard(String boardID) {
        // A null or empty ID returns null without consulting the handler.
        if (TextUtils.isEmpty(boardID)) {
            return null;
        }
        return eventHandlerInternal.getWhiteBoard(boardID);
    }

    /**
     * 开始播放白板（回放）
     */
    @Override
    public void startPlaybackWhiteBoard() {
        nativeStartPlaybackWhiteBoard(nativeRoomPtr);
    }

    /**
     * 暂停播放白板（回放）
     */
    @Override
    public void pausePlaybackWhiteBoard() {
        nativePausePlaybackWhiteBoard(nativeRoomPtr);
    }

    /**
     * 停止播放白板（回放）
     */
    @Override
    public void stopPlaybackWhiteBoard() {
        nativeStopPlaybackWhiteBoard(nativeRoomPtr);
    }

    /**
     * 设置回放进度（回放）
     * @param progress 回放进度
     */
    @Override
    public int setPlaybackWhiteBoardProgress(long progress) {
        if (!NativeUtil.isNativePtrValid(nativeRoomPtr)) {
            return -1;
        }
        // Returns -1 on an invalid room handle; otherwise it passes the native result through
        // unchanged.
        return nativeSetPlaybackWhiteBoardProgress(nativeRoomPtr, progress);
    }

    /**
     * 关闭房间内的所有白板。
     */
    @Override
    public void closeAllWhiteBoard() {
        if(!NativeUtil.isNativePtrValid(nativeRoomPtr)){
            return;
        }
        nativeCloseAllWhiteBoard(nativeRoomPtr);
    }

    /**
     * 获取nativeRoomPtr
     */
    long getNativeRoomPtr() {
        return nativeRoomPtr;
    }

    /**
     * 销毁 Room 实例
     */
    void destroy() {
        // The native handler pointer is zeroed after release, so a repeated destroy skips it; the
        // room handle is cleared on every call.
        if(NativeUtil.isNativePtrValid(nativeRoomPtr) && NativeUtil.isNativePtrValid(eventHandlerInternal.getNativeHandlerPtr())) {
            // 释放房间事件监听
            nativeReleaseBoardRoomEventHandler(nativeRoomPtr, eventHandlerInternal.getNativeHandlerPtr());
            eventHandlerInternal.setNativeHandlerPtr(0);
        }
        nativeRoomPtr = 0;
    }
}
