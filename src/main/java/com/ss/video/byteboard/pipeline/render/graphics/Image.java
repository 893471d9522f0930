/*
 * Draws an image action's bitmap inside the pixel rectangle taken from its model rect, optionally
 * mirrored, scaled, rotated and moved by the action's transform. The outline path and bounding box
 * are built on the first draw, and again after a view size change. drawTransform then builds one matrix for the outline, whose
 * result goes to newPath, and a parallel one for the bitmap. It also draws selection handles when
 * the transform is selected.
 */
package com.ss.video.byteboard.pipeline.render.graphics;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.ss.video.byteboard.model.action.ImageAction;
import com.ss.video.byteboard.util.SizeUtil;

public class Image extends BaseShape {
    private float left, right, top, bottom;

    public Image(ImageAction baseAction) {
        this.baseAction = baseAction;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);//填充
        paint.setAntiAlias(true); //抗锯齿
        paint.setFilterBitmap(true); //位图滤波，减少缩放锯齿
        // Pixel corners come from the action's rect here and again on each view size change.
        left = SizeUtil.sizeToPxWidth(getAction().rect.left);
        right = SizeUtil.sizeToPxWidth(getAction().rect.right);
        top = SizeUtil.sizeToPxHeight(getAction().rect.top);
        bottom = SizeUtil.sizeToPxHeight(getAction().rect.bottom);
    }

    @Override
    public void onViewSizeChanged(int w, int h, Canvas canvas) {
        // The superclass clears the path; the outline and bounding box are rebuilt from the new
        // corners on the next draw.
        super.onViewSizeChanged(w, h, canvas);
        initPaint();
        boundingBox = null;
    }

    @Override
    public ImageAction getAction() {
        return (ImageAction) baseAction;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Skips drawing until the action has both a bitmap and a rect.
        if (getAction() == null || getAction().bitmap == null || getAction().rect == null) {
            return;
        }
        if (path == null) {
            path = new Path();
            path.addRect(left, top, right, bottom, Path.Direction.CW);
        }
        if (boundingBox == null) {
            boundingBox = new RectF();
            path.computeBounds(boundingBox, true);
        }

        drawTransform(canvas);
    }

    @Override
    protected void drawTransform(Canvas canvas) {
        ImageAction imageAction = getAction();
        if (baseAction == null) {
            baseAction = imageAction;
        }
        // The bitmap's own scale factors, applied on top of any transform scale.
        float sX = imageAction.getScaleX();
        float sY = imageAction.getScaleY();

        Matrix matrix = new Matrix(); //操作Path
        Matrix matrixMap = new Matrix();//操作图片
        // Base transform: the outline stays as is, and the bitmap is drawn at the rect's top-left,
        // going through a scale matrix only when either factor differs from 1.
        if (baseAction.transform.isBase()) {
            newPath = path;
            if (sX == 1 && sY == 1) {
                canvas.drawBitmap(getAction().bitmap, SizeUtil.sizeToPxWidth(getAction().rect.left), SizeUtil.sizeToPxHeight(getAction().rect.top), paint);
            } else {
                matrixMap.postScale(sX, sY);
                matrixMap.postTranslate(SizeUtil.sizeToPxWidth(getAction().rect.left), SizeUtil.sizeToPxHeight(getAction().rect.top));
                canvas.drawBitmap(getAction().bitmap, matrixMap, paint);
            }
        } else {
            // Outline matrix order: move the box's top-left to the origin, mirror each axis whose
            // scale is negative about the box centre, apply the transform scale, rotate about the
            // origin, move by the transform translation in pixels, then move back to the box's
            // top-left.
            matrix.postTranslate(-1 * boundingBox.left, -1 * boundingBox.top);//平移到原点
            if (baseAction.transform.getScale() != null) {
                matrix.postScale((float) baseAction.transform.getScale().x > 0 ? 1 : -1, (float) baseAction.transform.getScale().y > 0 ? 1 : -1, boundingBox.width() / 2f, boundingBox.height() / 2f);
                matrix.postScale((float) baseAction.transform.getScale().x, (float) baseAction.transform.getScale().y);

                // The bitmap matrix repeats the mirror, scale, rotation and translation without
                // the first shift to the origin, since the bitmap already starts there, and ends
                // with a move to the rect's top-left.
                matrixMap.postScale((float) baseAction.transform.getScale().x > 0 ? 1 : -1, (float) baseAction.transform.getScale().y > 0 ? 1 : -1, boundingBox.width() / 2f, boundingBox.height() / 2f);
                matrixMap.postScale((float) baseAction.transform.getScale().x, (float) baseAction.transform.getScale().y);
            }
            // The bitmap's own scale applies with or without a transform scale.
            if (sX != 1 || sY != 1) {
                matrixMap.postScale(sX, sY);
            }
            if (baseAction.transform.getRotate() != 0) {
                matrix.postRotate((float) baseAction.transform.getRotate());
                matrixMap.postRotate((float) baseAction.transform.getRotate());
            }
            if (baseAction.transform.getTranslate() != null) {
                float translateX = SizeUtil.sizeToPxWidth(baseAction.transform.getTranslate().x);
                float translateY = SizeUtil.sizeToPxHeight(baseAction.transform.getTranslate().y);
                matrix.postTranslate(translateX, translateY);
                matrixMap.postTranslate(translateX, translateY);
            }
            matrix.postTranslate(boundingBox.left, boundingBox.top);//平移到移动位置

            path.addRect(left, top, right, bottom, Path.Direction.CW);
            matrixMap.postTranslate(SizeUtil.sizeToPxWidth(getAction().rect.left), SizeUtil.sizeToPxHeight(getAction().rect.top));

            // A copy is transformed so that path keeps the untransformed outline.
            newPath = new Path();
            newPath.addPath(path);
            newPath.transform(matrix);
            canvas.drawBitmap(getAction().bitmap, matrixMap, paint);
        }

        // A selected image records the transform scale into scaleX/scaleY and draws handles with
        // the outline matrix, which stays the identity for a base transform.
        if (baseAction.transform.isSelect()) {
            if (baseAction.transform.getScale() != null) {
                scaleY = (float) baseAction.transform.getScale().y;
                scaleX = (float) baseAction.transform.getScale().x;
            }
            drawMortisePoint(boundingBox, canvas, matrix, (float) baseAction.transform.getRotate());
        }
    }
}
