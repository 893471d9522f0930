package com.ss.video.byteboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.action.ArrowAction;
import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.PenAction;
import com.ss.video.byteboard.stubs.ShadowNativeFunctions;

import android.app.Dialog;
import android.graphics.Rect;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.ss.video.byteboard.model.action.CircleAction;
import com.ss.video.byteboard.model.action.FloatPoint;
import com.ss.video.byteboard.model.action.EraseAction;
import com.ss.video.byteboard.model.action.LineAction;
import com.ss.video.byteboard.model.action.PenPoint;
import com.ss.video.byteboard.model.action.Point;
import com.ss.video.byteboard.model.action.RectAction;
import com.ss.video.byteboard.model.action.Style;
import com.ss.video.byteboard.model.action.TextAction;
import com.ss.video.byteboard.model.action.Transform;
import com.ss.video.byteboard.model.action.TransformAction;
import com.ss.video.byteboard.model.page.CursorInfo;
import com.ss.video.byteboard.model.page.ShapeStyle;
import com.ss.video.byteboard.model.page.UserCursorInfo;
import com.ss.video.byteboard.pipeline.BoardPipeline;
import com.ss.video.byteboard.pipeline.render.graphics.Curve;
import com.ss.video.byteboard.pipeline.render.graphics.PenPath;
import com.ss.video.byteboard.pipeline.render.holder.BaseHolder;
import com.ss.video.byteboard.pipeline.touch.generate.TextActionGenerator;
import com.ss.video.byteboard.util.CollisionUtil;
import com.ss.video.byteboard.util.SizeUtil;
import com.ss.video.byteboard.util.TextUtil;
import com.ss.video.byteboard.whiteboard.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 4-9, 15: drawing tools by touch, edit mode, hide and lock. */
public class DrawingJobsTest extends BoardTestBase {

