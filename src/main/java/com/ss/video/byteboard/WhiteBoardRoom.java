/*
 * Abstract room handle that joins and leaves the room, fetches a whiteboard per user id and
 * destroys it, controls playback and closes all boards. Rooms come from
 * WhiteBoardRoomManager.createWhiteBoardRoom, and their results arrive on the
 * IWhiteBoardRoomEventHandler given there.
 */
package com.ss.video.byteboard;

/**
 * getWhiteBoard is keyed by a user id string, while WhiteBoard itself reports an int id. The two
 * are not interchangeable lookup keys.
 */
public abstract class WhiteBoardRoom {

    /**
     * 获取房间 id
     */
    public abstract String getRoomID();

    /**
     * 加入房间
     * */
    public abstract int joinRoom();

    /**
     * 离开房间
     * */
    public abstract void leaveRoom();

    /**
     * 销毁 whiteboard
     * */
    public abstract void destroyWhiteBoard(WhiteBoard whiteBoard);

    /**
     * 获取 whiteboard
     */
    public abstract WhiteBoard getWhiteBoard(String boardID);

    /**
     * 播放回放
     */
    public abstract void startPlaybackWhiteBoard();

    /**
     * 暂停回放
     */
    public abstract void pausePlaybackWhiteBoard();

    /**
     * 停止回放
     */
    public abstract void stopPlaybackWhiteBoard();

    /**
     * 拖动回放
     */
    public abstract int setPlaybackWhiteBoardProgress(long position);

    /**
     * 停止所有白板
     */
    public abstract void closeAllWhiteBoard();
}
