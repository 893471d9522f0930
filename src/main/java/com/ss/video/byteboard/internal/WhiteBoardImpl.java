/*
 * Wraps one native whiteboard handle and forwards drawing-tool, undo/redo, page, background,
 * image, cursor and window calls to the statically imported native functions. Every public method
 * first checks the handle with NativeUtil.isNativePtrValid. If the check fails, it returns a fixed
 * value (-1, 0, false, null or nothing) and makes no native call. The setters that return int
 * report 0 whenever the handle passes, because they never read a result from the native call.
 * setEventHandler registers a wrapper handler natively and keeps its native pointer. destroy
 * releases that registration and zeroes the board handle, so every later call goes through the
 * validity check with 0.
 */
package com.ss.video.byteboard.internal;

import static com.ss.video.byteboard.jni.NativeFunctions.*;

import android.graphics.Rect;

import com.ss.video.byteboard.IWhiteBoardEventHandler;
import com.ss.video.byteboard.WhiteBoard;
import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.jni.NativeUtil;
import com.ss.video.byteboard.model.WindowConfig;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.CursorInfo;
import com.ss.video.byteboard.model.page.PageInfo;
import com.ss.video.byteboard.model.page.ShapeStyle;

import java.util.HashMap;
import java.util.List;

/**
 * @hide
 * 白板管理类， 用于管理一个白板的操作。
 */
public class WhiteBoardImpl extends WhiteBoard {

    // 白板实例的指针
    private long nativeBoardPtr;
    // 白板监听器
    private BoardHandlerInternal eventHandlerInternal;

    public WhiteBoardImpl(long boardPtr) {
        // The handle is stored without any check; a handle that isNativePtrValid rejects makes
        // every method take its fallback path.
        nativeBoardPtr = boardPtr;
    }

