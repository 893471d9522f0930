/*
 * Stand-in for the native whiteboard engine (libwhiteboard, libvolcenginerts) and the board server
 * behind it, which can't be had here. A Robolectric shadow of NativeFunctions, registered for every
 * run in robolectric.properties: it keeps managers, rooms, boards, pages and actions in memory and
 * calls the project's own handlers and WhiteBoardDrawer the way their @CalledByNative methods
 * describe. remoteDraw, remoteCursor and lockBoard play another user or the server in.
 */
package com.ss.video.byteboard.stubs;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.internal.BoardHandlerInternal;
import com.ss.video.byteboard.internal.BoardRoomHandlerInternal;
import com.ss.video.byteboard.internal.BoardRoomManagerHandlerInternal;
import com.ss.video.byteboard.internal.WhiteBoardDrawer;
import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.model.action.ArrowAction;
import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.CircleAction;
import com.ss.video.byteboard.model.action.ClearAction;
import com.ss.video.byteboard.model.action.EraseAction;
import com.ss.video.byteboard.model.action.ImageAction;
import com.ss.video.byteboard.model.action.LineAction;
import com.ss.video.byteboard.model.action.PenAction;
import com.ss.video.byteboard.model.action.PenPoint;
import com.ss.video.byteboard.model.action.RectAction;
import com.ss.video.byteboard.model.action.Style;
import com.ss.video.byteboard.model.action.TextAction;
import com.ss.video.byteboard.model.action.Transform;
import com.ss.video.byteboard.model.action.TransformAction;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.CursorInfo;
import com.ss.video.byteboard.model.page.ImageInfo;
import com.ss.video.byteboard.model.page.PageInfo;
import com.ss.video.byteboard.model.page.ShapeStyle;
import com.ss.video.byteboard.model.page.UserCursorInfo;
import com.ss.video.byteboard.whiteboard.BuildConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Implements(NativeFunctions.class)
public class ShadowNativeFunctions {
    private static final String TAG = "EngineStandIn";
    private static final Map<Long, Object> handles = new HashMap<>();
    private static long nextHandle = 1;
    private static int nextBoardId = 1;
    /** Every action that the project handed to the engine, in order. */
    public static final List<BaseAction> sentActions = new ArrayList<>();
    /** Cursor points that the project sent, in order. */
    public static final List<PenPoint> sentCursors = new ArrayList<>();

    static class Manager {
        BoardRoomManagerHandlerInternal handler;
        boolean mediaSync;
    }

    static class Room {
        Manager manager;
        String roomId;
        String userId;
        BoardRoomHandlerInternal handler;
        int permission;
        long position;
        long duration = 60_000;
        final List<Board> boards = new ArrayList<>();
    }

    static class Page {
        PageInfo info;
        List<BaseAction> objects = new ArrayList<>();

        Page(PageInfo info) {
            this.info = info;
        }
    }

    static class Board {
        long handle;
        int id;
        Room room;
        BoardHandlerInternal handler;
        WhiteBoardDrawer drawer;
        final List<Page> pages = new ArrayList<>();
        int current;
        final Deque<List<BaseAction>[]> undo = new ArrayDeque<>();
        final Deque<List<BaseAction>[]> redo = new ArrayDeque<>();
        PenPoint lastCursor;
        final HashMap<String, UserCursorInfo> cursorStates = new HashMap<>();

        Page page() {
            return pages.get(current);
        }
    }

    /** Clears the whole engine, for a fresh start between runs. */
    public static void reset() {
        handles.clear();
        sentActions.clear();
        sentCursors.clear();
    }

    @Implementation
    protected static void __staticInitializer__() {
        // The native libraries are not loaded: this class stands in for them.
    }

    private static long put(Object object) {
        long handle = nextHandle++;
        handles.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long handle) {
        return (T) handles.get(handle);
    }

    // ---- common

    @Implementation
    protected static void nativeSetEnv(int env) {
        Log.i(TAG, "env " + env);
    }

