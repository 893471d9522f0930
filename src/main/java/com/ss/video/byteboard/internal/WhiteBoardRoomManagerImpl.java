/*
 * Applies process-wide native settings, creates the native room manager with its event handler,
 * then creates and destroys room objects and tracks them in a concurrent map keyed by room ID. The
 * constructor fixes the order: environment, log and cache paths, optional flags and IDs, then the
 * handler, then the manager. The manager needs the handler pointer to be created. Creation and
 * destruction of rooms are synchronized. getWhiteBoardRoom reads the map without a lock. doDestroy
 * tears down the native manager and its handler.
 */
package com.ss.video.byteboard.internal;

import static com.ss.video.byteboard.jni.NativeFunctions.*;

import android.content.Context;
import android.text.TextUtils;

import com.ss.video.byteboard.IWhiteBoardRoomEventHandler;
import com.ss.video.byteboard.IWhiteBoardRoomManagerEventHandler;
import com.ss.video.byteboard.WhiteBoardRoom;
import com.ss.video.byteboard.WhiteBoardRoomManager;
import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.jni.NativeUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @hide
 * 白板房间管理器类，用于创建和销毁房间对象。
 */
public class WhiteBoardRoomManagerImpl extends WhiteBoardRoomManager {

    // 白板房间实例的指针
    private long nativeRoomManagerPtr = 0;

    // 房间实例集合
    private Map<String, WhiteBoardRoom> roomMap = new ConcurrentHashMap<>();

    // 白板房间管理器监听
    private BoardRoomManagerHandlerInternal managerHandlerInternal;

    /**
     * SDK 初始化会进行一些必要的准备工作， 创建一个 Room 管理者。
     *
     * @param context         安卓上下文。
     * @param appId           应用 ID
     * @param eventHandlerExternal 事件监听
     */
    public WhiteBoardRoomManagerImpl(
            Context context,
            String appId,
            IWhiteBoardRoomManagerEventHandler eventHandlerExternal) {

        // 设置环境
        nativeSetEnv(environment.intValue());
        // 设置日志路径
        nativeSetLogLocation(context.getFilesDir().getPath());
        // 设置缓存地址
        nativeSetCacheLocation(context.getCacheDir().getPath());
        // 标记来自 OnerRTC
        if (fromOnerRtc) {
            // These optional settings are read only here, so they take effect only if set before
            // the manager is constructed.
            nativeSetFromOnerRTC();
        }
        // 设置 device ID
        if (!TextUtils.isEmpty(deviceID)) {
            nativeSetDeviceID(deviceID);
        }
        if (!TextUtils.isEmpty(aID)) {
            nativeSetAid(aID);
        }

        // The handler is created first because native manager creation takes its pointer as an
        // argument.
        managerHandlerInternal = new BoardRoomManagerHandlerInternal(eventHandlerExternal);
        long nHandlerPtr = nativeCreateWhiteBoardRoomManagerHandler(managerHandlerInternal);
        managerHandlerInternal.setNativeHandlerPtr(nHandlerPtr);

        // The result is not checked; an invalid handle makes createWhiteBoardRoom return null and
        // enableMediaTimeSync do nothing.
        nativeRoomManagerPtr = nativeCreateWhiteBoardRoomManager(context,
                appId,
                nHandlerPtr);
    }

    /**
     * 创建一个房间对象。
     *
     * @param rID          房间ID
     * @param uID          用户ID
     * @param token        token
     * @param eventHandler 房间事件监听
     * @return 房间实例；nativeRoomManagerPtr、rID、uID 无效或创建失败时返回 null
     */
    @Override
    public synchronized WhiteBoardRoom createWhiteBoardRoom(String rID, String uID, String token, IWhiteBoardRoomEventHandler eventHandler) {
        WhiteBoardRoom room = null;

        // A null or empty rID or uID, or an invalid manager handle, skips all work and returns
        // null.
        if (NativeUtil.isNativePtrValid(nativeRoomManagerPtr) && !TextUtils.isEmpty(rID) && !TextUtils.isEmpty(uID)) {
            // 记录用户id
            BoardConfig.INS.roomInfo().setUserId(uID);
            // 白板房间监听回调
            BoardRoomHandlerInternal eventFromNative = new BoardRoomHandlerInternal(eventHandler);
            // The room handler is created before the room because nativeCreateWhiteBoardRoom needs
            // its pointer.
            long handlerPtr = nativeCreateWhiteBoardRoomHandler(eventFromNative);
            eventFromNative.setNativeHandlerPtr(handlerPtr);

            // 创建白板房间
            long roomPtr = nativeCreateWhiteBoardRoom(nativeRoomManagerPtr, rID, uID, token, handlerPtr);
            if (NativeUtil.isNativePtrValid(roomPtr)) {
                // 生成白板房间实例
                room = new WhiteBoardRoomImpl(rID, uID, roomPtr, eventFromNative);
                // 添加到房间实例集合
                roomMap.put(rID, room);
            }
        }
        return room;
    }

    /**
     * 销毁房间实例。
     *
     * @param room 房间的实例
     * @return 0: 成功；-1: room 为空或 nativeRoomPtr 无效
     */
    @Override
    synchronized public int destroyWhiteBoardRoom(WhiteBoardRoom room) {
        int res = -1;
        if (null != room) {
            WhiteBoardRoomImpl roomImpl = (WhiteBoardRoomImpl) room;
            // The handle and ID are read before roomImpl.destroy() zeroes the handle.
            long roomPtr = roomImpl.getNativeRoomPtr();
            String roomID = roomImpl.getRoomID();

            // 房间注销
            roomImpl.destroy();

            // 释放 native 房间实例
            if (NativeUtil.isNativePtrValid(roomPtr)) {
                nativeDestroyWhiteBoardRoom(nativeRoomManagerPtr, roomPtr);
                // 0 is returned only when a native room was actually destroyed. Destroying the
                // same room a second time returns -1, but still removes the map entry.
                res = 0;
            }

            // 房间实例删除
            if (!TextUtils.isEmpty(roomID)) {
                roomMap.remove(roomID);
            }
        }
        return res;
    }

    /**
     * 根据房间 ID 拿到已存在的房间
     *
     * @param roomID 房间ID
     * @return WhiteBoardRoom 可能为空
     *
     * 无错误码返回
     */
    @Override
    public WhiteBoardRoom getWhiteBoardRoom(String roomID) {
        // ConcurrentHashMap rejects null keys, so a null roomID throws NullPointerException
        // instead of returning null.
        return roomMap.get(roomID);
    }

    /**
     * 开启同步媒体时间戳
     * @param enable 是否使用
     */
    @Override
    public void enableMediaTimeSync(boolean enable) {
        if (NativeUtil.isNativePtrValid(nativeRoomManagerPtr)) {
            nativeEnableMediaTimeSync(nativeRoomManagerPtr, enable);
        }
    }

    public void doDestroy() {
        // There are no validity checks and no lock here. The manager is destroyed before its
        // handler is released, and after zeroing the handle, createWhiteBoardRoom returns null.
        nativeDestroyWhiteBoardRoomManager(nativeRoomManagerPtr, managerHandlerInternal.getNativeHandlerPtr());
        nativeReleaseBoardRoomManagerEventHandler(managerHandlerInternal.getNativeHandlerPtr());
        nativeRoomManagerPtr = 0;
    }

}
