/*
 * Bridges a native whiteboard engine and the Java drawing pipeline in both directions. Methods
 * marked for native calls turn engine commands (edit settings, window binding, pages, backgrounds,
 * remote actions, cursors) into updates on the shared BoardPipeline singleton or the BoardConfig
 * edit/ui sections. The unmarked methods at the end carry local actions, cursor moves and state
 * changes back to native through the stored handler pointer. Image data arrives asynchronously:
 * the drawer asks native for an image, and a later setBackgroundInfo or setActionImage call
 * delivers it, filtered against the page id that flipPage last recorded.
 */
package com.ss.video.byteboard.internal;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.jni.NativeUtil;
import com.ss.video.byteboard.model.WindowConfig;
import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.ImageAction;
import com.ss.video.byteboard.model.action.LaserPenAction;
import com.ss.video.byteboard.model.action.PenPoint;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.CursorInfo;
import com.ss.video.byteboard.model.page.ImageInfo;
import com.ss.video.byteboard.model.page.PageInfo;
import com.ss.video.byteboard.model.page.ShapeStyle;
import com.ss.video.byteboard.model.page.UserCursorInfo;
import com.ss.video.byteboard.pipeline.BoardPipeline;
import com.ss.video.byteboard.pipeline.receive.ReceiveActionsNode;
import com.ss.video.byteboard.pipeline.render.holder.LaserPenHolder;
import com.ss.video.byteboard.pipeline.send.SendActionsNode;
import com.ss.video.byteboard.util.ObjectIDUtil;
import com.ss.video.byteboard.util.SizeUtil;
import com.ss.video.byteboard.util.interval.BitmapUtils;
import com.whiteboard.base.CalledByNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WhiteBoardDrawer {
  private static final String TAG = "WhiteBoardDrawer";
  /**
   * Handler pointer passed to every NativeFunctions call; the outgoing methods and the background
   * request in flipPage first check it with NativeUtil.isNativePtrValid and skip the call when it
   * is invalid.
   */
  private long nativeDrawerHandlerPtr;
  private final BoardPipeline pipeline;
  /**
   * Same receive node that the constructor hands to the pipeline, so remote actions passed to it
   * here enter that pipeline.
   */
  private ReceiveActionsNode remoteReceiveNode;
  /**
   * Current page id, assigned only in flipPage; image and background callbacks for any other page
   * are dropped by comparing against it.
   */
  private String pageId = "";

  /**
   * Every new drawer re-initialises the shared pipeline singleton with a fresh receive node and a
   * send node that holds this drawer.
   */
  public WhiteBoardDrawer(long nativeDrawerHandlerPtr) {
    this.nativeDrawerHandlerPtr = nativeDrawerHandlerPtr;
    pipeline = BoardPipeline.ins;
    remoteReceiveNode = new ReceiveActionsNode();
    pipeline.init(new SendActionsNode(this), remoteReceiveNode);
  }

  @CalledByNative
  public void setEditMode(int editMode) {
    // Converts the raw native integer to the enum before handing it to the pipeline.
    WhiteBoardDefine.EditMode mode = WhiteBoardDefine.EditMode.fromValue(editMode);
    pipeline.setEditMode(mode);
  }

  @CalledByNative
  public void hideDrawing(boolean isHide) {
    pipeline.hideDrawing(isHide);
  }

  @CalledByNative
  public void setEditType(int editType) {
    WhiteBoardDefine.EditType typeEnum = WhiteBoardDefine.EditType.fromValue(editType);
    // Edit type is both stored in config and pushed to the pipeline, while the pen, shape and text
    // setters below only update config.
    BoardConfig.INS.edit().setEditType(typeEnum);
    pipeline.setEditType(typeEnum);
  }

  @CalledByNative
  public void setPenWidth(float penWidth) {
    BoardConfig.INS.edit().setPenWidth(penWidth);
  }

  @CalledByNative
  public void setPenColor(int penColor) {
    BoardConfig.INS.edit().setPenColor(penColor);
  }


  @CalledByNative
  public void setShapeWidth(float shapeWidth) {
    BoardConfig.INS.edit().setShapeWidth(shapeWidth);
  }

  @CalledByNative
  public void setShapeColor(int shapeColor) {
    BoardConfig.INS.edit().setShapeColor(shapeColor);
  }

  @CalledByNative
  public void setTextSize(float textSize) {
    BoardConfig.INS.edit().setTextSize(textSize);
  }

  @CalledByNative
  public void setTextColor(int textColor) {
    BoardConfig.INS.edit().setTextColor(textColor);
  }
  @CalledByNative
  public void SetShapeStyle(ShapeStyle shape_style){
    BoardConfig.INS.edit().setShapeStyle(shape_style);
  }

  @CalledByNative
  public void bindToWindow(ViewGroup whiteboardContainer, int render_mode, float aspect) {
    // a null container means the board is removed from its window
    if (whiteboardContainer == null) {
      unBindFromWindow();
      return;
    }

    // A non-null window config means an earlier binding is still recorded, so it is torn down
    // before its config is replaced.
    WindowConfig config = BoardConfig.INS.ui().getWindowConfig();
    //先unBind
    if (config != null) {
      unBindFromWindow();
    }

    // The new config records the container together with the render mode and aspect ratio passed
    // from native.
    WindowConfig windowConfig = new WindowConfig(whiteboardContainer);
    windowConfig.renderMode = render_mode;
    windowConfig.aspectRatio = aspect;
    BoardConfig.INS.ui().setWindowConfig(windowConfig);
    // Only the application context is kept, so config does not hold on to the container's own
    // context.
    if(whiteboardContainer.getContext() != null) {
      BoardConfig.INS.ui().setContext(whiteboardContainer.getContext().getApplicationContext());
    }

    // Runs after the new window config and context have been stored.
    pipeline.bindToWindow();
  }

  @CalledByNative
  public void unBindFromWindow() {
    WindowConfig config = BoardConfig.INS.ui().getWindowConfig();
    //先removeView
    if (config != null && config.whiteboardContainer != null) {
      pipeline.unBindFromWindow();
    }
    BoardConfig.INS.ui().setWindowConfig(null);
  }



  @CalledByNative
  public void moveCursor(String user_id,PenPoint[] laserPenPoints){
    // An empty point array is ignored, and only the last point becomes the cursor position.
    if(laserPenPoints.length < 1) return;
    List<BaseAction> actionList = new ArrayList<>();
    LaserPenAction laserPenAction = new LaserPenAction(user_id,laserPenPoints[laserPenPoints.length-1]);
    laserPenAction.zIndex = ObjectIDUtil.generateZindex();
    actionList.add(laserPenAction);
    ActionsNodeEvent outEvent = new ActionsNodeEvent(actionList);
    // Cursor moves go straight to the render node, bypassing the receive node that ordinary
    // actions use.
    pipeline.getRenderNode().moveCursor(outEvent);
  }

  @CalledByNative
  public void addImage(String url, String filePath, int left, int top, int width, int height , boolean isBkImage) {
    ImageAction imageAction = new ImageAction();
    imageAction.url = url;
    imageAction.filePath = filePath;
    // The bitmap is decoded from the local file path and stays null when decoding fails.
    imageAction.bitmap = BitmapUtils.decodeSampledBitmapFromFd(imageAction.filePath);
    // A background image is centred in the board view and the passed rectangle is ignored. For
    // example, with a board 1000 px wide and a bitmap 600 px wide, x = 200, the right edge is 800
    // px, and both are converted with SizeUtil.
    if (isBkImage && (imageAction.bitmap != null)) {
      float x = (BoardConfig.INS.ui().getBoardViewWidth() - imageAction.bitmap.getWidth()) / 2f;
      float y = (BoardConfig.INS.ui().getBoardViewHeight() - imageAction.bitmap.getHeight()) / 2f;
      imageAction.rect = new Rect(SizeUtil.pxToSizeWidth(x),
          SizeUtil.pxToSizeHeight(y), SizeUtil.pxToSizeWidth(x + imageAction.bitmap.getWidth()),
          SizeUtil.pxToSizeHeight(y + imageAction.bitmap.getHeight()));
    } else {
      imageAction.rect = new Rect(left, top, left + width, top + height);
    }
    // Any missing dimension is filled from the bitmap size. With width and height both zero, right
    // and bottom become left/top plus the converted bitmap size; with only one missing, only that
    // edge is set. Without a bitmap the rectangle is left as given.
    if(imageAction.rect.width() <= 0 && imageAction.rect.height() <=0 && imageAction.bitmap != null){
      imageAction.rect.right = imageAction.rect.left + SizeUtil.pxToSizeWidth(imageAction.bitmap.getWidth());
      imageAction.rect.bottom = imageAction.rect.top + SizeUtil.pxToSizeHeight(imageAction.bitmap.getHeight());
    }else if((imageAction.rect.width() <= 0 && imageAction.rect.height() > 0 && imageAction.bitmap != null)){
      imageAction.rect.right = imageAction.rect.left + SizeUtil.pxToSizeWidth(imageAction.bitmap.getWidth());
    }else if((imageAction.rect.width() > 0 && imageAction.rect.height() <= 0 && imageAction.bitmap != null)){
      imageAction.rect.bottom = imageAction.rect.top + SizeUtil.pxToSizeHeight(imageAction.bitmap.getHeight());
    }

    imageAction.updateTimestamp();// 更新时间戳
    imageAction.phaseType = 3;
    // Each image gets a fresh z-index, so it stacks above earlier objects.
    imageAction.zIndex = ObjectIDUtil.generateZindex();
    pipeline.addImageAction(imageAction);
  }

  @CalledByNative
  public void lockBoard(boolean lock) {
    pipeline.lockBoard(lock);
  }
  @CalledByNative
  public void onLockShape(HashMap<String, String> unlock_shape_ids){
    pipeline.lockShapes(unlock_shape_ids);
  }

  @CalledByNative
  public void clearPage() {
    pipeline.clearPage(true);
  }

  @CalledByNative
  public void onClearPage() {
    pipeline.clearPage(false);
  }

  @CalledByNative
  public void notifyObjectCount(int object_count) {
    pipeline.notifyObjectCount(object_count);
  }

  @CalledByNative
  public void onRefreshAllObjects(BaseAction[] all_objects) {
    // Image actions (type 6) that have a URL but no local path trigger a native fetch keyed by
    // page and object id. The whole array, including those images, still goes to the receive node
    // immediately.
    for (BaseAction action : all_objects) {
      if(action !=null && action.getActionType() == 6){
        String imagePath = ((ImageAction)action).filePath;
        String imageUrl = ((ImageAction)action).url;
        if((imagePath == null || imagePath.isEmpty()) && (imageUrl !=null && !imageUrl.isEmpty())){
          NativeFunctions.nativeRequestActionImage(nativeDrawerHandlerPtr,((ImageAction)action).url,pageId,action.objectID);
        }
      }
    }
    remoteReceiveNode.refreshAllObjects(all_objects);
  }

  @CalledByNative
  public void flipPage(PageInfo current_page, ImageInfo image_info) {
    // The page id is recorded before the pipeline flips, so image callbacks for the new page pass
    // the filter.
    pageId =  current_page.getPageId();
    pipeline.flipPage(current_page.getPageId());
    pipeline.setBackgroundInfo(image_info, current_page);
    // When the supplied image has no local path but the page's background names an image, it is
    // requested from native; the result returns later through setBackgroundInfo.
    if ((image_info.getPath() == null || image_info.getPath().isEmpty())
        && current_page.getBackgroundInfo() != null
        && current_page.getBackgroundInfo().getBkImage() != null
        && !current_page.getBackgroundInfo().getBkImage().isEmpty()) {
      if (!NativeUtil.isNativePtrValid(nativeDrawerHandlerPtr)) {
        return;
      }
      NativeFunctions.nativeRequestBKImage(nativeDrawerHandlerPtr, current_page.getBackgroundInfo().getBkImage(), pageId);
    }
  }

  @CalledByNative
  public void setBackgroundInfo(ImageInfo imgInfo) {
    // Drops images that arrive after the board has moved to another page.
    if(!pageId.equals(imgInfo.getPage_id())) return;
    pipeline.setBackgroundImage(imgInfo);
  }

  @CalledByNative
  public void createPage(PageInfo pageInfo) {
    pipeline.createPage(pageInfo);
  }

  @CalledByNative
  public static WhiteBoardDrawer createWhiteBoardDrawer(long nativeWhiteBoardDrawerEventHandler) {
    return new WhiteBoardDrawer(nativeWhiteBoardDrawerEventHandler);
  }

  @CalledByNative
  public void onDrawAction(String user_id,BaseAction[] actions) {
    for(BaseAction action : actions){
      // Same rule as in onRefreshAllObjects: image actions that have a URL but no local path are
      // fetched by object id before the actions are passed on.
      if(action !=null && action.getActionType() == 6){
        String imagePath = ((ImageAction)action).filePath;
        String imageUrl = ((ImageAction)action).url;
        if((imagePath == null || imagePath.isEmpty()) && (imageUrl !=null && !imageUrl.isEmpty())){
          NativeFunctions.nativeRequestActionImage(nativeDrawerHandlerPtr,((ImageAction)action).url,pageId,action.objectID);
        }
      }
    }

    remoteReceiveNode.receiveActions(user_id,actions);
  }

  @CalledByNative
  public void setActionImage(ImageInfo imgInfo) {
    // Only images for the current page with a non-empty object id update the matching image action
    // in the render node.
    if(!pageId.equals(imgInfo.getPage_id())) return;

    if(imgInfo.getObject_id() == null || imgInfo.getObject_id().isEmpty()) return;
    pipeline.getRenderNode().updateImageActions(imgInfo.getObject_id(), imgInfo.getPath());
  }

  @CalledByNative
  public void changePageBackground(String page_id, BackgroundInfo bg_info) {
    // Changes for any page other than the current one are ignored.
    if(!pageId.equals(page_id)) return;

    // An image URL starts an asynchronous native fetch; in either branch the background colour is
    // applied straight away.
    if (bg_info.getBkImage() != null && !bg_info.getBkImage().isEmpty()) {
      NativeFunctions.nativeRequestBKImage(nativeDrawerHandlerPtr, bg_info.getBkImage(), page_id);
    } else {
      //图片url为空，就只做颜色设置
      pipeline.setBackgroundImage(null);
    }
    pipeline.setBackgroundColor(bg_info);
  }

  @CalledByNative
  public void setCursorStyle(HashMap<Integer,CursorInfo> cursors){
    BoardConfig.INS.edit().setCursorStyles(cursors);
  }

  /**
   * Per-user cursor styles are stored. If a laser pen holder is on screen, its style is refreshed
   * and its action is re-sent hidden with a new z-index, so the cursor is hidden until the next
   * move.
   */
  @CalledByNative
  public void changeCursorState(HashMap<String,UserCursorInfo> usersStyle){
    BoardConfig.INS.edit().setCursorStylesForUser(usersStyle);
    LaserPenHolder drawHolder = (LaserPenHolder)pipeline.getRenderNode().findInShapeHolders(
        LaserPenAction.OBJECT_ID);
    if(drawHolder != null &&
        drawHolder.getAction() != null){
      drawHolder.upDateChangeStyle();
      List<BaseAction> actionList = new ArrayList<>();
      drawHolder.getAction().zIndex = ObjectIDUtil.generateZindex();
      LaserPenAction laserPenAction = (LaserPenAction)drawHolder.getAction();
      laserPenAction.isHide = true;
      actionList.add(laserPenAction);
      ActionsNodeEvent outEvent = new ActionsNodeEvent(actionList);
      pipeline.getRenderNode().moveCursor(outEvent);
    }
  }

  @CalledByNative
  public void enableCursorSync(boolean needSync){
    BoardConfig.INS.edit().setEnableCursorSync(needSync);
  }

  /**
   * Outgoing path for locally produced actions; null or empty input and an invalid handler are
   * silent no-ops.
   */
  public void sendActions(long[] actions) {
    if (actions == null || actions.length == 0) {
      return;
    }
    if (!NativeUtil.isNativePtrValid(nativeDrawerHandlerPtr)) {
      return;
    }
    NativeFunctions.nativeSendNewAction(nativeDrawerHandlerPtr, actions);

  }

  /**
   * Overload used for outgoing cursor moves, with the same empty-input and pointer checks as
   * sendActions.
   */
  public void moveCursor(long[] actionSet){
    if (actionSet == null || actionSet.length == 0) {
      return;
    }
    if (!NativeUtil.isNativePtrValid(nativeDrawerHandlerPtr)) {
      return;
    }
    NativeFunctions.nativeMoveCursor(nativeDrawerHandlerPtr, actionSet);
  }

  /**
   * Asks native to resend all objects; the reply is expected through onRefreshAllObjects.
   */
  public void requestRefreshAllObjects() {
    if (!NativeUtil.isNativePtrValid(nativeDrawerHandlerPtr)) {
      return;
    }
    NativeFunctions.nativeRequestRefreshAllObjects(nativeDrawerHandlerPtr);
  }

  /**
   * Falls back to the local wall clock when the native handler is not valid.
   */
  public long getNtpTime() {
    if (!NativeUtil.isNativePtrValid(nativeDrawerHandlerPtr)) {
      return System.currentTimeMillis();
    }
    return NativeFunctions.nativeRequestNtpTime(nativeDrawerHandlerPtr);
  }

  /**
   * Forwards the flag and value pair unchanged to native; nothing is sent when the handler is
   * invalid.
   */
  public void sendChangeCursorState(int cursor_state_flag, int cursor_state_value) {
    if (!NativeUtil.isNativePtrValid(nativeDrawerHandlerPtr)) {
      return;
    }
    NativeFunctions.nativeChangeCursorState(nativeDrawerHandlerPtr, cursor_state_flag, cursor_state_value);
  }
}