    @SuppressWarnings("unchecked")
    private int sentOf(Class<? extends BaseAction> type) {
        int count = 0;
        for (BaseAction action : ShadowNativeFunctions.sentActions) {
            if (type.isInstance(action)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void penStrokeIsDrawnAndSent() {
        board.setEditMode(WhiteBoardDefine.EditMode.EDIT_ALL);
        board.setEditType(WhiteBoardDefine.EditType.PEN); // before the board has a window
        board.setPenWidth(8);
        board.setPenColor(Color.RED);
        bind();
        drag(100, 300, 200, 300, 300, 300, 400, 300);
        Bitmap bitmap = rendered();
        // The 8-pixel stroke runs along y 300 from x 100 to 400. The box spans 290 to 310, so it
        // holds the whole stroke, and more than 100 red pixels must fall inside it.
        assertTrue(countColor(bitmap, Color.RED, 100, 290, 400, 310) > 100);
        assertTrue(sentOf(PenAction.class) > 0);
    }

    /**
     * Each tool switch also restores EDIT_ALL, which cancels a READ mode set earlier in a test.
     */
    private void edit(WhiteBoardDefine.EditType type) {
        board.setEditMode(WhiteBoardDefine.EditMode.EDIT_ALL);
        board.setEditType(type);
        layout();
    }

    @Test
    public void eachShapeIsDrawnAndSent() {
        bind();
        board.setShapeWidth(6);
        board.setShapeColor(Color.BLUE);
        board.setShapeStyle(new ShapeStyle());
        WhiteBoardDefine.EditType[] shapes = {WhiteBoardDefine.EditType.SHAPE_LINE, WhiteBoardDefine.EditType.SHAPE_ARROW,
                WhiteBoardDefine.EditType.SHAPE_RECT, WhiteBoardDefine.EditType.SHAPE_CIRCLE};
        Class<?>[] sent = {LineAction.class, ArrowAction.class, RectAction.class, CircleAction.class};
        for (int i = 0; i < shapes.length; i++) {
            edit(shapes[i]);
            // With top = 40, 180, 320 and 460, each drag spans top to top + 100. The checked boxes
            // are 30–150, 170–290, 310–430 and 450–570, so they never overlap and all fit in the
            // 600-pixel-high view.
            int top = 40 + i * 140;
            drag(100, top, 200, top + 50, 300, top + 100);
            assertTrue(shapes[i] + " drawn", countColor(rendered(), Color.BLUE, 90, top - 10, 310, top + 110) > 50);
            List<BaseAction> sentActions = ShadowNativeFunctions.sentActions;
            // Only the last recorded action is checked, which is the final phase of the shape just
            // drawn.
            assertTrue(shapes[i] + " sent", sent[i].isInstance(sentActions.get(sentActions.size() - 1)));
        }
        assertEquals(0, board.undo()); // replays the page without the circle
        Bitmap bitmap = rendered();
        for (int i = 0; i < shapes.length; i++) {
            int top = 40 + i * 140;
            // The expected value is true for line, arrow and rect (i < 3) and false for the undone
            // circle at i == 3.
            assertEquals(shapes[i] + " replayed", i < 3, countColor(bitmap, Color.BLUE, 90, top - 10, 310, top + 110) > 50);
        }
        // At 800 pixels wide every shape was dragged between x 100 and 300, which become 50 and
        // 150 at half size. The limits of 51 and 151 allow one pixel of slack.
        layout(400, 300); // each shape keeps its place on the board, at half the pixels
        for (BaseHolder holder : BoardPipeline.ins.getRenderNode().copyDrawShapeHoldersFinished()) {
            assertTrue(holder.getAction().getClass().getSimpleName() + " follows", holder.getBoundingBox().left < 51 && holder.getBoundingBox().right < 151);
        }
    }

    @Test
    public void movesWithoutADownStartNoShape() {
        bind();
        for (WhiteBoardDefine.EditType type : new WhiteBoardDefine.EditType[]{WhiteBoardDefine.EditType.SHAPE_LINE,
                WhiteBoardDefine.EditType.SHAPE_ARROW, WhiteBoardDefine.EditType.SHAPE_RECT, WhiteBoardDefine.EditType.SHAPE_CIRCLE}) {
            edit(type); // as after a tool switch mid-gesture
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                // In MotionEvent.obtain the down time and the event time are both now, so the
                // event looks like part of a gesture whose ACTION_DOWN never arrived.
                MotionEvent event = MotionEvent.obtain(now, now, action, 500, 500, 0);
                touchView().dispatchTouchEvent(event);
                // The event is returned to the MotionEvent pool once it has been dispatched.
                event.recycle();
            }
        }
        // Neither MOVE nor UP may produce an action for any of the four shape tools.
        assertTrue(ShadowNativeFunctions.sentActions.isEmpty());
    }

    /**
     * Each x becomes one point at the same y of 5000, so a piece is a horizontal run. The scale is
     * set on both axes of the piece's Transform.
     */
    private PenAction penPiece(double scale, int... xs) {
        List<PenPoint> points = new ArrayList<>();
        for (int x : xs) {
            points.add(new PenPoint(x, 5000, x, 0));
        }
        Transform transform = new Transform();
        transform.setScale(new FloatPoint(scale, scale));
        PenAction action = new PenAction(points, new Style(Color.RED, 100), transform);
        action.phaseType = 1;
        return action;
    }

    @Test
    public void penPathKeepsEveryPieceThroughRedraws() {
        bind();
        // The canvas is an off-screen 800 x 600 bitmap that belongs to the path alone, not to the
        // board's views.
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        PenPath path = new PenPath();
        PenAction first = penPiece(1, 1000, 2000, 3000);
        path.addCurve(new Curve(first), canvas, true, false);
        // The second piece uses scale 2 and lies farther right, at x 6000 to 8000, than the first
        // piece at x 1000 to 3000.
        path.addCurve(new Curve(penPiece(2, 6000, 7000, 8000)), canvas, true, false);
        path.onViewSizeChanged(800, 600, canvas);
        // Adding a second piece and resizing must leave the first action's own list at its three
        // points, so the path must not merge into that list.
        assertEquals(3, first.penPoints.size());
        path.draw(canvas); // the scale now differs from the first piece's: the path is rebuilt
        assertTrue(path.getBoundingBox().right > 500);
    }

    @Test
    public void eraserRemovesTheStrokeAndSendsErase() {
        bind();
        edit(WhiteBoardDefine.EditType.PEN);
        board.setPenColor(Color.RED);
        // The pen stroke runs along y 300 from x 100 to 400. The vertical eraser drag below
        // crosses it at (250, 300).
        drag(100, 300, 250, 300, 400, 300);
        edit(WhiteBoardDefine.EditType.ERASER);
        drag(250, 200, 250, 300, 250, 400);
        assertEquals(0, countColor(rendered(), Color.RED, 0, 0, 800, 600));
        assertTrue(sentOf(EraseAction.class) > 0);
    }

    @Test
    public void selectMovesTheObjectAndSendsTransform() {
        bind();
        edit(WhiteBoardDefine.EditType.SHAPE_RECT);
        board.setShapeColor(Color.BLUE);
        board.setShapeWidth(150); // wider than the selection frame drawn over it
        // The rectangle spans 100,100 to 200,200, with its centre at 150,150.
        drag(100, 100, 150, 150, 200, 200);
        edit(WhiteBoardDefine.EditType.SELECT);
        // This drag starts and ends at the rectangle's centre and acts as a tap, before a second
        // gesture begins from the same point.
        drag(150, 150, 150, 150);
        // The gesture starts with one-pixel steps and then moves the finger 300 pixels each way,
        // which brings the centre to 450,450.
        drag(150, 150, 151, 150, 152, 150, 153, 150, 250, 250, 350, 350, 450, 450);
        Bitmap bitmap = rendered();
        assertTrue(sentOf(TransformAction.class) > 0);
        // The moved rectangle covers 400 to 500 on each axis, and the box adds 10 pixels of slack
        // on every side.
        assertTrue(countColor(bitmap, Color.BLUE, 390, 390, 510, 510) > 0);
        // The box around the original 100–200 square must hold no blue at all, so the object moved
        // rather than being copied.
        assertEquals(0, countColor(bitmap, Color.BLUE, 80, 80, 220, 220));
    }

    /**
     * Counts the pixels of the 40 x 40 square at (x, y) whose alpha byte is not zero. The unsigned
     * shift by 24 leaves exactly that byte, as a value from 0 to 255.
     */
    private int opaque(Bitmap bitmap, int x, int y) {
        int count = 0;
        for (int i = x; i < x + 40; i++) {
            for (int j = y; j < y + 40; j++) {
                count += bitmap.getPixel(i, j) >>> 24 > 0 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void laserPenSendsCursorMovesAndRemoteCursorsShow() {
        bind();
        board.enableCursorSync(true);
        edit(WhiteBoardDefine.EditType.LASER_PEN);
        drag(100, 100, 200, 200, 300, 300);
        assertTrue(ShadowNativeFunctions.sentCursors.size() > 0);
        HashMap<Integer, CursorInfo> cursors = new HashMap<>();
        cursors.put(UserCursorInfo.CursorType.kLaserPen, new CursorInfo(0, 0, android.R.drawable.star_big_on));
        // The laser-pen cursor type gets a platform drawable, which gives a remote laser cursor an
        // image to draw.
        board.setCursorStyle(cursors);
        PenPoint point = PenPoint.create(7500, 2500, 0, 0); // 600, 150 on the 800 x 600 view
        ShadowNativeFunctions.remoteCursor(boardPtr(), "user2", point, UserCursorInfo.CursorShowState.kShow,
                UserCursorInfo.CursorType.kLaserPen);
        // More than 100 of the 1600 pixels at the cursor's spot must be drawn. Once the cursor is
        // hidden, none may be.
        assertTrue(opaque(rendered(), 600, 150) > 100);
        ShadowNativeFunctions.remoteCursor(boardPtr(), "user2", point, UserCursorInfo.CursorShowState.kHide,
                UserCursorInfo.CursorType.kLaserPen);
        assertEquals(0, opaque(rendered(), 600, 150));
    }

    @Test
    public void readModeAndLockIgnoreTouchesAndHideHidesDrawing() {
        bind();
        edit(WhiteBoardDefine.EditType.PEN);
        board.setPenColor(Color.RED);
        board.setEditMode(WhiteBoardDefine.EditMode.READ);
        layout();
        // In READ mode a drag must send nothing.
        drag(100, 300, 400, 300);
        assertTrue(ShadowNativeFunctions.sentActions.isEmpty());
        ShadowNativeFunctions.lockBoard(boardPtr(), true);
        // The mode goes back to EDIT_ALL while the board stays locked, so the next drag is refused
        // by the lock alone.
        board.setEditMode(WhiteBoardDefine.EditMode.EDIT_ALL);
        layout();
        drag(100, 300, 400, 300);
        assertTrue(ShadowNativeFunctions.sentActions.isEmpty());
        assertTrue(events.contains("lock true"));
        ShadowNativeFunctions.lockBoard(boardPtr(), false);
        layout();
        drag(100, 300, 250, 300, 400, 300);
        assertTrue(countColor(rendered(), Color.RED, 0, 0, 800, 600) > 0);
        board.hideDrawing(true);
        layout();
        // Hiding the drawing leaves the render view INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, container.findViewById(R.id.render_view).getVisibility());
        board.hideDrawing(false);
        layout();
        assertEquals(View.VISIBLE, container.findViewById(R.id.render_view).getVisibility());
    }

    @Test
    public void textFromTheDialogIsDrawnAndSent() {
        bind();
        board.setTextSize(400);
        board.setTextColor(Color.GREEN);
        edit(WhiteBoardDefine.EditType.TEXT);
        // A tap at 200,200 with the text tool is what opens the text dialog checked below.
        drag(200, 200, 200, 200);
        // Robolectric's ShadowDialog returns the dialog shown most recently.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText text = dialog.findViewById(R.id.edit_text);
        text.setText("Hello");
        dialog.findViewById(R.id.tv_ok).performClick();
        layout();
        assertTrue(sentOf(TextAction.class) > 0);
        assertTrue(countColor(rendered(), Color.GREEN, 0, 0, 800, 600) > 0);
        List<BaseAction> sentActions = ShadowNativeFunctions.sentActions;
        // The holder is looked up by the objectID of the last recorded action, which is the text
        // just sent.
        BaseHolder drawn = holder(sentActions.get(sentActions.size() - 1).objectID);
        // The action's bottom edge is stored in board units, and SizeUtil converts it to pixels.
        // The drawn bounds must then lie within 12 pixels of that value.
        float bottom = SizeUtil.sizeToPxHeight(((TextAction) drawn.getAction()).rightBottomPoint.y);
        assertEquals(drawn.getBoundingBox().bottom, bottom, 12);
        float left = drawn.getBoundingBox().left;
        layout(400, 300); // the text keeps its place on the board, at half the pixels
        // Halving the view must halve the pixel left edge, with 2 pixels of slack.
        assertEquals(left / 2, drawn.getBoundingBox().left, 2);
    }

    @Test
    public void reEditedTextKeepsTheWidthItWasMadeWith() {
        bind();
        List<TextAction> made = new ArrayList<>();
        TextActionGenerator generator = new TextActionGenerator();
        // The listener keeps the first action of every event, so made.get(0) is the new text and
        // made.get(1) is the re-edited one.
        generator.setListener(event -> made.add((TextAction) event.actionList.get(0)));
        board.setTextSize(400);
        generator.onTextChanged("Hello", 0, new Point(1000, 1000), new Transform());
        // The size is changed before the re-edit, so a right edge recomputed from size 40 would
        // differ from the one made at size 400.
        board.setTextSize(40);
        generator.onReEditTextChanged("Hello", 0, made.get(0));
        assertEquals(made.get(0).rightBottomPoint.x, made.get(1).rightBottomPoint.x);
    }

    @Test
    public void textFilterCapsLengthAndDropsEmoji() {
        EditText text = new EditText(activity);
        text.setFilters(new InputFilter[]{new TextUtil.LengthAndEmojiFilter(5)});
        // The escaped surrogate pair is a single supplementary code point. With it dropped, the
        // eight remaining letters are cut to five, which leaves "abcde".
        text.setText("ab\uD83D\uDE00cdefgh");
        assertEquals("abcde", text.getText().toString());
    }

    @Test
    public void collisionRulesHitOnlyWhatTheyTouch() {
        // The two diagonals of a 10 x 10 square cross at (5, 5). The next two segments are
        // parallel horizontals at y 0 and 5 and never meet.
        assertTrue(CollisionUtil.isLineCollisionWithLine(new Point(0, 0), new Point(10, 10), new Point(0, 10), new Point(10, 0)));
        assertFalse(CollisionUtil.isLineCollisionWithLine(new Point(0, 0), new Point(10, 0), new Point(0, 5), new Point(10, 5)));
        // The segment along y 5 passes through the rectangle spanning x 5 to 10. The same segment
        // at y 50 lies outside it.
        assertTrue(CollisionUtil.isLineCollisionWithRect(new Point(0, 5), new Point(20, 5), new Rect(5, 0, 10, 10)));
        assertFalse(CollisionUtil.isLineCollisionWithRect(new Point(0, 50), new Point(20, 50), new Rect(5, 0, 10, 10)));
        // The ellipse fills 0..20 x 0..10, so its centre is (10, 5) with semi-axes 10 and 5. The
        // rectangle reaches from (5, 2), which is inside the ellipse, to x 30, which is outside,
        // so it crosses the outline.
        assertTrue(CollisionUtil.isEllipseCollisionWithRect(new Rect(0, 0, 20, 10), new Rect(5, 2, 30, 6)));
        // All four corners of this rectangle lie inside the ellipse; for example (8, 4) gives 0.04
        // + 0.04 = 0.08, which is below 1. A rectangle wholly inside therefore does not count as a
        // hit.
        assertFalse(CollisionUtil.isEllipseCollisionWithRect(new Rect(0, 0, 20, 10), new Rect(8, 4, 12, 6)));
        assertFalse(CollisionUtil.isEllipseCollisionWithRect(new Rect(0, 0, 20, 10), new Rect(50, 50, 60, 60)));
    }
}
