/*
 * Declares the static JNI entry points into the two native libraries. Native objects cross the
 * boundary as long handles: a create call returns a pointer, later calls take it as their first
 * argument, and matching destroy or release calls take the same handle. A value of 0 is the
 * invalid handle that NativeUtil checks. The handles form layers: a room manager, then rooms made
 * from it, then whiteboards inside a room. Each layer gets a handler pointer built from a Java
 * callback object. The light-JNI builders assemble action objects from smaller native parts for
 * the action classes' convertToNative methods.
 */
package com.ss.video.byteboard.jni;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.video.byteboard.internal.BoardHandlerInternal;
import com.ss.video.byteboard.internal.BoardRoomHandlerInternal;
import com.ss.video.byteboard.internal.BoardRoomManagerHandlerInternal;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.CursorInfo;
import com.ss.video.byteboard.model.page.PageInfo;

import java.util.HashMap;
import java.util.List;

public class NativeFunctions {

    static {
        // The static initializer loads both libraries once, in this order, before any native
        // method below can bind. If a library cannot be found, it throws UnsatisfiedLinkError and
        // class initialization fails.
        System.loadLibrary("volcenginerts");
        System.loadLibrary("whiteboard");
    }

    /**
     * Wraps the Java callback object in a native room handler and returns its pointer, for passing
     * as boardRoomHandlerNativePtr when a room is created.
     */
    public static native long nativeCreateWhiteBoardRoomHandler(
            BoardRoomHandlerInternal boardRoomHandlerInternal);
    public static native void nativeReleaseBoardRoomManagerEventHandler(long eventHandlerNativePtr);
    /**
     * Takes the manager pointer together with its event handler pointer, which
     * nativeReleaseBoardRoomManagerEventHandler releases afterwards.
     */
    public static native void nativeDestroyWhiteBoardRoomManager(long whiteboardRoomManagerNativePtr, long eventHandlerNativePtr);
    /**
     * eventHandlerNativePtr is the long returned by nativeCreateWhiteBoardRoomManagerHandler. The
     * returned manager pointer is the first argument of nativeCreateWhiteBoardRoom and
     * nativeDestroyWhiteBoardRoom.
     */
    public static native long nativeCreateWhiteBoardRoomManager(Context context, String appId, long eventHandlerNativePtr);
    /**
     * Needs both a live manager pointer and a room handler pointer. The returned room pointer
     * feeds the join, leave, permission and whiteboard calls below.
     */
    public static native long nativeCreateWhiteBoardRoom(long whiteboardRoomManagerNativePtr , String boardRoomId, String userId, String token, long boardRoomHandlerNativePtr);
    public static native void nativeDestroyWhiteBoardRoom(long whiteboardRoomManagerNativePtr,long boardRoomNativePtr);
    public static native void nativeEnableMediaTimeSync(long whiteboardRoomManagerNativePtr, boolean isEnable);
    public static native long nativeCreateWhiteBoardRoomManagerHandler(BoardRoomManagerHandlerInternal handler);
    /**
     * Releases a room's event handler. The call takes the room pointer as well as the handler
     * pointer.
     */
    public static native void nativeReleaseBoardRoomEventHandler(long boardRoomNativePtr, long eventHandlerNativePtr);
    public static native void nativeJoinRoom(long boardRoomNativePtr);
    public static native void nativeLeaveRoom(long boardRoomNativePtr);
    public static native void nativeSerUserPermission(long boardRoomNativePtr, int permission);
    public static native int nativeGetUserPermission(long boardRoomNativePtr);

    //BoardRoom ------
    //生命周期
    public static native void nativeCreateWhiteBoard(long boardRoomNativePtr);
    /**
     * Destroying a whiteboard needs the owning room pointer plus the whiteboard pointer. Creation
     * takes only the room and returns nothing to Java.
     */
    public static native void nativeDestroyWhiteBoard(long boardRoomNativePtr, long whiteboardNativePtr);
    public static native void nativeStartPlaybackWhiteBoard(long boardRoomNativePtr);
    public static native void nativeCloseAllWhiteBoard(long boardRoomNativePtr);
    public static native void nativePausePlaybackWhiteBoard(long boardRoomNativePtr);
    public static native void nativeStopPlaybackWhiteBoard(long boardRoomNativePtr);
    /**
     * Playback calls address the room, which plays back all of its boards. Seeking reports an int
     * status.
     */
    public static native int nativeSetPlaybackWhiteBoardProgress(long boardRoomNativePtr, long time);

