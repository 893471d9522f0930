/*
 * Abstract no-op callback base for room-level events: join and leave results, permission changes,
 * playback state and progress, whiteboard creation with its elapsed time, and member count. It is
 * passed to WhiteBoardRoomManager.createWhiteBoardRoom with the room id, uid and token.
 */
package com.ss.video.byteboard;

/**
 * onWarning and onError have the same signatures as in the board and manager handlers. These
 * classes are unrelated types, though, so one object cannot serve as more than one of them.
 */
public abstract class IWhiteBoardRoomEventHandler {

    /**
     * 白板警告的通知。 详细列表可查找 WarningCode
     * @param warningCode 警告码
     */
    public void onWarning(int warningCode) {

    }

    /**
     * 白板错误的通知。 详细列表可查找 ErrorCode
     * @param errCode 错误码
     */
    public void onError(int errCode) {

    }

    /**
     * 房间加入结果通知。
     * @param roomId 房间 ID
     * @param uid 用户 ID
     * @param errCode 错误码
     * @param isRejoin 是否为重新加入
     */
    public void onJoinRoomResult(String roomId, String uid, int errCode, boolean isRejoin) {

    }

    /**
     * 房间退出结果通知。
     * @param roomId 房间 ID
     * @param reason 退出原因
     */
    public void onLeaveRoomResult(String roomId, int reason) {

    }

    /**
     * 用户权限变化通知。
     * @param newPermission 新权限
     * @param oldPermission 旧权限
     */
    public void onUserPermissionChanged(int newPermission, int oldPermission) {

    }

    /**
     * 白板回放模式下的状态变化通知。
     * @param state BoardPlayBackState
     * @param reason 变化原因
     */
    public void onPlaybackWhiteBoardStateChanged(int state, int reason) {

    }
    /**
     * 白板回放模式下的进度通知。
     * @param currentMs 当前播放位置
     * @param totalMs 播放总时长
     */
    public void onPlaybackWhiteBoardProgressUpdate(long currentMs, long totalMs) {

    }

    /**
     * 创建获取白板通知。
     * @param whiteBoard 白板
     * @param elapsed 耗时
     */
    public void onCreateWhiteBoard(WhiteBoard whiteBoard, int elapsed) {

    }

    /**
     * 房间内用户数变化通知。
     * @param memberCount 房间内用户数量
     */
    public void onUserCountChanged(int memberCount) {

    }
}
