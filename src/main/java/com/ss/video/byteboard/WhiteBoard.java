/*
 * Abstract contract for one whiteboard in a room. It covers identity, event handler registration,
 * edit mode and tool styling, cursor sync, image insertion, undo and redo, page management and
 * binding to a view window. It also takes a media timestamp supplied from outside. Boards are
 * obtained through WhiteBoardRoom.getWhiteBoard or handed over by
 * IWhiteBoardRoomEventHandler.onCreateWhiteBoard, and are released through
 * WhiteBoardRoom.destroyWhiteBoard. Page operations here have matching notifications in
 * IWhiteBoardEventHandler, such as onCreatePages, onRemovePages, onPageIndexChanged and
 * onPagesCountChanged. Styling setters return an int status, while page operations return a
 * boolean.
 */
package com.ss.video.byteboard;

import android.graphics.Rect;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.WindowConfig;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.CursorInfo;
import com.ss.video.byteboard.model.page.PageInfo;
import com.ss.video.byteboard.model.page.ShapeStyle;

import java.util.HashMap;
import java.util.List;

/**
 * Every member is abstract, so a subclass supplies all behavior. Callers program only against this
 * contract and its return codes.
 */
public abstract class WhiteBoard {

    /**
     * 获取白板 id
     * @return 白板 id
     */
    public abstract int getWhiteBoardID();

    /**
     * 获取房间 id
     * @return 房间 id
     */
    public abstract String getWhiteBoardRoomID();

    /**
     * 白板事件回调设置
     * @param eventHandler 回调接口对象
     */
    public abstract void setEventHandler(IWhiteBoardEventHandler eventHandler);

    /**
     * 设置编辑模式
     * @param editMode 编辑模式
     */
    public abstract void setEditMode(WhiteBoardDefine.EditMode editMode);

    /**
     * 设置画笔隐藏。
     * @param hide 是否隐藏
     */
    public abstract void hideDrawing(boolean hide);

    /**
     * 设置编辑类型。
     * 如果编辑类型为文本状态，可以使用 {@link #setTextSize} 和 {@link #setTextColor} 来设置文本的大小和颜色。
     * 如果编辑类型为画笔或者其他形状，可以使用 {@link #setPenWidth} 和 {@link #setPenColor} 来设置画笔的颜色和大小。文本为字体大小，形状为线条宽度。
     * 此接口可在创建白板后任意时刻调用，白板校验到有收到权限或已获得权限后对应的功能才可生效
     * @param editType 编辑类型
     * @return  0: 成功
     *          WrongOrder: 在未创建房间（白板）时返回
     */
    public abstract int setEditType(WhiteBoardDefine.EditType editType);

    /**
     * 设置画笔粗细。
     * 此接口可在创建白板后任意时刻调用，白板校验到有收到权限或已获得权限后对应的功能才可生效
     * @param width 画笔粗细
     * @return 0: 成功
     *         WrongOrder: 在未创建房间（白板）时返回
     */
    public abstract int setPenWidth(float width);

    /**
     * 设置画笔颜色。
     * 此接口可在创建白板后任意时刻调用，白板校验到有收到权限或已获得权限后对应的功能才可生效
     * @param color 画笔颜色
     * @return 0: 成功
     *         WrongOrder: 在未创建房间（白板）时返回
     */
    public abstract int setPenColor(int color);

    /**
     * 设置形状笔粗细
     * 此接口可在创建白板后任意时刻调用，白板校验到有收到权限或已获得权限后对应的功能才可生效
     * @param width 画笔粗细
     * @return 0: 成功
     *         WrongOrder: 在未创建房间（白板）时返回
     */
    public abstract int setShapeWidth(float width);

    /**
     * 设置形状笔颜色。
     * 此接口可在创建白板后任意时刻调用，白板校验到有收到权限或已获得权限后对应的功能才可生效
     * @param color 画笔颜色
     * @return 0: 成功
     *         WrongOrder: 在未创建房间（白板）时返回
     */
    public abstract int setShapeColor(int color);

    /**
     * 设置文字大小。
     * 此接口可在创建白板后任意时刻调用，白板校验到有收到权限或已获得权限后对应的功能才可生效
     * @param size 文字大小
     * @return 0: 成功
     *         WrongOrder: 在未创建房间（白板）时返回
     */
    public abstract int setTextSize(float size);