    //BoardRoom Event Handler
    public static native long nativeCreateAndSetWhiteBoardHandler(long whiteboardNativePtr, BoardHandlerInternal handler);
    public static native void nativeReleaseBoardEventHandler(long whiteboardNativePtr, long boardHandlerNativePtr);
    //信息获取
    public static native int nativeGetWhiteBoardID(long whiteboardNativePtr);
    public static native String nativeGetWhiteBoardRoomID(long whiteboardNativePtr);
    //配置选项
    public static native void nativeSetEditType(long whiteboardNativePtr, int editType);
    public static native void nativeSetPenWidth(long whiteboardNativePtr, float width);
    public static native void nativeSetPenColor(long whiteboardNativePtr, int color);
    public static native void nativeSetShapeWidth(long whiteboardNativePtr, float width);
    /**
     * Shape style goes across as separate ints for the handle type, size, border width, border
     * and fill colours, the frame's width and colour and the rotate handle's distance, plus the
     * rotate image's resource id as a string.
     */
    public static native void nativeSetShapeStyle(long whiteboardNativePtr, int motionType, int motionSize, int motionBorderWidth, int motionBorderColor,
            int motionFillColor, int borderWidth, int borderColor, int rotateDistance, String rotateImage);
    public static native void nativeSetShapeColor(long whiteboardNativePtr, int color);
    public static native void nativeSetTextSize(long whiteboardNativePtr, float fontSize);
    public static native void nativeSetTextColor(long whiteboardNativePtr, int color);
    //页面管理
    public static native void nativeClearPage(long whiteboardNativePtr);
    /**
     * The single and batch variants insert after the page insertPageId names, one PageInfo or a
     * list of them. Both take an auto-flip flag and report success as a boolean.
     */
    public static native boolean nativeCreatePage(long whiteboardNativePtr, String insertPageId, PageInfo pageInfo, boolean isAutoFlip);
    public static native boolean nativeCreatePages(long whiteboardNativePtr, String insertPageId,List<PageInfo> pageInfoList, boolean isAutoFlip);
    /**
     * Removal takes a list of IDs, so several pages can be removed in one call.
     */
    public static native boolean nativeRemovePage(long whiteboardNativePtr, List<String> pageIDs);
    public static native boolean nativeFlipPage(long whiteboardNativePtr, String pageID);
    public static native PageInfo nativeGetPageInfoByIndex(long whiteboardNativePtr, int index);
    public static native void nativeRequestBKImage(long whiteboardNativePtr, String url, String pageID);
    public static native void nativeRequestActionImage(long whiteboardNativePtr, String url, String pageID, String actionID);
    public static native boolean nativeChangePageBackground(long whiteboardNativePtr, String pageId, BackgroundInfo background);
    public static native boolean nativeChangeBoardBackground(long whiteboardNativePtr,  BackgroundInfo background);


    //渲染管理
    public static native void nativeSetEditMode(long whiteboardNativePtr, int editMode);
    public static native void nativeHideDrawing(long whiteboardNativePtr, boolean hide);
    /**
     * Attaches rendering to an Android ViewGroup with an int render type and aspect ratio,
     * matching the fields of WindowConfig. Detaching is done by nativeUnbindFromWindow.
     */
    public static native void nativeBindToWindow(long whiteboardNativePtr, ViewGroup window, int renderType ,float aspectRatio);
    public static native void nativeUnbindFromWindow(long whiteboardNativePtr);
    /**
     * Undo and redo each return an int result to the caller.
     */
    public static native int nativeUndo(long whiteboardNativePtr);
    public static native int nativeRedo(long whiteboardNativePtr);
    public static native void nativeSetMediaSyncTimestamp(long whiteboardNativePtr, long syncTimestamp);





