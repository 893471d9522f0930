/*
 * Wires the board's data flow: touch input passes to the sender and then to the renderer, and a
 * receiver, when given, feeds the renderer too. The one shared instance keeps the nodes, the view
 * layout and the cached background; init must run first, since most methods use the nodes it
 * makes. View work is posted to the main thread, while background setters, image actions and
 * remote clears run on the calling thread.
 */
package com.ss.video.byteboard.pipeline;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.WindowConfig;
import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.ClearAction;
import com.ss.video.byteboard.model.action.ImageAction;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.ImageInfo;
import com.ss.video.byteboard.model.page.PageInfo;
import com.ss.video.byteboard.pipeline.layout.BoardViewLayout;
import com.ss.video.byteboard.pipeline.receive.ReceiveActionsNode;
import com.ss.video.byteboard.pipeline.render.RenderDataProvider;
import com.ss.video.byteboard.pipeline.render.RenderNode;
import com.ss.video.byteboard.pipeline.send.SendActionsNode;
import com.ss.video.byteboard.pipeline.touch.TouchNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据通道
 */
public class BoardPipeline {

    public static BoardPipeline ins = new BoardPipeline();
    private TouchNode touchNode;//触屏事件处理
    private RenderNode renderNode;//绘制处理
    private SendActionsNode sendActionsNode;//发送处理
    private ReceiveActionsNode receiveActionsNode;//接收处理
    private final Handler mainHandler;
    private BoardViewLayout boardViewLayout;
    private BackgroundInfo backgroundInfo;
    private ImageInfo image;

    private BoardPipeline() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Handler.post always queues, so the runnable runs later even when this is called from the
     * main thread.
     */
    public static void scheduleMain(Runnable runnable){
        ins.mainHandler.post(runnable);
    }

    public static void scheduleMainDelayed(Runnable runnable,long delay){
        ins.mainHandler.postDelayed(runnable, delay);
    }
    /**
     * linkNext returns its argument, so this builds touch → sender → renderer rather than a
     * fan-out from touch; sendActionsNode must therefore be non-null. touchNode gets the context
     * before the sender is assigned, which works because the context reads its fields lazily.
     */
    public void init(SendActionsNode sendActionsNode, ReceiveActionsNode receiveActionsNode){
        touchNode = new TouchNode(pipeLineContext);
        renderNode = new RenderNode();
        this.sendActionsNode = sendActionsNode;
        this.receiveActionsNode = receiveActionsNode;
        touchNode.linkNext(this.sendActionsNode).linkNext(renderNode);
        if (this.receiveActionsNode!=null)
        {
            this.receiveActionsNode.linkNext(renderNode);
        }

        setEditMode(BoardConfig.INS.edit().getEditMode());
    }

    public void setEditType(WhiteBoardDefine.EditType editType){
        // Runs on the main thread once init has set touchNode; touch enabling is re-read from the
        // config when the task runs.
        scheduleMain(() -> {
            touchNode.setEditType(editType);
            touchNode.setTouchEnable(BoardConfig.INS.edit().isBoardEditEnable());
        });
    }

    public void bindToWindow(){
        scheduleMain(() -> {
            WindowConfig windowConfig = BoardConfig.INS.ui().getWindowConfig();
            if (windowConfig != null && windowConfig.whiteboardContainer != null)
            {
                boardViewLayout = BoardViewLayout.create(windowConfig.whiteboardContainer);
                touchNode.bindTouchView(boardViewLayout.getTouchView());
                renderNode.init(boardViewLayout.getRenderView(),boardViewLayout.getRenderViewTemporary());
                // Applies the background and image cached before binding, so earlier setter calls
                // are not lost.
                boardViewLayout.setBackgroundInfo(backgroundInfo,image);
            }

        });
    }

    public void createPage(PageInfo pageInfo)
    {

    }

    public void flipPage(String page_id)
    {

    }

