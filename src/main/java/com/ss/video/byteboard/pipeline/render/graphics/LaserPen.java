/*
 * Draws a cursor image at the latest laser-pen point of each user. The constructor and addAction
 * store one point per user id. onDraw walks those points, finds each user's cursor type and then
 * that type's CursorInfo in the board config, and draws its drawable so the cursor centre sits on
 * the point. upDateChangeStyle reloads both style maps, and a user whose style shows state 0 is
 * dropped from the map on the next draw.
 */
package com.ss.video.byteboard.pipeline.render.graphics;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.LaserPenAction;
import com.ss.video.byteboard.model.action.PenPoint;
import com.ss.video.byteboard.model.page.CursorInfo;
import com.ss.video.byteboard.model.page.UserCursorInfo;
import com.ss.video.byteboard.util.SizeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LaserPen extends BaseShape {
    /**
     * Keyed by user id, so a newer point replaces the older one for the same user. Being
     * concurrent, it lets onDraw remove entries while iterating entrySet without a
     * ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, PenPoint> laserPenMap = new ConcurrentHashMap<>();
    private Bitmap mBitmap;
    /**
     * Maps a cursor type to its CursorInfo, whose filePath holds a drawable resource id written as
     * a decimal string.
     */
    private HashMap<Integer, CursorInfo> cursorStyles;
    /**
     * Per-user show state and cursor type; the constructor replaces this initial empty map with
     * the config's map.
     */
    private HashMap<String, UserCursorInfo> cursorStylesForUser = new HashMap<>();
    /**
     * Last action passed to addAction and returned by getAction; it stays null until addAction is
     * called, even though the constructor received an action.
     */
    private LaserPenAction laserPenAction;

    public LaserPen(@NonNull LaserPenAction laserPenAction) {
        this.laserPenMap.put(laserPenAction.getUserId(),laserPenAction.getPenPoint());
        cursorStyles = BoardConfig.INS.edit().getCursorStyles();
        cursorStylesForUser = BoardConfig.INS.edit().getCursorStylesForUser();
        initPaint();
    }

    public void addAction(BaseAction action) {
        // The cast comes before the null check, so a non-laser action throws ClassCastException. A
        // hidden action still becomes getAction's result, but its point is not stored, so the
        // user's previous point stays drawn.
        laserPenAction = (LaserPenAction) action;
        if (laserPenAction != null && !laserPenAction.isHide) {
            laserPenMap.put(laserPenAction.getUserId(), laserPenAction.getPenPoint());
        } else {
            return;
        }
    }

    /**
     * Call after the board's cursor styles change; onDraw reads only these cached maps.
     */
    public void upDateChangeStyle() {
        cursorStylesForUser = BoardConfig.INS.edit().getCursorStylesForUser();
        cursorStyles = BoardConfig.INS.edit().getCursorStyles();
    }

    @Override
    public BaseAction getAction() {
        return laserPenAction;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);  //设置抗锯齿
        paint.setFilterBitmap(true); //设置过滤
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onDraw(Canvas canvas) {
        for (Map.Entry<String, PenPoint> entry : laserPenMap.entrySet()) {
            if (canvas == null || !isVisible() || entry == null) {
                continue;
            }
            //hide
            UserCursorInfo userCursorInfo = cursorStylesForUser.get(entry.getKey());
            // Removing the entry means this user is not drawn again until a later visible
            // addAction stores a new point.
            if (userCursorInfo != null && userCursorInfo.getShowState() == UserCursorInfo.CursorShowState.kHide) {
                laserPenMap.remove(entry.getKey());
                continue;
            }
            CursorInfo cursorInfo=null;
            if(cursorStyles!=null){
                // A user without a per-user style is skipped but kept in the map, so it draws once
                // a style appears.
                if(userCursorInfo==null){
                    continue;
                }
                cursorInfo = cursorStyles.get(userCursorInfo.getCursorType());
            }else {
                continue;
            }
            if(cursorInfo==null||cursorInfo.getFilePath()==null){
                // No cursor style for this user
                continue;
            }
            // Throws NumberFormatException if filePath is not numeric; the bitmap is looked up
            // again for every user on every frame.
            mBitmap = ((BitmapDrawable) (BoardConfig.INS.ui().getContext().getResources()
                .getDrawable(Integer.parseInt(cursorInfo.getFilePath())))).getBitmap();
            if (mBitmap == null) {
                return;
            }
            // Offsets by the cursor's centre so its hotspot lands on the point, e.g. a point at
            // 300 px with centerX 16 puts the bitmap's left edge at 284.
            canvas.drawBitmap(mBitmap, SizeUtil.sizeToPxWidth(entry.getValue().x) - cursorInfo.getCenterX(),
                SizeUtil.sizeToPxHeight(entry.getValue().y) - cursorInfo.getCenterY(), paint);
        }
    }
}