    //数据接口
    public static native boolean nativeAddImage(long whiteboardNativePtr, String url, int left, int top, int width, int height, boolean auto);
    /**
     * actionList carries native action pointers, such as the values returned by
     * JavaToNativeAction.convertToNative.
     */
    public static native void nativeSendNewAction(long whiteboardNativePtr, long[] actionList);
    public static native void nativeChangeCursorState(long whiteboardNativePtr, int cursorStateFlag, int cursorStateValue);
    /**
     * Cursor moves are batched as an array of native pointers.
     */
    public static native void nativeMoveCursor(long whiteboardNativePtr, long[] cursorList);
    public static native void nativeRequestRefreshAllObjects(long whiteboardNativePtr);
    public static native PageInfo nativeRequestPageInfo(long whiteboardNativePtr, String pageID);
    public static native long nativeRequestNtpTime(long whiteboardNativePtr);
    public static native void nativeCanUndoStateChanged(long whiteboardNativePtr, boolean canUndo);
    public static native void   nativeCanRedoStateChanged(long whiteboardNativePtr, boolean canRedo);


    //light jni
    public static native void nativeSetBaseActionParams(long baseActionNativePtr, int actionType, int phaseType, int actionFlag, String objectID, String creatorUserID, int actionID, long zIndex, long timestamp);
    /**
     * Builders from here down each return a native pointer. Composite builders take the pointers
     * of parts made earlier, such as pen points, style and transform.
     */
    public static native long nativeCreatePenPoint(int x, int y, long timestamp, int pressure);
    public static native long nativeCreateStyle(int color, int width, boolean dash, int fillColor);
    /**
     * penPoints holds pointers from nativeCreatePenPoint, and style is a pointer from
     * nativeCreateStyle.
     */
    public static native long nativeCreatePenAction(long[] penPoints, long style);
    public static native long nativeCreateEraseAction(List<String> objectID);
    public static native long nativeCreateTransform(double rotate, int translateX, int translateY, double scaleX, double scaleY);
    /**
     * The transform array holds native transform pointers to apply to the listed object IDs.
     */
    public static native long nativeCreateTransformAction(List<String> objectID, long[] transform);
    public static native long nativeCreateCircleAction(int left, int top, int right, int bottom, long style, long transform);
    public static native long nativeCreateRectAction(int left, int top, int right, int bottom, long style, long transform);
    /**
     * ImageAction passes 0 for transform here.
     */
    public static native long nativeCreateImageAction(String url, int left, int top, int right, int bottom, long transform);
    public static native long nativeCreateTextAction(int textColor, int fontSize, int left, int top, int right, int bottom, List text, int wordSpacing, int lineSpacing, long transform);
    /**
     * Unlike the circle and rect builders, the line builder takes no transform pointer.
     * ArrowAction uses it.
     */
    public static native long nativeCreateLineAction(int startX, int startY, int endX, int endY, long style);
    public static native long nativeCreateClearAction();


    //common
    public static native void nativeSetEnv(int env);
    public static native void nativeSetFromOnerRTC();
    public static native void nativeSetLogLocation(String location);
    public static native void nativeSetCacheLocation(String location);
    public static native void nativeSetDeviceID(String deviceID);
    public static native void nativeSetAid(String aid);
    public static native String nativeGetSDKVersion();
    public static native void nativeOutputLog(int level, String log);

    public static native int nativeGetPageIndexByPageId(long whiteboardNativePtr, String pageId);

    public static native int nativeGetAllPagesCount(long whiteboardNativePtr);

    public static native int nativeGetCurrentPageIndex(long whiteboardNativePtr);

    public static native List<PageInfo> nativeGetAllPageInfo(long whiteboardNativePtr);

    public static native PageInfo nativeGetCurrentPageInfo(long whiteboardNativePtr);

    public static native void nativeEnableCursorSync(long whiteboardNativePtr, boolean isEnable);

    /**
     * Cursor styles are passed as a map from an Integer key to CursorInfo.
     */
    public static native void nativeSetCursorStyle(long whiteboardNativePtr, HashMap<Integer, CursorInfo> cursorInfoHashMap);

}
