/*
 * Abstract no-op callback base for manager-wide events: warnings, errors, media sync timestamps
 * and connection state changes.
 */
package com.ss.video.byteboard;

import com.ss.video.byteboard.constant.WhiteBoardDefine;

/**
 * The instance is given to WhiteBoardRoomManager.create. Once a manager exists, create ignores any
 * new handler passed to it.
 */
public abstract class IWhiteBoardRoomManagerEventHandler {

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
     * engine 通知所有房间当前时间戳
     * @param mediaTimestamp 时间戳
     */
    public void onMediaSyncTimestamp(long mediaTimestamp) {

    }

    /**
     * 网络状态变化通知。
     * @param state 网络状态
     */
    public void onConnectionStateChanged(WhiteBoardDefine.ConnectionState state) {

    }
}
