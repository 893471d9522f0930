/*
 * Draws a shape's path under its action's transform and, when the shape is selected, a frame with
 * resize and rotate handles, then maps touch points onto those handles. drawTransform rebuilds
 * newPath from path using a matrix built from baseAction.transform. For a selected shape it passes
 * the same matrix to drawMortisePoint, which refills plist with the handle outlines in screen
 * space. collisionWithPath and doCollisionWith read newPath and plist, so they reflect the most
 * recent draw, and collisionWithPath reports no handle before the first one. pathType decides how
 * many handles are drawn and tested.
 */
package com.ss.video.byteboard.pipeline.render.graphics;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.ss.video.byteboard.config.BoardConfig;
import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.page.ShapeStyle;
import com.ss.video.byteboard.util.CollisionTool;
import com.ss.video.byteboard.util.SizeUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShape {

    /**
     * Stroke paint for the shape body; half its stroke width is the tolerance for body hits. It is
     * not created in this constructor.
     */
    protected Paint paint;
    /**
     * Outlines the handles and draws the rotate bitmap; half its stroke width is the tolerance for
     * handle hits.
     */
    protected Paint paintPoint;
    protected Paint paintLine;
    /**
     * Fills the handle outlines and is painted after paintPoint.
     */
    protected Paint paintInsetPoint;
    protected boolean showEdit = false;

    /**
     * Refreshed from getAction() on each drawTransform; its transform supplies scale, rotation,
     * translation and the selected flag.
     */
    protected BaseAction baseAction;
    protected Path path;
    /**
     * Transformed copy of path from the last drawTransform, used for body hit tests; null until
     * then.
     */
    protected Path newPath;
    protected ShapeStyle shapeStyle;
    protected RectF boundingBox;
    protected PathType pathType = PathType.OTHERS;
    /**
     * Scale factors from the last transform that carried a scale. They are kept when a later
     * transform is base or has no scale, and scaleY shrinks the rotate-handle offset in
     * drawMortisePoint.
     */
    protected float scaleY = 1;
    protected float scaleX = 1;
    /**
     * Handle outlines in screen space, in the order lt, rt, lb, rb. For OTHERS the top, right,
     * bottom and left midpoints follow. Unless the type is TEXT, the rotate circle comes last. The
     * list is recreated on each selected draw and is null before that.
     */
    List<Path> plist;

    protected static int MINBOX = 100;

    public BaseShape() {
        // Falls back to a default style so the paints below always get colours and widths.
        shapeStyle = BoardConfig.INS.edit().getShapeStyle();
        if (shapeStyle == null) {
            shapeStyle = new ShapeStyle();
        }
        paintInsetPoint = new Paint();
        paintInsetPoint.setStyle(Paint.Style.FILL);
        paintInsetPoint.setColor(shapeStyle.getMotionFillColor());

        paintPoint = new Paint();
        paintPoint.setStyle(Paint.Style.STROKE);
        paintPoint.setStrokeWidth(getPaintWidth(shapeStyle.getMotionBorderWidth()));
        paintPoint.setColor(shapeStyle.getMotionBorderColor());
        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(getPaintWidth(shapeStyle.getBorderWidth()));
        paintLine.setColor(shapeStyle.getBorderColor());
    }

    /**
     * Converts a style size to pixels and clamps it to at least one pixel so a thin or zero border
     * still shows; a result of 0.4 becomes 1.
     */
    protected float getPaintWidth(int size) {
        float i = SizeUtil.sizeToPxWidth(size);
        if (i < 1) {
            i = 1;
        }
        return i;
    }

    public BaseAction getAction() {
        return baseAction;
    }


    /**
     * save and restore keep any matrix or clip set inside onDraw from leaking into the next shape
     * drawn on this canvas.
     */
    public void draw(Canvas canvas) {
        canvas.save();
        onDraw(canvas);
        canvas.restore();
    }

    public abstract void onDraw(Canvas canvas);

    public boolean isVisible() {
        return true;
    }

    /**
     * Clears the path, so a shape that builds it once builds it again from pixels at the new size.
     */
    public void onViewSizeChanged(int w, int h, Canvas canvas) {
        path = null;
    }

    public boolean showEdit(boolean showEdit) {
        this.showEdit = showEdit;
        return true;
    }

    public RectF getBoundingBox() {
        return boundingBox;
    }

    public CollisionTool.SELECTMOTIONTYPE collisionWithPath(float x, float y) {
        return getTypePoint(x, y);
    }


    public boolean doCollisionWith(float x, float y) {
        //描边碰撞
        return CollisionTool.containsPoint(newPath, paint.getStrokeWidth() / 2, x, y);
    }

    public void doScale() {
    }

    public boolean checkCanScale() {
        return true;
    }

    protected void drawTransform(Canvas canvas) {
        baseAction = getAction();
        Matrix matrix = new Matrix();
        // A base transform leaves the matrix as identity, so the path is drawn as stored.
        if (!baseAction.transform.isBase()) {
            // Moves the box's top-left corner to the origin so the following scale and rotation
            // pivot on that corner.
            matrix.postTranslate(-boundingBox.left, -boundingBox.top);
            if (baseAction.transform.getScale() != null) {
                scaleY = (float) baseAction.transform.getScale().y;
                scaleX = (float) baseAction.transform.getScale().x;
                // A negative factor first mirrors the shape inside the box around its centre, then
                // the signed factor scales it. For example, with scaleX -2 and width 100, a local
                // x of 0 goes to 100 and then to -200.
                matrix.postScale(scaleX > 0 ? 1 : -1, scaleY > 0 ? 1 : -1, boundingBox.width() / 2, boundingBox.height() / 2);
                matrix.postScale(scaleX, scaleY);
            }
            if (baseAction.transform.getRotate() != 0f) {
                matrix.postRotate((float) baseAction.transform.getRotate());
            }
            if (baseAction.transform.getTranslate() != null) {
                // The translation is in board units and is converted to pixels separately for each
                // axis.
                float x = SizeUtil.sizeToPxWidth(baseAction.transform.getTranslate().x);
                float y = SizeUtil.sizeToPxHeight(baseAction.transform.getTranslate().y);
                matrix.postTranslate(x, y);
            }
            // Undoes the first translation so the result is placed back at the box position.
            matrix.postTranslate(boundingBox.left, boundingBox.top);
        }
        // Works on a copy so path stays untransformed and the next frame starts from the same
        // source.
        newPath = new Path();
        newPath.addPath(path);
        newPath.transform(matrix);
        canvas.drawPath(newPath, paint);

        // Handles use the same matrix, so the frame follows the drawn shape.
        if (baseAction.transform.isSelect()) {
            drawMortisePoint(boundingBox, canvas, matrix, (float) baseAction.transform.getRotate());
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void drawMortisePoint(RectF frame, Canvas canvas, Matrix matrix, float rotate) {
        float[] motionsFrame;
        Path motionAll = new Path();
        // Half the motion size is the handle radius; a motion size of 20 gives 10.
        final int handleRadius = shapeStyle.getMotionSize() >> 1;
        final RectF reFrame = new RectF();
        reFrame.set(frame.left, frame.top, frame.right, frame.bottom);
        Bitmap rotateImgBitmap = null;
        int rotateImageSize = 0;
        if (pathType != PathType.TEXT) {
            // A resource id of 0 means no rotate image. The drawable is cast to BitmapDrawable,
            // and TEXT never gets a rotate handle.
            if (shapeStyle.getRotateImage() != 0) {
                rotateImgBitmap = ((BitmapDrawable) BoardConfig.INS.ui().getContext().getResources()
                        .getDrawable(shapeStyle.getRotateImage())).getBitmap();
            }
            if (rotateImgBitmap != null) {
                rotateImageSize = rotateImgBitmap.getWidth();
            }
        }
        // 没有旋转图片时，使用控制点的半径
        if (rotateImageSize == 0) {
            rotateImageSize = handleRadius;
        }

        // Ten points in twenty floats: four corners, four edge midpoints, the rotate handle and
        // the rotate image's top-left. The rotate offset is divided by scaleY so the matrix scales
        // it back. For example, a distance of 40 with scaleY 2 gives 20 locally and 40 on screen
        // when there is no rotation.
        motionsFrame = new float[]{
                reFrame.left, reFrame.top, //lt
                reFrame.right, reFrame.top,  //rt
                reFrame.left, reFrame.bottom, //lb
                reFrame.right, reFrame.bottom, //rb

                reFrame.left + reFrame.width() / 2, reFrame.top,// top_center
                reFrame.right, reFrame.top + reFrame.height() / 2,// center_right
                reFrame.left + reFrame.width() / 2, reFrame.bottom, //bottom_center
                reFrame.left, reFrame.top + reFrame.height() / 2,//center_left
                // 画旋转
                reFrame.left + reFrame.width() / 2, reFrame.top - shapeStyle.getRotateDistance() / scaleY, // top_rotate
                reFrame.left + reFrame.width() / 2 - (rotateImageSize >> 1), reFrame.top - shapeStyle.getRotateDistance() / scaleY - (rotateImageSize >> 1) //left top rotate first

        };
        plist = new ArrayList<>(9);
        // Maps every point into screen space, so the frame and handles follow scale, rotation and
        // translation.
        matrix.mapPoints(motionsFrame);
        Path pathLine = new Path();
        // The outline runs lt, rt, rb, lb and back to lt; floats 4–7 are lb and rb because of the
        // point order above.
        drawLines(pathLine, motionsFrame[0], motionsFrame[1], motionsFrame[2], motionsFrame[3]);
        drawLines(pathLine, motionsFrame[2], motionsFrame[3], motionsFrame[6], motionsFrame[7]);
        drawLines(pathLine, motionsFrame[6], motionsFrame[7], motionsFrame[4], motionsFrame[5]);
        drawLines(pathLine, motionsFrame[4], motionsFrame[5], motionsFrame[0], motionsFrame[1]);
        canvas.drawPath(pathLine, paintLine);

        // The loop runs while i < 20 - paintDot. A value of 5 stops after i = 14, giving the eight
        // points 0–7. A value of 12 stops after i = 6, giving only the four corners.
        int paintDot = 5;// 默认绘制八个点，文字和自由笔只绘制四个角点
        if (pathType == PathType.TEXT || pathType == PathType.PEN_PATH) {
            paintDot = 12;
        }

        for (int i = 0; i < motionsFrame.length - paintDot; i += 2) {
            Path motion = new Path();
            if (shapeStyle.getMotionType() == ShapeStyle.MOTION_RECT) {
                float l = motionsFrame[i] - handleRadius;
                float t = motionsFrame[i + 1] - handleRadius;
                float r = motionsFrame[i] + handleRadius;
                float b = motionsFrame[i + 1] + handleRadius;
                motion.addRect(l, t, r, b, Path.Direction.CW);
            } else {
                motion.addCircle(motionsFrame[i], motionsFrame[i + 1], handleRadius, Path.Direction.CCW);
            }
            // Turns each handle around its own centre so square handles stay aligned with the
            // rotated frame.
            Matrix m = new Matrix();
            m.postRotate(rotate, motionsFrame[i], motionsFrame[i + 1]);
            motion.transform(m);
            plist.add(motion);
            motionAll.addPath(motion);
        }
        if (pathType != PathType.TEXT) {

            Path pathRotate = new Path();
            // The hit circle's radius is the full bitmap width, or the handle radius when there is
            // no image.
            pathRotate.addCircle(motionsFrame[16], motionsFrame[17], rotateImageSize, Path.Direction.CCW);
            plist.add(pathRotate);

            // The circle is added to plist either way, so rotation can be hit-tested even when a
            // bitmap is drawn instead.
            if (rotateImgBitmap == null) {
                motionAll.addPath(pathRotate);// 将旋转的 path 也参与绘制
            } else {
                Matrix matrixBitmap = new Matrix();
                // The bitmap is rotated about its own top-left, then moved to the mapped tenth
                // point.
                matrixBitmap.postRotate(rotate);
                matrixBitmap.postTranslate(motionsFrame[18], motionsFrame[19]);
                canvas.drawBitmap(rotateImgBitmap, matrixBitmap, paintPoint);
            }
        }
        // The outline is drawn first; the fill painted after it covers the inner half of each
        // handle border.
        canvas.drawPath(motionAll, paintPoint);
        canvas.drawPath(motionAll, paintInsetPoint);
    }

    private void drawLines(Path pathLine, float startX, float startY, float endX, float endY) {
        pathLine.moveTo(startX, startY);
        pathLine.lineTo(endX, endY);
    }

    /**
     * Tests handles and body in a fixed order, and the first match wins.
     */
    private CollisionTool.SELECTMOTIONTYPE getTypePoint(float x, float y) {
        if (pathType == PathType.PEN_PATH) {
            // When a pen path cannot scale, only translation via the stroke and rotation via the
            // last handle are offered.
            if (!checkCanScale()) {
                //不能缩放时只检测平移和旋转
                if (newPath != null && CollisionTool.containsPoint(newPath, paint.getStrokeWidth() / 2, x, y)) {
                    return CollisionTool.SELECTMOTIONTYPE.TYPETRANSLATE;
                }
                // For a pen path the last plist entry is the rotate circle, at index 4 after the
                // four corners.
                if (plist != null && plist.size() > 0 && CollisionTool.containsPoint(plist.get(plist.size() - 1), paintPoint.getStrokeWidth() / 2, x, y)) {
                    return CollisionTool.SELECTMOTIONTYPE.TYPEROTATE;
                }
                return CollisionTool.SELECTMOTIONTYPE.NO;
            }
            // Corners are checked lt, rt, rb, lb; plist index 3 is rb and index 2 is lb because of
            // the point order.
            if (plist != null && CollisionTool.containsPoint(plist.get(0), paintPoint.getStrokeWidth() / 2, x, y)) {
                return CollisionTool.SELECTMOTIONTYPE.LT;
            } else if (plist != null && CollisionTool.containsPoint(plist.get(1), paintPoint.getStrokeWidth() / 2, x, y)) {
                return CollisionTool.SELECTMOTIONTYPE.RT;
            } else if (plist != null && CollisionTool.containsPoint(plist.get(3), paintPoint.getStrokeWidth() / 2, x, y)) {
                return CollisionTool.SELECTMOTIONTYPE.RB;
            } else if (plist != null && CollisionTool.containsPoint(plist.get(2), paintPoint.getStrokeWidth() / 2, x, y)) {
                return CollisionTool.SELECTMOTIONTYPE.LB;
            } else if (newPath != null && CollisionTool.containsPoint(newPath, paint.getStrokeWidth() / 2, x, y)) {
                //自由笔 平移
                return CollisionTool.SELECTMOTIONTYPE.TYPETRANSLATE;
            } else if (plist != null && plist.size() > 0 && CollisionTool.containsPoint(plist.get(plist.size() - 1), paintPoint.getStrokeWidth() / 2, x, y)) {
                return CollisionTool.SELECTMOTIONTYPE.TYPEROTATE;
            } else {
                return CollisionTool.SELECTMOTIONTYPE.NO;
            }
        } else {
            // Text has only four corner handles and no rotate circle.
            if (pathType == PathType.TEXT) {
                if (plist != null && CollisionTool.containsPoint(plist.get(0), paintPoint.getStrokeWidth() / 2, x, y)) {
                    return CollisionTool.SELECTMOTIONTYPE.LT;
                } else if (plist != null && CollisionTool.containsPoint(plist.get(1), paintPoint.getStrokeWidth() / 2, x, y)) {
                    return CollisionTool.SELECTMOTIONTYPE.RT;
                } else if (plist != null && CollisionTool.containsPoint(plist.get(3), paintPoint.getStrokeWidth() / 2, x, y)) {
                    return CollisionTool.SELECTMOTIONTYPE.RB;
                } else if (plist != null && CollisionTool.containsPoint(plist.get(2), paintPoint.getStrokeWidth() / 2, x, y)) {
                    return CollisionTool.SELECTMOTIONTYPE.LB;
                } else if (newPath != null && CollisionTool.containsPoint(newPath, paint.getStrokeWidth() / 2, x, y)) {
                    return CollisionTool.SELECTMOTIONTYPE.TYPETRANSLATE;
                } else {
                    return CollisionTool.SELECTMOTIONTYPE.NO;
                }
            } else {
                // Corners and midpoints are tested clockwise from top-left, then rotation, and the
                // body comes last so handles win over the shape stroke.
                if (plist != null && CollisionTool.containsPoint(plist.get(0), paintPoint.getStrokeWidth() / 2, x, y)) {
                    return CollisionTool.SELECTMOTIONTYPE.LT;
                }
                if (plist != null && CollisionTool.containsPoint(plist.get(4), paintPoint.getStrokeWidth() / 2, x, y)) {
                    // 中上
                    return CollisionTool.SELECTMOTIONTYPE.CENTER_TOP;
                }
                if (plist != null && CollisionTool.containsPoint(plist.get(1), paintPoint.getStrokeWidth() / 2, x, y)) {
                    return CollisionTool.SELECTMOTIONTYPE.RT;
                }
                if (plist != null && CollisionTool.containsPoint(plist.get(5), paintPoint.getStrokeWidth() / 2, x, y)) {
                    // 中右
                    return CollisionTool.SELECTMOTIONTYPE.CENTER_RIGHT;
                }
                if (plist != null && CollisionTool.containsPoint(plist.get(3), paintPoint.getStrokeWidth() / 2, x, y)) {
                    return CollisionTool.SELECTMOTIONTYPE.RB;
                }
                if (plist != null && CollisionTool.containsPoint(plist.get(6), paintPoint.getStrokeWidth() / 2, x, y)) {
                    // 中下
                    return CollisionTool.SELECTMOTIONTYPE.CENTER_BOTTOM;
                }
                if (plist != null && CollisionTool.containsPoint(plist.get(2), paintPoint.getStrokeWidth() / 2, x, y)) {
                    return CollisionTool.SELECTMOTIONTYPE.LB;
                }
                if (plist != null && CollisionTool.containsPoint(plist.get(7), paintPoint.getStrokeWidth() / 2, x, y)) {
                    // 中左
                    return CollisionTool.SELECTMOTIONTYPE.CENTER_LEFT;
                }
                // The size check guards against a plist without a rotate circle; a drawn OTHERS
                // shape has nine entries.
                if (plist != null && plist.size() > 8 && CollisionTool.containsPoint(plist.get(8), paintPoint.getStrokeWidth() / 2, x, y)) {//图形旋转
                    return CollisionTool.SELECTMOTIONTYPE.TYPEROTATE;
                }
                if (newPath != null && CollisionTool.containsPoint(newPath, paint.getStrokeWidth() / 2, x, y)) {
                    //图形移动
                    return CollisionTool.SELECTMOTIONTYPE.TYPETRANSLATE;
                }
                return CollisionTool.SELECTMOTIONTYPE.NO;
            }
        }
    }

    /**
     * Chooses the handle set: TEXT gets four corners, PEN_PATH four corners plus rotate, and
     * OTHERS eight handles plus rotate.
     */
    enum PathType {
        TEXT, PEN_PATH, OTHERS,
    }
}
