/*
 * Writes each message to the Android log under a tag prefixed "byte_board_" and forwards it to
 * WhiteBoardRoomManager.outputLog. The level passed is 0 for debug, 1 for info, 2 for warning and
 * 3 for error.
 */
package com.ss.video.byteboard.util;

import android.util.Log;

import com.ss.video.byteboard.WhiteBoardRoomManager;
import com.ss.video.byteboard.constant.WhiteBoardDefine;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * log封装
 */
public class LogUtil {
    private static final String TAG_PRE = "byte_board_";

    /**
     * The single shared instance behind the static D, I, W and E methods, tagged
     * "byte_board_common".
     */
    private static final LogUtil ins = new LogUtil("common");

    private final String tag;

    public LogUtil(String subTag) {
        if (subTag != null) {
            // A null subTag leaves the bare prefix as the tag.
            tag = TAG_PRE + subTag;
        } else {
            tag = TAG_PRE;
        }
    }

    public static boolean isDebugEnable() {
        // Returns true unconditionally, so debug and info messages are always forwarded.
        return true;
    }

    public static boolean isInfoEnable() {
        return true;
    }


    public void d(String msg) {
        Log.d(tag, msg);
        if (LogUtil.isDebugEnable()) {
            WhiteBoardRoomManager.outputLog(WhiteBoardDefine.LogLevel.LOG_LEVEL_DEBUG, msg);
        }
    }

    public void i(String msg) {
        Log.i(tag, msg);
        if (LogUtil.isInfoEnable()) {
            WhiteBoardRoomManager.outputLog(WhiteBoardDefine.LogLevel.LOG_LEVEL_INFO, msg);
        }
    }

    public void w(String msg) {
        Log.w(tag, msg);
        WhiteBoardRoomManager.outputLog(WhiteBoardDefine.LogLevel.LOG_LEVEL_WARN, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
        WhiteBoardRoomManager.outputLog(WhiteBoardDefine.LogLevel.LOG_LEVEL_ERROR, msg);
    }

    private void e(String msg, Throwable t) {
        // Only the throwable's message is appended, not its stack trace.
        msg += ", throwable: " + t.getMessage();
        Log.e(tag, msg);
        WhiteBoardRoomManager.outputLog(WhiteBoardDefine.LogLevel.LOG_LEVEL_ERROR, msg);
    }

    public static void D(String msg) {
        ins.d(msg);
    }

    public static void I(String msg) {
        ins.i(msg);
    }

    public static void W(String msg) {
        ins.w(msg);
    }

    public static void E(String msg) {
        ins.e(msg);
    }

    public static void E(String msg, Throwable t) {
        ins.e(msg, t);
    }

    private static String toLogString(Throwable t) {
        if (t == null) {
            return "";
        }

        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw, false);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