    /**
     * 设置文字颜色。
     * 此接口可在创建白板后任意时刻调用，白板校验到有收到权限或已获得权限后对应的功能才可生效
     * @param color 文字颜色
     * @return 0: 成功
     *         WrongOrder: 在未创建房间（白板）时返回
     */
    public abstract int setTextColor(int color);

    /**
     * 设置形状样式
     * 此接口可在创建白板后任意时刻调用，白板校验到有收到权限或已获得权限后对应的功能才可生效
     * @param shapeStyle 形状样式
     * @return 0: 成功
     *         WrongOrder: 在未创建房间（白板）时返回
     */
    public abstract int setShapeStyle(ShapeStyle shapeStyle);

    /**
     * 设置光标是否同步。
     * 此接口可在创建白板后任意时刻调用，白板校验到有收到权限或已获得权限后对应的功能才可生效
     * @param syncCursor true: 同步
     *      false: 不同步
     */
    public abstract void enableCursorSync(boolean syncCursor);

    /**
     * 设置光标样式。
     * 提供自定义的光标样式，key值中的业务方字段可便于在 SDK 同步光标的时候进行收发方样式映射
     * @param cursors {@link CursorInfo}
     */
    public abstract void setCursorStyle(HashMap<Integer, CursorInfo> cursors);

    /**
     * 添加图片。
     * 此接口只有在编辑权限下才能生效
     * @param path 图片路径
     * @param dstSize 图片大小
     */
    public abstract boolean addImage(String path, Rect dstSize);

    /**
     * Returns an int status whose values are not documented here. Whether undo is possible is
     * reported separately through onCanUndoStateChanged, which a UI can use to enable its button
     * instead of calling this to find out.
     */
    public abstract int undo();
    /**
     * Counterpart of undo. Its availability is reported through onCanRedoStateChanged.
     */
    public abstract int redo();

    /**
     * 清除页面
     */
    public abstract void clearPage();

    /**
     * 使用指定的页面信息创建新页
     * @param pageId 新页插入在指定页面id的前面
     * @param pageInfo 页面信息
     * @param needTurnPage 是否自动翻页
     * @return true 成功 false 失败
     */
    public abstract boolean createPage(String pageId, PageInfo pageInfo, boolean needTurnPage);

    /**
     * Batch form of createPage. It takes a list of PageInfo instead of one, with the same anchor
     * page id and auto-turn flag. Its notification, onCreatePages, likewise carries an id plus a
     * list.
     */
    public abstract boolean createPages(String pageId, List<PageInfo> pageInfo, boolean needTurnPage);

    /**
     * 获取当前页面信息
     * @return PageInfo
     */
    public abstract PageInfo getCurrentPageInfo();

    /**
     * 获取所有页面信息
     * @return List
     */
    public abstract List<PageInfo> getAllPageInfo();

    /**
     * 获取当前页面下标
     * @return int index
     */
    public abstract int getCurrentPageIndex();

    /**
     * 获取所有页面数量
     * @return int size
     */
    public abstract int getAllPagesCount();

    /**
     * 获取页面下标
     * @return int 页下标
     */
    public abstract int getPageIndexByPageId(String pageId);

    /**
     * 获取页面信息
     * @param index 页下标
     * @return PageInfo
     */
    public abstract PageInfo getPageInfoByIndex(int index);

    /**
     * 删除页面
     * @param ids 页面id
     * @return true 成功 false 失败
     */
    public abstract boolean removePage(List<String> ids);

    /**
     * 改变页面背景
     * @param pageId 页id
     * @param backgroundInfo 背景信息
     * @return true 成功 false 失败
     */
    public abstract boolean changePageBackground(String pageId, BackgroundInfo backgroundInfo);

    /**
     * 改变白板背景
     * @param backgroundInfo 背景信息
     * @return true 成功 false 失败
     */
    public abstract boolean changeBoardBackground(BackgroundInfo backgroundInfo);

    /**
     * 翻页接口
     * @param pageId 页id
     * @return true 成功 false 失败
     */
    public abstract boolean flipPage(String pageId);

    /**
     * 绑定视频窗口
     * @param windowConfig 白板窗口配置
     */
    public abstract int bindToWindow(WindowConfig windowConfig);

    /**
     * 取消绑定视频窗口
     */

    public abstract void unBindFromWindow();

    /**
     * 由外部设置当前白板时间戳
     * @param timestamp 当前时间
     */
    public abstract void setMediaSyncTimestamp(long timestamp);

}