    @Implementation
    protected static void nativeSetFromOnerRTC() {
    }

    @Implementation
    protected static void nativeSetLogLocation(String location) {
    }

    @Implementation
    protected static void nativeSetCacheLocation(String location) {
    }

    @Implementation
    protected static void nativeSetDeviceID(String deviceID) {
        Log.i(TAG, "device " + deviceID);
    }

    @Implementation
    protected static void nativeSetAid(String aid) {
        Log.i(TAG, "aid " + aid);
    }

    @Implementation
    protected static String nativeGetSDKVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Implementation
    protected static void nativeOutputLog(int level, String log) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), TAG, log);
    }

    // ---- manager and rooms

    @Implementation
    protected static long nativeCreateWhiteBoardRoomManagerHandler(BoardRoomManagerHandlerInternal handler) {
        return put(handler);
    }

    @Implementation
    protected static long nativeCreateWhiteBoardRoomManager(Context context, String appId, long eventHandlerNativePtr) {
        Manager manager = new Manager();
        manager.handler = get(eventHandlerNativePtr);
        return put(manager);
    }

    @Implementation
    protected static void nativeReleaseBoardRoomManagerEventHandler(long eventHandlerNativePtr) {
        handles.remove(eventHandlerNativePtr);
    }

    @Implementation
    protected static void nativeDestroyWhiteBoardRoomManager(long managerPtr, long eventHandlerNativePtr) {
        handles.remove(managerPtr);
    }

    @Implementation
    protected static long nativeCreateWhiteBoardRoomHandler(BoardRoomHandlerInternal handler) {
        return put(handler);
    }

    @Implementation
    protected static void nativeReleaseBoardRoomEventHandler(long roomPtr, long eventHandlerNativePtr) {
        handles.remove(eventHandlerNativePtr);
    }

    @Implementation
    protected static long nativeCreateWhiteBoardRoom(long managerPtr, String roomId, String userId, String token, long handlerPtr) {
        Room room = new Room();
        room.manager = get(managerPtr);
        room.roomId = roomId;
        room.userId = userId;
        room.handler = get(handlerPtr);
        return put(room);
    }

    @Implementation
    protected static void nativeDestroyWhiteBoardRoom(long managerPtr, long roomPtr) {
        Room room = get(roomPtr);
        if (room != null) {
            for (Board board : room.boards) {
                handles.remove(board.handle);
            }
        }
        handles.remove(roomPtr);
    }

    @Implementation
    protected static void nativeJoinRoom(long roomPtr) {
        Room room = get(roomPtr);
        room.handler.onJoinRoomResult(room.roomId, room.userId, 0, false);
        if (room.boards.isEmpty()) {
            nativeCreateWhiteBoard(roomPtr);
        }
    }

    @Implementation
    protected static void nativeLeaveRoom(long roomPtr) {
        Room room = get(roomPtr);
        room.handler.onLeaveRoomResult(room.roomId, 0);
    }

    @Implementation
    protected static void nativeSerUserPermission(long roomPtr, int permission) {
        ((Room) get(roomPtr)).permission = permission;
    }

    @Implementation
    protected static int nativeGetUserPermission(long roomPtr) {
        return ((Room) get(roomPtr)).permission;
    }

    @Implementation
    protected static void nativeEnableMediaTimeSync(long managerPtr, boolean isEnable) {
        ((Manager) get(managerPtr)).mediaSync = isEnable;
    }

    @Implementation
    protected static void nativeCreateWhiteBoard(long roomPtr) {
        Room room = get(roomPtr);
        Board board = new Board();
        board.room = room;
        board.id = nextBoardId++;
        board.pages.add(new Page(PageInfo.create(UUID.randomUUID().toString(), "", null)));
        board.handle = put(board);
        room.boards.add(board);
        room.handler.onCreateWhiteBoard(board.handle, 0);
    }

    @Implementation
    protected static void nativeDestroyWhiteBoard(long roomPtr, long boardPtr) {
        Room room = get(roomPtr);
        Board board = get(boardPtr);
        if (room != null) {
            room.boards.remove(board);
        }
        handles.remove(boardPtr);
    }

    @Implementation
    protected static void nativeCloseAllWhiteBoard(long roomPtr) {
        Room room = get(roomPtr);
        for (Board board : room.boards) {
            handles.remove(board.handle);
        }
        room.boards.clear();
    }

    // ---- board set-up

    @Implementation
    protected static long nativeCreateAndSetWhiteBoardHandler(long boardPtr, BoardHandlerInternal handler) {
        Board board = get(boardPtr);
        board.handler = handler;
        handler.onInitBoard(allPages(board), board.page().info.getPageId(), 0);
        return put(handler);
    }

    @Implementation
    protected static void nativeReleaseBoardEventHandler(long boardPtr, long handlerPtr) {
        handles.remove(handlerPtr);
    }

    @Implementation
    protected static int nativeGetWhiteBoardID(long boardPtr) {
        return ((Board) get(boardPtr)).id;
    }

    @Implementation
    protected static String nativeGetWhiteBoardRoomID(long boardPtr) {
        return ((Board) get(boardPtr)).room.roomId;
    }

    @Implementation
    protected static void nativeBindToWindow(long boardPtr, ViewGroup window, int renderType, float aspectRatio) {
        Board board = get(boardPtr);
        if (board.drawer == null) {
            board.drawer = WhiteBoardDrawer.createWhiteBoardDrawer(boardPtr);
        }
        board.drawer.bindToWindow(window, renderType, aspectRatio);
        showPage(board);
        if (board.handler != null) {
            board.handler.onWhiteBoardPrepared();
            board.handler.onWhiteBoardAttachedToWindow();
        }
    }

    @Implementation
    protected static void nativeUnbindFromWindow(long boardPtr) {
        Board board = get(boardPtr);
        if (board.drawer != null) {
            board.drawer.unBindFromWindow();
        }
        if (board.handler != null) {
            board.handler.onWhiteBoardDetachedToWindow();
        }
    }

    private static WhiteBoardDrawer drawer(long boardPtr) {
        Board board = get(boardPtr);
        if (board.drawer == null) {
            board.drawer = WhiteBoardDrawer.createWhiteBoardDrawer(boardPtr);
        }
        return board.drawer;
    }

    @Implementation
    protected static void nativeSetEditType(long boardPtr, int editType) {
        drawer(boardPtr).setEditType(editType);
    }

    @Implementation
    protected static void nativeSetPenWidth(long boardPtr, float width) {
        drawer(boardPtr).setPenWidth(width);
    }

    @Implementation
    protected static void nativeSetPenColor(long boardPtr, int color) {
        drawer(boardPtr).setPenColor(color);
    }

    @Implementation
    protected static void nativeSetShapeWidth(long boardPtr, float width) {
        drawer(boardPtr).setShapeWidth(width);
    }

    @Implementation
    protected static void nativeSetShapeColor(long boardPtr, int color) {
        drawer(boardPtr).setShapeColor(color);
    }

    @Implementation
    protected static void nativeSetShapeStyle(long boardPtr, int motionType, int motionSize, int motionBorderWidth,
                                              int motionBorderColor, int motionFillColor, int borderWidth, int borderColor,
                                              int rotateDistance, String rotateImage) {
        drawer(boardPtr).SetShapeStyle(new ShapeStyle(motionType, motionSize, motionBorderWidth, motionBorderColor,
                motionFillColor, borderWidth, borderColor, rotateDistance, Integer.parseInt(rotateImage)));
    }

    @Implementation
    protected static void nativeSetTextSize(long boardPtr, float size) {
        drawer(boardPtr).setTextSize(size);
    }

    @Implementation
    protected static void nativeSetTextColor(long boardPtr, int color) {
        drawer(boardPtr).setTextColor(color);
    }

    @Implementation
    protected static void nativeSetEditMode(long boardPtr, int editMode) {
        drawer(boardPtr).setEditMode(editMode);
    }

    @Implementation
    protected static void nativeHideDrawing(long boardPtr, boolean hide) {
        drawer(boardPtr).hideDrawing(hide);
    }

    @Implementation
    protected static void nativeEnableCursorSync(long boardPtr, boolean isEnable) {
        drawer(boardPtr).enableCursorSync(isEnable);
    }

    @Implementation
    protected static void nativeSetCursorStyle(long boardPtr, HashMap<Integer, CursorInfo> cursors) {
        drawer(boardPtr).setCursorStyle(cursors);
    }

    @Implementation
    protected static void nativeChangeCursorState(long boardPtr, int cursorStateFlag, int cursorStateValue) {
    }

    // ---- action builders: each returns the handle of the model object it made

    @Implementation
    protected static long nativeCreatePenPoint(int x, int y, long timestamp, int pressure) {
        return put(PenPoint.create(x, y, timestamp, pressure));
    }

    @Implementation
    protected static long nativeCreateStyle(int color, int width, boolean dash, int fillColor) {
        return put(Style.create(color, width, dash, fillColor));
    }

    @Implementation
    protected static long nativeCreateTransform(double rotate, int translateX, int translateY, double scaleX, double scaleY) {
        return put(Transform.create(rotate, translateX, translateY, scaleX, scaleY));
    }

    private static Transform transform(long ptr) {
        return ptr == 0 ? new Transform() : get(ptr); // the engine keeps a base transform on every object
    }

    @Implementation
    protected static long nativeCreatePenAction(long[] penPoints, long style) {
        PenPoint[] points = new PenPoint[penPoints.length];
        for (int i = 0; i < penPoints.length; i++) {
            points[i] = get(penPoints[i]);
        }
        return put(PenAction.create(points, get(style), new Transform()));
    }

    @Implementation
    protected static long nativeCreateEraseAction(List<String> objectIds) {
        return put(EraseAction.create(objectIds.toArray(new String[0])));
    }

    @Implementation
    protected static long nativeCreateTransformAction(List<String> objectIds, long[] transforms) {
        HashMap<String, Transform> map = new HashMap<>();
        for (int i = 0; i < objectIds.size(); i++) {
            map.put(objectIds.get(i), get(transforms[i]));
        }
        return put(TransformAction.create(map));
    }

    @Implementation
    protected static long nativeCreateCircleAction(int left, int top, int right, int bottom, long style, long transform) {
        return put(CircleAction.create(left, top, right, bottom, get(style), transform(transform)));
    }

    @Implementation
    protected static long nativeCreateRectAction(int left, int top, int right, int bottom, long style, long transform) {
        return put(RectAction.create(left, top, right, bottom, get(style), transform(transform)));
    }

    @Implementation
    protected static long nativeCreateLineAction(int startX, int startY, int endX, int endY, long style) {
        return put(LineAction.create(startX, startY, endX, endY, get(style), new Transform()));
    }

    @Implementation
    protected static long nativeCreateImageAction(String url, int left, int top, int right, int bottom, long transform) {
        // no local path: a replay asks for the image through nativeRequestActionImage
        return put(ImageAction.create(left, top, right, bottom, url, transform(transform)));
    }

    @Implementation
    @SuppressWarnings("rawtypes")
    protected static long nativeCreateTextAction(int textColor, int fontSize, int left, int top, int right, int bottom,
                                                 List text, int wordSpacing, int lineSpacing, long transform) {
        String[] lines = new String[text.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = String.valueOf(text.get(i));
        }
        return put(TextAction.create(textColor, fontSize, left, top, right, bottom, lines, wordSpacing, lineSpacing,
                transform(transform)));
    }

    @Implementation
    protected static long nativeCreateClearAction() {
        return put(ClearAction.create());
    }

    @Implementation
    protected static void nativeSetBaseActionParams(long actionPtr, int actionType, int phaseType, int actionFlag, String objectID,
                                                    String creatorUserID, int actionID, long zIndex, long timestamp) {
        BaseAction action = get(actionPtr);
        if (actionType == 2 && action instanceof LineAction) {
            // an arrow comes through the line builder; the engine holds and hands it back as an arrow
            LineAction line = (LineAction) action;
            action = ArrowAction.create(line.startPoint.x, line.startPoint.y, line.endPoint.x, line.endPoint.y,
                    line.style, line.transform);
            handles.put(actionPtr, action);
        }
        BaseAction.setBaseParams(action, actionType, phaseType, actionFlag, objectID, creatorUserID, zIndex, actionID,
                timestamp);
    }

    // ---- actions on the current page

    @Implementation
    protected static void nativeSendNewAction(long boardPtr, long[] actionList) {
        Board board = get(boardPtr);
        for (long ptr : actionList) {
            BaseAction action = (BaseAction) handles.remove(ptr);
            if (action == null) {
                continue;
            }
            sentActions.add(action);
            apply(board, action);
        }
    }

    private static int indexOf(List<BaseAction> objects, String objectId) {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i).objectID != null && objects.get(i).objectID.equals(objectId)) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static void apply(Board board, BaseAction action) {
        List<BaseAction> objects = board.page().objects;
        List<BaseAction> before = new ArrayList<>(objects);
        if (action instanceof ClearAction) {
            if (objects.isEmpty()) {
                return; // the drawer's echo of nativeClearPage: already cleared, no second undo step
            }
            objects.clear();
        } else if (action instanceof EraseAction) {
            for (BaseAction object : before) {
                if (((EraseAction) action).deleteObjectIDList.contains(object.objectID)) {
                    objects.remove(object);
                }
            }
        } else if (action instanceof TransformAction) {
            for (BaseAction object : objects) {
                Transform transform = ((TransformAction) action).get(object.objectID);
                if (transform != null) {
                    object.transform = transform;
                }
            }
        } else {
            int index = indexOf(objects, action.objectID);
            if (index >= 0) {
                // Later phases of the same object update it without another undo step: a pen
                // phase brings only its new points, other shapes bring their whole new state.
                BaseAction stored = objects.get(index);
                if (action instanceof PenAction && stored instanceof PenAction) {
                    List<PenPoint> points = new ArrayList<>(((PenAction) stored).penPoints);
                    points.addAll(((PenAction) action).penPoints);
                    ((PenAction) action).penPoints = points;
                }
                objects.set(index, action);
                return;
            }
            objects.add(action);
        }
        board.undo.push(new List[]{before});
        board.redo.clear();
        undoRedoChanged(board);
    }

    private static void undoRedoChanged(Board board) {
        if (board.handler != null) {
            board.handler.onCanUndoStateChanged(!board.undo.isEmpty());
            board.handler.onCanRedoStateChanged(!board.redo.isEmpty());
        }
    }

    private static void refresh(Board board) {
        if (board.drawer != null) {
            board.drawer.onRefreshAllObjects(board.page().objects.toArray(new BaseAction[0]));
        }
    }

    private static int step(long boardPtr, boolean undo) {
        Board board = get(boardPtr);
        Deque<List<BaseAction>[]> from = undo ? board.undo : board.redo;
        if (from.isEmpty()) {
            return -1;
        }
        (undo ? board.redo : board.undo).push(new List[]{new ArrayList<>(board.page().objects)});
        board.page().objects = from.pop()[0];
        refresh(board);
        undoRedoChanged(board);
        return 0;
    }

    @Implementation
    protected static int nativeUndo(long boardPtr) {
        return step(boardPtr, true);
    }

    @Implementation
    protected static int nativeRedo(long boardPtr) {
        return step(boardPtr, false);
    }

    @Implementation
    protected static void nativeCanUndoStateChanged(long boardPtr, boolean canUndo) {
    }

    @Implementation
    protected static void nativeCanRedoStateChanged(long boardPtr, boolean canRedo) {
    }

    @Implementation
    protected static void nativeRequestRefreshAllObjects(long boardPtr) {
        refresh(get(boardPtr));
    }

    @Implementation
    protected static void nativeClearPage(long boardPtr) {
        Board board = get(boardPtr);
        board.undo.push(new List[]{new ArrayList<>(board.page().objects)});
        board.page().objects.clear();
        if (board.drawer != null) {
            board.drawer.clearPage();
        }
        if (board.handler != null) {
            board.handler.onClearPage();
        }
        undoRedoChanged(board);
    }

    @Implementation
    protected static void nativeMoveCursor(long boardPtr, long[] cursorList) {
        for (long ptr : cursorList) {
            Object point = handles.remove(ptr);
            if (point instanceof PenPoint) {
                ((Board) get(boardPtr)).lastCursor = (PenPoint) point;
                sentCursors.add((PenPoint) point);
            }
        }
    }

    @Implementation
    protected static long nativeRequestNtpTime(long boardPtr) {
        return System.currentTimeMillis();
    }

    // ---- pages

    private static List<PageInfo> allPages(Board board) {
        List<PageInfo> infos = new ArrayList<>();
        for (Page page : board.pages) {
            infos.add(page.info);
        }
        return infos;
    }

    private static int pageIndex(Board board, String pageId) {
        for (int i = 0; i < board.pages.size(); i++) {
            if (board.pages.get(i).info.getPageId().equals(pageId)) {
                return i;
            }
        }
        return -1;
    }

    private static void showPage(Board board) {
        if (board.drawer == null) {
            return;
        }
        Page page = board.page();
        BackgroundInfo background = page.info.getBackgroundInfo();
        String image = background == null ? null : background.getBkImage();
        board.drawer.flipPage(page.info, ImageInfo.createImageInfo(image, localPath(image), board.room.roomId,
                page.info.getPageId(), "", board.id));
        refresh(board);
    }

    private static boolean insertPages(Board board, String afterPageId, List<PageInfo> infos, boolean autoFlip) {
        if (infos == null || infos.isEmpty()) {
            return false;
        }
        int at = afterPageId == null || afterPageId.isEmpty() ? board.pages.size() : pageIndex(board, afterPageId) + 1;
        if (at == 0) {
            return false;
        }
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getPageId() == null || pageIndex(board, infos.get(i).getPageId()) >= 0) {
                return false;
            }
            board.pages.add(at + i, new Page(infos.get(i)));
            if (board.drawer != null) {
                board.drawer.createPage(infos.get(i));
            }
        }
        String previousPageId = board.pages.get(at - 1).info.getPageId();
        if (at <= board.current) {
            board.current += infos.size();
        }
        if (board.handler != null) {
            board.handler.onCreatePages(previousPageId, allPages(board));
            board.handler.onPagesCountChanged(board.pages.size());
        }
        if (autoFlip) {
            flip(board, at + infos.size() - 1);
        }
        return true;
    }

    private static void flip(Board board, int index) {
        board.current = index;
        showPage(board);
        if (board.handler != null) {
            board.handler.onPageIndexChanged(index, board.page().info);
        }
    }

    @Implementation
    protected static boolean nativeCreatePage(long boardPtr, String insertPageId, PageInfo pageInfo, boolean isAutoFlip) {
        return insertPages(get(boardPtr), insertPageId, Arrays.asList(pageInfo), isAutoFlip);
    }

    @Implementation
    protected static boolean nativeCreatePages(long boardPtr, String insertPageId, List<PageInfo> pageInfoList, boolean isAutoFlip) {
        return insertPages(get(boardPtr), insertPageId, pageInfoList, isAutoFlip);
    }

    @Implementation
    protected static boolean nativeRemovePage(long boardPtr, List<String> pageIDs) {
        Board board = get(boardPtr);
        String currentId = board.page().info.getPageId();
        List<String> removed = new ArrayList<>();
        for (String id : pageIDs) {
            int index = pageIndex(board, id);
            if (index >= 0 && board.pages.size() > 1) {
                board.pages.remove(index);
                removed.add(id);
            }
        }
        if (removed.isEmpty()) {
            return false;
        }
        int current = pageIndex(board, currentId);
        if (board.handler != null) {
            board.handler.onRemovePages(removed);
            board.handler.onPagesCountChanged(board.pages.size());
        }
        if (current < 0) {
            flip(board, Math.min(board.current, board.pages.size() - 1));
        } else {
            board.current = current;
        }
        return true;
    }

    @Implementation
    protected static boolean nativeFlipPage(long boardPtr, String pageID) {
        Board board = get(boardPtr);
        int index = pageIndex(board, pageID);
        if (index < 0) {
            return false;
        }
        flip(board, index);
        return true;
    }

    @Implementation
    protected static PageInfo nativeGetPageInfoByIndex(long boardPtr, int index) {
        Board board = get(boardPtr);
        return index >= 0 && index < board.pages.size() ? board.pages.get(index).info : null;
    }

    @Implementation
    protected static PageInfo nativeRequestPageInfo(long boardPtr, String pageID) {
        Board board = get(boardPtr);
        int index = pageIndex(board, pageID);
        return index < 0 ? null : board.pages.get(index).info;
    }

    @Implementation
    protected static int nativeGetPageIndexByPageId(long boardPtr, String pageId) {
        return pageIndex(get(boardPtr), pageId);
    }

    @Implementation
    protected static int nativeGetAllPagesCount(long boardPtr) {
        return ((Board) get(boardPtr)).pages.size();
    }

    @Implementation
    protected static int nativeGetCurrentPageIndex(long boardPtr) {
        return ((Board) get(boardPtr)).current;
    }

    @Implementation
    protected static List<PageInfo> nativeGetAllPageInfo(long boardPtr) {
        return allPages(get(boardPtr));
    }

    @Implementation
    protected static PageInfo nativeGetCurrentPageInfo(long boardPtr) {
        return ((Board) get(boardPtr)).page().info;
    }

    // ---- backgrounds and images

    /** The local file that a path or a file: URL names, or null when there is none. */
    static String localPath(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
        return new File(path).isFile() ? path : null;
    }

    @Implementation
    protected static boolean nativeChangePageBackground(long boardPtr, String pageId, BackgroundInfo background) {
        Board board = get(boardPtr);
        int index = pageIndex(board, pageId);
        if (index < 0 || background == null) {
            return false;
        }
        board.pages.get(index).info.setBackgroundInfo(background);
        if (board.drawer != null) {
            board.drawer.changePageBackground(pageId, background);
        }
        if (board.handler != null) {
            board.handler.onChangePageBackground(pageId, background);
        }
        return true;
    }

    @Implementation
    protected static boolean nativeChangeBoardBackground(long boardPtr, BackgroundInfo background) {
        Board board = get(boardPtr);
        if (background == null) {
            return false;
        }
        for (Page page : board.pages) {
            page.info.setBackgroundInfo(background);
        }
        if (board.drawer != null) {
            board.drawer.changePageBackground(board.page().info.getPageId(), background);
        }
        if (board.handler != null) {
            board.handler.onChangeBoardBackground(background);
        }
        return true;
    }

    @Implementation
    protected static void nativeRequestBKImage(long boardPtr, String url, String pageID) {
        Board board = get(boardPtr);
        String path = localPath(url);
        if (path != null && board.drawer != null) {
            board.drawer.setBackgroundInfo(ImageInfo.createImageInfo(url, path, board.room.roomId, pageID, "", board.id));
        }
    }

    @Implementation
    protected static void nativeRequestActionImage(long boardPtr, String url, String pageID, String actionID) {
        Board board = get(boardPtr);
        String path = localPath(url);
        if (path != null && board.drawer != null) {
            // answered later, as the engine's download would be
            new Handler(Looper.getMainLooper()).post(() -> board.drawer.setActionImage(
                    ImageInfo.createImageInfo(url, path, board.room.roomId, pageID, actionID, board.id)));
        }
    }

    @Implementation
    protected static boolean nativeAddImage(long boardPtr, String url, int left, int top, int width, int height, boolean auto) {
        String path = localPath(url);
        if (path == null) {
            return false;
        }
        drawer(boardPtr).addImage(url, path, left, top, width, height, auto);
        return true;
    }

    // ---- playback and media time

    private static void playback(Room room, int state, int reason) {
        room.handler.onPlaybackWhiteBoardStateChanged(state, reason);
    }

    @Implementation
    protected static void nativeStartPlaybackWhiteBoard(long roomPtr) {
        Room room = get(roomPtr);
        playback(room, WhiteBoardDefine.PlaybackState.PLAYING, WhiteBoardDefine.PlaybackReason.PREPARE_FOR_START);
        room.handler.onPlaybackWhiteBoardProgressUpdate(room.position, room.duration);
    }

    @Implementation
    protected static void nativePausePlaybackWhiteBoard(long roomPtr) {
        playback(get(roomPtr), WhiteBoardDefine.PlaybackState.PAUSE, WhiteBoardDefine.PlaybackReason.DEFAULT);
    }

    @Implementation
    protected static void nativeStopPlaybackWhiteBoard(long roomPtr) {
        Room room = get(roomPtr);
        room.position = 0;
        playback(room, WhiteBoardDefine.PlaybackState.STOPPED, WhiteBoardDefine.PlaybackReason.FINISH);
    }

    @Implementation
    protected static int nativeSetPlaybackWhiteBoardProgress(long roomPtr, long time) {
        Room room = get(roomPtr);
        if (room == null) {
            return -1;
        }
        room.position = Math.max(0, Math.min(time, room.duration));
        room.handler.onPlaybackWhiteBoardProgressUpdate(room.position, room.duration);
        return 0;
    }

    @Implementation
    protected static void nativeSetMediaSyncTimestamp(long boardPtr, long syncTimestamp) {
        Manager manager = ((Board) get(boardPtr)).room.manager;
        if (manager.mediaSync && manager.handler != null) {
            manager.handler.onMediaSyncTimestamp(syncTimestamp);
        }
    }

    // ---- what other users and the server do

    /** Plays another user's actions into a board, as the server would hand them on. */
    public static void remoteDraw(long boardPtr, String userId, BaseAction... actions) {
        Board board = get(boardPtr);
        for (BaseAction action : actions) {
            apply(board, action);
        }
        board.drawer.onDrawAction(userId, actions);
    }

    /**
     * Plays another user's cursor as the server does: the states of all users, with this user's show
     * state (UserCursorInfo.CursorShowState) and cursor type, then the move.
     */
    public static void remoteCursor(long boardPtr, String userId, PenPoint point, int showState, int cursorType) {
        Board board = get(boardPtr);
        board.cursorStates.put(userId, new UserCursorInfo(showState, cursorType));
        board.drawer.changeCursorState(new HashMap<>(board.cursorStates));
        board.drawer.moveCursor(userId, new PenPoint[]{point});
    }

    /** Locks or unlocks a board, as the server does. */
    public static void lockBoard(long boardPtr, boolean lock) {
        Board board = get(boardPtr);
        board.drawer.lockBoard(lock);
        if (board.handler != null) {
            board.handler.onLockBoard(lock, 0);
        }
    }

    /** The last cursor point that the project sent for a board. */
    public static PenPoint lastCursor(long boardPtr) {
        return ((Board) get(boardPtr)).lastCursor;
    }
}
