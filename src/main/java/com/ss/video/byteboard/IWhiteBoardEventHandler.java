/*
 * Abstract callback base for events of a single whiteboard: warnings and errors, the first room
 * data for a guest, lock changes, undo and redo availability, view attach and detach, and page
 * changes such as creation, removal, background, index and count. Every method has an empty body.
 * A subclass therefore overrides only the events it needs, and any it leaves alone are dropped. A
 * handler is registered on a board through WhiteBoard.setEventHandler.
 */
package com.ss.video.byteboard;

import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.PageInfo;

import java.util.List;

/**
 * The class is abstract although it has no abstract members, so it cannot be instantiated
 * directly. Callers pass a subclass, often anonymous, that overrides a subset of the no-op
 * methods. Default bodies do nothing, so a missed override fails silently rather than at compile
 * time.
 */
public abstract class IWhiteBoardEventHandler {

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
     * 游客请求房间内数据完成通知。
     * @param allPageInfo 所有页码信息
     * @param currentPageId 当前页码 id
     * @param errCode 错误码
     */
    public void onInitBoard(List<PageInfo> allPageInfo, String currentPageId, int errCode) {

    }

    /**
     * 房间锁状态变化通知。
     * @param locked 是否上锁
     * @param lockType 锁类型 参阅 ChangeReason
     */
    public void onLockBoard(boolean locked, int lockType) {

    }

    /**
     * 当前白板可否撤销的通知。
     * 当撤销栈大小变化时实时通知调整撤销按钮的可否点击状态
     * @param canUndo 是否可以撤销
     */
    public void onCanUndoStateChanged(boolean canUndo) {

    }

    /**
     * 当前白板可否恢复的通知。
     * 当恢复栈大小变化时实时通知调整恢复按钮的可否点击状态
     * @param canRedo 是否可以恢复
     */
    public void onCanRedoStateChanged(boolean canRedo) {

    }
    /**
     * 白板初始化完成通知。
     */
    public void onWhiteBoardPrepared() {

    }

    /**
     * 白板加入webview 通知。
     */
    public void onWhiteBoardAttachedToWindow() {

    }

    /**
     * 白板移除webview通知。
     */
    public void onWhiteBoardDetachedToWindow() {

    }

    /**
     * 清空页面操作通知。
     */
    public void onClearPage() {

    }
    /**
     * 创建矢量页通知。
     * @param pageId 插入页前一页 id
     * @param pageInfo 所有页面信息
     */
    public void onCreatePages(String pageId, List<PageInfo> pageInfo) {

    }

    /**
     * 页面删除操作通知
     * @param pageIds 被删除的页面 id 列表
     */
    public void onRemovePages(List<String> pageIds) {

    }

    /**
     * 页面背景改变操作通知。
     * @param pageId 页 id
     * @param backgroundInfo 背景信息
     */
    public void onChangePageBackground(String pageId, BackgroundInfo backgroundInfo) {

    }

    /**
     * 白板背景改变操作通知。
     * @param backgroundInfo 背景信息
     */
    public void onChangeBoardBackground(BackgroundInfo backgroundInfo) {

    }

    /**
     * 当前页码变更操作。
     * @param index 页码下标
     * @param currentPageInfo 当前页面信息
     */
    public void onPageIndexChanged(int index, PageInfo currentPageInfo) {

    }

    /**
     * 页数变化。
     * @param count 当前白板总页数
     */
    public void onPagesCountChanged(int count) {

    }

}
