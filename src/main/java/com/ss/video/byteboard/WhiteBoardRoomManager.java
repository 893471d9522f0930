/*
 * Process-wide entry point for the whiteboard SDK. Static setters only store the environment, a
 * flag, the device id and the aid in protected fields visible to subclasses and the package. The
 * first create builds a single WhiteBoardRoomManagerImpl on the application context and keeps it.
 * Later calls return that same instance until destroy clears it, after which create builds a new
 * one. Instance methods create, look up and destroy rooms and toggle media time sync. Static
 * getVersion and outputLog call the native layer directly without needing a manager.
 */
package com.ss.video.byteboard;

import android.content.Context;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.internal.WhiteBoardRoomManagerImpl;
import com.ss.video.byteboard.jni.NativeFunctions;
import com.whiteboard.base.ContextUtils;

public abstract class WhiteBoardRoomManager {

    /**
     * Static fields are shared by every manager. Each stays at its default (null or false) until
     * its setter runs.
     */
    protected static WhiteBoardDefine.Env environment;
    protected static boolean fromOnerRtc = false;
    protected static String deviceID = null;
    protected static String aID = null;

    /**
     * 设置业务环境
     * @param env 环境
     */
    public static void setEnv(WhiteBoardDefine.Env env) {
        WhiteBoardRoomManager.environment = env;
    }

    /**
     * 设置是否来自 Oner
     * @param fromOnerRtc 是否来自 Oner
     */
    public static void setFromOnerRtc(boolean fromOnerRtc) {
        WhiteBoardRoomManager.fromOnerRtc = fromOnerRtc;
    }

    /**
     * 设置设备 id
     * @param deviceID 设备 id
     */
    public static void setDeviceID(String deviceID) {
        WhiteBoardRoomManager.deviceID = deviceID;
    }

    /**
     * 设置 aid
     * @param aID aid
     */
    public static void setAid(String aID) {
        WhiteBoardRoomManager.aID = aID;
    }

    /**
     * Singleton slot. create and destroy are synchronized on the class and so do not interleave;
     * the setters above are not synchronized.
     */
    static private WhiteBoardRoomManagerImpl whiteBoardRoomManager = null;

    /**
     * 初始化 creatWhiteBoardRoom
     * 整个进程只能初始化一次
     * @param context 上下文
     * @param appID 业务 id
     * @param eventHandler 事件回调
     * @return WhiteBoardRoomManager 对象
     */
    public synchronized static WhiteBoardRoomManager create(Context context,
                                                            String appID,
                                                            IWhiteBoardRoomManagerEventHandler eventHandler) {
        // A second call returns the existing manager and ignores the new context, appID and
        // handler. A null context returns the current value, which is null if none was created
        // yet.
        if (whiteBoardRoomManager != null || context == null) {
            return whiteBoardRoomManager;
        }

        // The application context is used for both ContextUtils and the impl, so the long-lived
        // singleton holds no Activity.
        ContextUtils.initialize(context.getApplicationContext());

        whiteBoardRoomManager = new WhiteBoardRoomManagerImpl(context.getApplicationContext(), appID, eventHandler);
        return whiteBoardRoomManager;
    }

    /**
     * 销毁 whiteBoardRoomManager
     */
    public synchronized static void destroy() {
        // Does nothing if no manager exists. doDestroy runs before the field is cleared, and
        // clearing it lets a later create build a fresh instance.
        if (whiteBoardRoomManager != null) {
            whiteBoardRoomManager.doDestroy();
            whiteBoardRoomManager = null;
        }
    }
    /**
     * 创建房间
     * @param roomId 房间 id
     * @param uid 用户 id
     */
    public abstract WhiteBoardRoom createWhiteBoardRoom(String roomId,
                                                        String uid,
                                                        String token,
                                                        IWhiteBoardRoomEventHandler eventHandler);

    /**
     * 销毁房间
     * @param whiteBoardRoom  房间对象
     */
    public abstract int destroyWhiteBoardRoom(WhiteBoardRoom whiteBoardRoom);


    /**
     * 获取房间对象
     * @param rid 房间 id
     */
    public abstract WhiteBoardRoom getWhiteBoardRoom(String rid);

    /**
     * 启用互动白板自定义视频采集时间戳，用于多端同步。默认关闭，若用户在多端使用互动白板并期望通过第三方视频服务商进行同步，使用此功能。
     * @param enable true 打开 false 关闭
     * */
    public abstract void enableMediaTimeSync(boolean enable);

    /**
     * 获取当前版本号
     * @return 版本号
     */
    public static String getVersion() {
        return NativeFunctions.nativeGetSDKVersion();
    }

    /**
     * 调用SDK输出所需日志
     * @param level 日志等级
     * @param log 日志内容
     */
    public static void outputLog(int level, String log) {
        NativeFunctions.nativeOutputLog(level, log);
    }
}