    /**
     * 获取白板 ID
     *
     * @return int nativeBoardID 初始化白板时返回的 ID
     */
    @Override
    public int getWhiteBoardID() {
        // 0 stands for "no board" here, so an invalid handle and a board whose native ID is 0 look
        // the same to callers.
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return 0;
        }
        return nativeGetWhiteBoardID(nativeBoardPtr);
    }

    /**
     * 获取白板房间 ID
     *
     * @return String 白板所在房间的 ID，指针无效时返回 null
     */
    @Override
    public String getWhiteBoardRoomID() {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return null;
        }
        // The room ID comes straight from native code; null is returned only when the handle check
        // fails.
        return nativeGetWhiteBoardRoomID(nativeBoardPtr);
    }

    /**
     * 设置白板编辑类型
     *
     * @param type     EditType
     */
    @Override
    public int setEditType(WhiteBoardDefine.EditType type) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return -1;
        }
        // A null type throws NullPointerException at intValue() before native code is reached; a
        // valid handle always yields 0 after the call.
        nativeSetEditType(nativeBoardPtr, type.intValue());
        return 0;
    }

    /**
    * 设置画笔粗细
    *
    * @param width    float
    */
    @Override
    public int setPenWidth(float width) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return -1;
        }
        // The width goes to native code unchanged, with no range check on this side; zero or
        // negative values are not filtered.
        nativeSetPenWidth(nativeBoardPtr, width);
        return 0;
    }

    /**
     * 设置画笔颜色
     *
     * @param color    int   颜色值
     */
    @Override
    public int setPenColor(int color) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return -1;
        }
        nativeSetPenColor(nativeBoardPtr, color);
        return 0;
    }

    /**
     * 设置图形粗细
     *
     * @param width    float
     */
    @Override
    public int setShapeWidth(float width) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return -1;
        }
        nativeSetShapeWidth(nativeBoardPtr, width);
        return 0;
    }

    /**
     * 设置图形颜色
     *
     * @param color    int   颜色值
     */
    @Override
    public int setShapeColor(int color) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return -1;
        }
        nativeSetShapeColor(nativeBoardPtr, color);
        return 0;
    }

    /**
     * 设置图形样式
     *
     * @param    shapeStyle  ShapeStyle
     * @see  ShapeStyle
     */
    @Override
    public int setShapeStyle(ShapeStyle shapeStyle) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return -1;
        }
        // The nine style values are passed by position, so their order must match the native
        // signature; a null shapeStyle throws NullPointerException, and the rotate image is sent
        // as its String.valueOf text.
        nativeSetShapeStyle(nativeBoardPtr,
                shapeStyle.getMotionType(),
                shapeStyle.getMotionSize(),
                shapeStyle.getMotionBorderWidth(),
                shapeStyle.getMotionBorderColor(),
                shapeStyle.getMotionFillColor(),
                shapeStyle.getBorderWidth(),
                shapeStyle.getBorderColor(),
                shapeStyle.getRotateDistance(),
                String.valueOf(shapeStyle.getRotateImage()));
        return 0;
    }

    /**
     * 设置文字大小
     *
     * @param fontSize    float
     */
    @Override
    public int setTextSize(float fontSize) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return -1;
        }
        nativeSetTextSize(nativeBoardPtr, fontSize);
        return 0;
    }

    /**
     * 设置文字颜色
     *
     * @param color    int   颜色值
     */
    @Override
    public int setTextColor(int color) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return -1;
        }
        nativeSetTextColor(nativeBoardPtr, color);
        return 0;
    }

    /**
     * 撤销一个操作
     *
     * @return 底层返回的结果，指针无效时返回 -1
     */
    @Override
    public int undo() {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return -1;
        }
        // The native result is returned as is, so a native -1 cannot be told apart from the
        // invalid-handle -1.
        return nativeUndo(nativeBoardPtr);
    }

    /**
     * 重做一个操作
     *
     * @return 底层返回的结果，指针无效时返回 -1
     */
    @Override
    public int redo() {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return -1;
        }
        return nativeRedo(nativeBoardPtr);
    }

    @Override
    public boolean createPage(String insertPageId, PageInfo pageInfo, boolean isAutoFlip) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return false;
        }
        // insertPageId, pageInfo and isAutoFlip reach native code unchanged; false means either an
        // invalid handle or a native refusal.
        return nativeCreatePage(nativeBoardPtr, insertPageId, pageInfo, isAutoFlip);
    }

    /**
     * 删除指定 ID 的页面
     *
     * @param pageIdList   删除页面 ID List<String>
     * @return 操作是否成功
     */
    @Override
    public boolean removePage(List<String> pageIdList) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return false;
        }
        // The list is handed over without checking for null, empty or duplicate IDs.
        return nativeRemovePage(nativeBoardPtr, pageIdList);
    }

    /**
     * 清空当前页面
     */
    @Override
    public void clearPage() {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return;
        }
        nativeClearPage(nativeBoardPtr);
    }

    @Override
    public boolean flipPage(String page_id) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return false;
        }
        return nativeFlipPage(nativeBoardPtr, page_id);
    }

    @Override
    public PageInfo getPageInfoByIndex(int index) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return null;
        }
        // The index is not range-checked here; out-of-range handling is left to the native side.
        return nativeGetPageInfoByIndex(nativeBoardPtr, index);
    }

    /**
     * 设置白板事件监听器
     *
     * @param handler  IWhiteBoardEventHandler
     */
    @Override
    public void setEventHandler(IWhiteBoardEventHandler handler) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return;
        }
        // Each call builds a new wrapper and replaces the stored one. The external handler is
        // attached before native registration, so it is already in place once native code holds
        // the wrapper.
        eventHandlerInternal = new BoardHandlerInternal(null);
        eventHandlerInternal.setEventHandlerExternal(handler);
        long  nativeHandlerPtr = nativeCreateAndSetWhiteBoardHandler(nativeBoardPtr, eventHandlerInternal);
        // The native handler pointer is kept on the wrapper so that destroy can release this
        // registration later.
        eventHandlerInternal.setNativeHandlerPtr(nativeHandlerPtr);
    }

    /**
     * 设置编辑模式
     *
     * @param editMode    EditMode
     */
    @Override
    public void setEditMode(WhiteBoardDefine.EditMode editMode) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return;
        }
        nativeSetEditMode(nativeBoardPtr, editMode.intValue());
    }

    /**
     * 隐藏绘制内容
     *
     * @param enable    boolean 是否隐藏
     */
    @Override
    public void hideDrawing(boolean enable) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return;
        }
        nativeHideDrawing(nativeBoardPtr, enable);
    }

    /**
     * 将画板绑定到渲染控件
     *
     * @param windowConfig WindowConfig
     */
    @Override
    public int bindToWindow(WindowConfig windowConfig) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return -1;
        }
        // Container, render mode and aspect ratio are read from windowConfig, so a null config
        // throws NullPointerException; a valid handle always returns 0.
        nativeBindToWindow(nativeBoardPtr, windowConfig.whiteboardContainer, windowConfig.renderMode, windowConfig.aspectRatio);
        return 0;
    }

    /**
     * 从渲染控件的解绑定
     */
    @Override
    public void unBindFromWindow() {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return;
        }
        nativeUnbindFromWindow(nativeBoardPtr);
    }

    /**
     * 设置媒体时间戳来同步媒体时间到白板时间
     * @param timestamp 时间戳
     */
    @Override
    public void setMediaSyncTimestamp(long timestamp) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return;
        }
        nativeSetMediaSyncTimestamp(nativeBoardPtr, timestamp);
    }

    /**
     * 给白板添加一张由给定 url 资源的图片
     *
     * @param url String pickPos Rect
     */
    @Override
    public boolean addImage(String url, Rect pickPos) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return false;
        }
        // With no pickPos, zeros and auto=true are sent; a given rect switches auto to false.
        int left = 0;
        int top = 0;
        int width = 0;
        int height = 0;
        boolean auto = true;
        if (pickPos != null) {
            left = pickPos.left;
            top = pickPos.top;
            // Rect.width() is right minus left and goes negative for an inverted rect. For
            // example, left 100 and right 40 give -60, which the next line clamps to 0.
            width = pickPos.width();
            // 处理传负值的情况
            width = Math.max(width, 0);
            height = pickPos.height();
            height = Math.max(height, 0);
            // 对宽高做检查，超出最大值则添加失败
            if (width > 10000 || height > 10000) {
                return false;
            }
            // auto stays false even when both sizes were clamped to 0, so an inverted rect is sent
            // as an explicit 0x0 box.
            auto = false;
        }
        return nativeAddImage(nativeBoardPtr, url, left, top, width, height, auto);
    }

    /**
     * 变更某一页面背景
     *
     * @param backgroundInfo BackgroundInfo 背景信息
     * @param pageId           String 页面id
     * @hide
     */
    @Override
    public boolean changePageBackground(String pageId, BackgroundInfo backgroundInfo) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return false;
        }
        // pageId and backgroundInfo are passed unchecked; false covers both an invalid handle and
        // a native failure.
        return nativeChangePageBackground(nativeBoardPtr, pageId, backgroundInfo);
    }

    @Override
    public boolean changeBoardBackground(BackgroundInfo bgInfo) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return false;
        }
        return nativeChangeBoardBackground(nativeBoardPtr, bgInfo);
    }

    /**
     * 根据特定的页面ID获取页面的index
     *
     * @param page_id String
     * @return int 页面id的index，指针无效时返回-1
     * @hide
     */
    @Override
    public int getPageIndexByPageId(String page_id) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return -1;
        }
        // -1 is returned on an invalid handle, and whatever index native code gives is returned
        // otherwise.
        return nativeGetPageIndexByPageId(nativeBoardPtr, page_id);
    }

    /**
     * 获取所有页面个数
     *
     * @return int 所有页面个数，如果返回-1，表示白板指针无效
     * @hide
     */
    @Override
    public int getAllPagesCount() {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return -1;
        }
        // -1 marks an invalid handle, which separates it from a valid board with 0 pages.
        return nativeGetAllPagesCount(nativeBoardPtr);
    }

    /**
     * 获取当前页码index，从0开始 如果返回-1，表示白板指针无效
     *
     * @return int 当前页码index ，从0开始
     * @hide
     */
    @Override
    public int getCurrentPageIndex() {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return -1;
        }
        return nativeGetCurrentPageIndex(nativeBoardPtr);
    }

    /**
     * 获取所有页面数据
     *
     * @return List<PageInfo> 所有的页面
     * @hide
     */
    @Override
    public List<PageInfo> getAllPageInfo() {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return null;
        }
        // null here means an invalid handle; whether native code can also return null is up to the
        // native side.
        return nativeGetAllPageInfo(nativeBoardPtr);
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return null;
        }
        return nativeGetCurrentPageInfo(nativeBoardPtr);
    }

    /**
     * 启用/禁用 本地光标同步
     *
     * @param enable boolean 是否启用
     */
    @Override
    public void enableCursorSync(boolean enable) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return;
        }
        nativeEnableCursorSync(nativeBoardPtr, enable);
    }

    /**
     * 设置光标样式
     *
     * @param cursorInfoMap HashMap<Integer, CursorInfo>
     */
    @Override
    public void setCursorStyle(HashMap<Integer, CursorInfo> cursorInfoMap) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return;
        }
        // The map, keyed by Integer, goes to native code as is, with no copy made here.
        nativeSetCursorStyle(nativeBoardPtr, cursorInfoMap);
    }

    /**
     * 创建多个新页面
     *
     * @hide
     */
    @Override
    public boolean createPages(String insertPageId, List<PageInfo> pageInfoList, boolean isAutoFlip) {
        if (!NativeUtil.isNativePtrValid(nativeBoardPtr)) {
            return false;
        }
        // The multi-page counterpart of createPage, with the same insert-position and auto-flip
        // arguments.
        return nativeCreatePages(nativeBoardPtr, insertPageId, pageInfoList, isAutoFlip);
    }

    /**
     * 销毁白板
     */
    public synchronized void destroy() {
        // Release happens only when a wrapper exists and both the board and handler pointers pass
        // the check. Zeroing the handler pointer afterwards makes a second destroy skip the
        // release. The native board itself is not destroyed here;
        // WhiteBoardRoomImpl.destroyWhiteBoard does that with a pointer read before this call.
        if ((eventHandlerInternal != null) && NativeUtil.isNativePtrValid(nativeBoardPtr) && NativeUtil.isNativePtrValid(eventHandlerInternal.getNativeHandlerPtr())) {
            nativeReleaseBoardEventHandler(nativeBoardPtr, eventHandlerInternal.getNativeHandlerPtr());
            eventHandlerInternal.setNativeHandlerPtr(0);
        }
        // The board handle is zeroed on every call, whether or not a handler was released.
        nativeBoardPtr = 0;
    }

    /**
     * 获取nativeBoardPtr
     */
    long getNativeBoardPtr() {
        // Package-private so that the room can read the handle before destroy() zeroes it.
        return nativeBoardPtr;
    }
}
