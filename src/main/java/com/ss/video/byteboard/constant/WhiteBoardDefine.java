/*
 * Holds the integer codes and enums that the whiteboard API and its native layer share: plain int
 * constants for log levels, playback states and reasons, errors and warnings, plus enums that each
 * carry an explicit int value. Each enum converts with intValue() and a static fromValue() that
 * maps an int back. Most lookups return null for an unknown int, while EditMode and EditType fall
 * back to a default. Pass the int values, not ordinal(), because some enums number their members
 * out of declaration order or with gaps.
 */
package com.ss.video.byteboard.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WhiteBoardDefine {

    /**
     * SOURCE retention drops the annotation at compile time, but its int fields remain usable as
     * constants, such as LogLevel.LOG_LEVEL_WARN.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
        int LOG_LEVEL_DEBUG = 0;
        int LOG_LEVEL_INFO = 1;
        int LOG_LEVEL_WARN = 2;
        int LOG_LEVEL_ERROR = 3;
    }

    public interface PlaybackState {
        int IDLE = 0;
        int PREPARING = 1;
        int PREPARED = 2;
        int STARTING = 3;
        int PLAYING = 4;
        int PAUSE = 5;
        int STOPPED = 6;
    }

    /**
     * Reasons are grouped by range: 0 is the default, the 100s come before playback or a seek, and
     * the 600s end it, with 601 for a normal finish and 602 to 604 for failures.
     */
    public interface PlaybackReason {
        int DEFAULT = 0; // 默认状态
        int PREPARE_FOR_START = 101; // 准备开始播放
        int PREPARE_FOR_SEEK = 102; // 准备进行seek

        int FINISH = 601; // 播放结束
        int ERROR_DATA_EMPTY = 602; // 没有查询到数据
        int ERROR_DATA_ERROR = 603; // 数据异常
        int ERROR_DOWNLOAD_FAIL = 604; // 下载失败
    }

    public interface ErrorCode {
        int LOGIN_ERROR = 1000; // 登录失败code
        int TOKEN_TRANSFORM_ERROR = 1001; // token转换错误
        int RTM_ERROR = 1002; // rtm错误
        int RTM_KICKED = 1003; // 被踢出
        int INVALID_ID_STR = 1004; // 非法的id
        int ADDRESS_PARAMS_ERROR = 1005; // address 设置不正确
        int CREATE_BOARD_FAILED = 2000; // 创建白板失败
        int GET_NTP_TIME_FAILED = 2001; // 获取ntp时间失败
        int SEND_PACKET_FAILED = 2002; // 发送失败
        int PLAYBACK_ERROR = 2003; // 回看错误
        int GET_BOARD_INFO_ERROR = 2004; // 获取白板信息错误
    }

    /**
     * Warnings start at 5000, above every ErrorCode value (at most 2004), so the size of a code
     * alone shows which group it belongs to.
     */
    public interface WarnCode {
        int RTM_WARN = 5000; // rtm警告
        int RTM_DISCONNECT = 5001; // rtm断开连接
        int RTM_CONGEST = 5002; // rtm网络拥塞
        int GET_PAGE_SNAPSHOT_FAILED = 6000; // 获取页面截图数据失败
        int CANNOT_PLAYBACK_WHEN_ROOM_ACTIVE = 6001; // 房间活跃中，无法回看
        int API_SET_EDIT_MODE_FAILED = 7000; // 设置编辑模式失败
        int IMAGE_DOWNLOAD_ERROR = 7001; // 图片下载失败
    }

    public enum ConnectionState {
        kConnectionStateDisconnected(1),
        kConnectionStateConnecting(2),
        kConnectionStateConnected(3),
        kConnectionStateReconnecting(4),
        kConnectionStateReconnected(5),
        kConnectionStateLost(6),
        kConnectionStateFailed(7);

        /**
         * Starts at 0 but the constructor always overwrites it, so each member holds the number
         * given in its declaration.
         */
        private int value = 0;

        ConnectionState(int val) {
            this.value = val;
        }

        public int intValue() {
            return value;
        }

        /**
         * Scans every member in turn and returns null when nothing matches. For example,
         * fromValue(3) gives kConnectionStateConnected, but fromValue(0) or fromValue(8) gives
         * null, which callers must handle.
         */
        public static ConnectionState fromValue(int value) {
            ConnectionState[] envArray = ConnectionState.values();
            for (ConnectionState env : envArray) {
                if (value == env.value) {
                    return env;
                }
            }
            return null;
        }
    }


    public enum BoardStatus {
        kActive(0),
        kInActive(1);

        private int value = 0;

        BoardStatus(int val) {
            this.value = val;
        }

        public int intValue() {
            return value;
        }

        /**
         * Returns kActive for 0, kInActive for 1 and null for any other value.
         */
        public static BoardStatus fromValue(int value) {
            BoardStatus[] envArray = BoardStatus.values();
            for (BoardStatus env : envArray) {
                if (value == env.value) {
                    return env;
                }
            }
            return null;
        }
    }

    public enum LockBoardReason {
        kBoardDataError(0),
        kNetworkCongestion(1),
        kNetworkDisconnect(2),
        kUnknown(3);

        private int value = 0;

        LockBoardReason(int val) {
            this.value = val;
        }

        public int intValue() {
            return value;
        }

        /**
         * Unknown values such as 4 give null, not kUnknown; kUnknown is returned only for 3.
         */
        public static LockBoardReason fromValue(int value) {
            LockBoardReason[] envArray = LockBoardReason.values();
            for (LockBoardReason env : envArray) {
                if (value == env.value) {
                    return env;
                }
            }
            return null;
        }
    }


    /**
     * Declaration order is the reverse of the values: TEST.ordinal() is 0 while TEST.intValue() is
     * 2, so store or send intValue() and read it back with fromValue().
     */
    public enum Env {
        TEST(2),
        BOE(1),
        PRODUCT(0);

        private int value = 0;

        Env(int val) {
            this.value = val;
        }

        public int intValue() {
            return value;
        }

        public static Env fromValue(int value) {
            Env[] envArray = Env.values();
            for (Env env : envArray) {
                if (value == env.value) {
                    return env;
                }
            }
            return null;
        }
    }


    /*
     *  0: 不可编辑
     *  1: 可编辑自己的内容
     *  2: 可编辑所有内容
     */
    public enum EditMode {
        READ(0),
        EDIT_SELF(1),
        EDIT_ALL(2);

        private int value = 0;

        EditMode(int val) {
            this.value = val;
        }

        public int intValue() {
            return value;
        }

        /**
         * Unlike most lookups here, this one never yields null: result starts as READ and the
         * switch has no default, so fromValue(5) or fromValue(-1) returns READ, the non-editable
         * mode.
         */
        public static EditMode fromValue(int value) {
            EditMode result = READ;
            switch (value) {
                case 0:
                    result = READ;
                    break;
                case 1:
                    result = EDIT_SELF;
                    break;
                case 2:
                    result = EDIT_ALL;
                    break;
            }
            return result;
        }
    }

    /**
     * @brief 画笔工具类型
     */
    public enum EditType {
        PEN(0),             // 画笔
        SHAPE_LINE(1),      // 直尺(直线)
        SHAPE_ARROW(2),      // 箭头
        SHAPE_RECT(3),      // 矩形
        SHAPE_CIRCLE(4),    // 椭圆
        TEXT(5),            // 文字工具
        /**
         * Codes are not contiguous: 6 is unused, and the eraser and select tools sit at 100 and
         * 1000, so these values cannot serve as array indexes.
         */
        LASER_PEN(7),       // 激光笔
        ERASER(100),        // 橡皮擦
        SELECT(1000);       // 选择工具

        private int value = 0;

        EditType(int val) {
            this.value = val;
        }

        public int intValue() {
            return value;
        }

        public static EditType fromValue(int value) {
            EditType[] envArray = EditType.values();
            // 默认画笔
            EditType result = PEN;
            // Stops at the first match; an unused code such as 6 or 8 leaves result at PEN, so an
            // unknown tool quietly becomes the pen.
            for (EditType shapetype : envArray) {
                if (value == shapetype.value) {
                    result = shapetype;
                    break;
                }
            }
            return result;
        }
    }
}