    public void setBackgroundInfo(ImageInfo image, PageInfo backInfo)
    {
        // A null PageInfo clears the cached background; an existing layout gets the values now,
        // otherwise the next bindToWindow applies them.
        this.backgroundInfo = backInfo == null? null:backInfo.getBackgroundInfo();
        this.image = image;
        if (boardViewLayout != null)
            boardViewLayout.setBackgroundInfo(this.backgroundInfo,image);

    }

    public void addImageAction(ImageAction imageAction){
        List<BaseAction> actionList = new ArrayList<>();
        actionList.add(imageAction);
        ActionsNodeEvent actionsNodeEvent = new ActionsNodeEvent(actionList);
        // Enters at the sender, skipping touch handling, with the event's default flags, so
        // isNeedSend and isNeedRender stay true.
        sendActionsNode.onInput(actionsNodeEvent);
    }

    public void setBackgroundColor(BackgroundInfo backgroundInfo){
        this.backgroundInfo = backgroundInfo;
        if (boardViewLayout != null)
            boardViewLayout.setBackgroundColor(backgroundInfo);
    }

    public void setBackgroundImage(ImageInfo image){
        this.image = image;
        if (boardViewLayout!= null)
            boardViewLayout.setBackgroundImage(image);
    }

    public void unBindFromWindow(){
        scheduleMain(() -> {
            touchNode.bindTouchView(null);
            renderNode.release();
            if (boardViewLayout != null)
                boardViewLayout.release();
        });
    }

    public void destroy(){
        // A null token removes every pending post, including an unbind or touch update that has
        // not run yet; the unbind queued after it then releases the touch view, renderer and
        // layout.
        mainHandler.removeCallbacksAndMessages(null);
        unBindFromWindow();
    }

    public void hideDrawing(boolean hide)
    {
        scheduleMain(() -> {
            if (boardViewLayout != null) {
                boardViewLayout.getRenderView().setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
                boardViewLayout.getRenderViewTemporary().setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    public RenderNode getRenderNode(){
        return renderNode;
    }

    public void lockBoard(boolean lock){
        BoardConfig.INS.edit().setBoardLocked(lock);
        updateBoardEditEnable();
    }

    public void setEditMode(WhiteBoardDefine.EditMode editMode){
        BoardConfig.INS.edit().setEditMode(editMode);
        updateBoardEditEnable();
    }

    public void lockShapes(HashMap<String, String> shapes)
    {
        touchNode.setShapes(shapes);
    }

    private void updateBoardEditEnable() {
        // isBoardEditEnable is read when the post runs, so several lock or mode changes in a row
        // settle on the state left by the last one.
        scheduleMain(() -> {
            touchNode.setTouchEnable(BoardConfig.INS.edit().isBoardEditEnable());
        });
    }

    public long getNTPTime(){
        // Before init, or without a sender, falls back to the device clock in milliseconds.
        if(sendActionsNode != null){
            return sendActionsNode.getNtpTime();
        }else{
            return System.currentTimeMillis();
        }
    }

    public void requestRefreshPage(){
        if(sendActionsNode != null){
            sendActionsNode.requestRefreshAllObjects();
        }
    }

    public void clearPage(boolean isFromLocal){
        // Local clears are posted to the main thread and dropped in READ mode; remote clears reach
        // the renderer at once on the calling thread, marked as not local.
        if(isFromLocal){
            scheduleMain(() -> {
                if (BoardConfig.INS.edit().getEditMode() != WhiteBoardDefine.EditMode.READ) {
                    touchNode.localClearPage();
                }
            });

        }else{
            ClearAction clearAction = new ClearAction();
            clearAction.setFromLocal(false);
            renderNode.clearPage(clearAction);
        }
    }

    //pipeline context
    private final PipeLineContext pipeLineContext = new PipeLineContext() {
        @Override
        public RenderDataProvider getRenderDataProvider() {
            return renderNode;
        }
        @Override
        public SendActionsNode getSenderDataProvider() {
            return sendActionsNode;
        }
    };

    public void notifyObjectCount(int count){
        renderNode.notifyObjectCount(count);
    }

}
