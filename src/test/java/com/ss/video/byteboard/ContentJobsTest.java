/*
 * Each test binds the board and changes its content through WhiteBoard calls, a direct Image draw,
 * or ShadowNativeFunctions calls that inject remote content. It then checks the result three ways:
 * colour counts over the render view's pixels, the board's page queries, and the strings recorded
 * in events. On the 800 x 600 view one board unit is 0.08 px across and 0.06 px down, and the
 * pixel boxes and thresholds below are derived from that.
 */
package com.ss.video.byteboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.ImageAction;
import com.ss.video.byteboard.model.action.Offset;
import com.ss.video.byteboard.model.action.PenAction;
import com.ss.video.byteboard.model.action.PenPoint;
import com.ss.video.byteboard.model.action.Style;
import com.ss.video.byteboard.model.action.Transform;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.PageInfo;
import com.ss.video.byteboard.pipeline.BoardPipeline;
import com.ss.video.byteboard.pipeline.render.graphics.Image;
import com.ss.video.byteboard.pipeline.render.holder.BaseHolder;
import com.ss.video.byteboard.stubs.ShadowNativeFunctions;
import com.ss.video.byteboard.whiteboard.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 10-14: undo, redo and clear, pages, backgrounds, images, remote users. */
public class ContentJobsTest extends BoardTestBase {

    /**
     * Sets pen mode, width 8 and red, runs a layout, then drags a straight line at height y from x
     * 100 to x 400.
     */
    private void penStroke(int y) {
        board.setEditMode(WhiteBoardDefine.EditMode.EDIT_ALL);
        board.setEditType(WhiteBoardDefine.EditType.PEN);
        board.setPenWidth(8);
        board.setPenColor(Color.RED);
        layout();
        drag(100, y, 250, y, 400, y);
    }

    /**
     * Counts red pixels over the whole 800 x 600 view after pending work has run.
     */
    private int red() {
        return countColor(rendered(), Color.RED, 0, 0, 800, 600);
    }

    /** A small PNG of one colour, written for the test. */
    private String png(int color) throws IOException {
        // Each call writes a new 40 x 40 temporary file in one colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("image", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private ImageView background() {
        return container.findViewById(R.id.background_image_view);
    }

    private Bitmap backgroundImage() {
        // Expects a BitmapDrawable whose bitmap may be null; the tests take null to mean that no
        // background image is shown.
        return ((BitmapDrawable) background().getDrawable()).getBitmap();
    }

    @Test
    public void undoRedoAndClearChangeThePage() {
        bind();
        penStroke(300);
        int drawn = red();
        assertTrue(drawn > 0);
        // undo returns 0 on success and takes the whole stroke off the render.
        assertEquals(0, board.undo());
        assertEquals(0, red());
        assertTrue(events.contains("canRedo true"));
        assertEquals(0, board.redo());
        // Passes when more than half of the first red count comes back.
        assertTrue("whole stroke redrawn", red() > drawn / 2);
        // After the only undone step is redone, the last recorded event must be the redo state
        // turning false.
        assertEquals("canRedo false", events.get(events.size() - 1));
        board.clearPage();
        assertEquals(0, red());
        assertTrue(events.contains("clear"));
        // Undoing the clear brings the stroke back; once the clear is redone there is nothing left
        // to redo, so redo returns -1.
        board.undo();
        assertTrue(red() > 0);
        board.redo();
        assertEquals(-1, board.redo());
    }

    @Test
    public void pagesKeepTheirObjectsAndAnswerQueries() {
        bind();
        String first = board.getCurrentPageInfo().getPageId();
        penStroke(300);
        int drawn = red();
        // With true, the new page becomes current at index 1 and shows no red.
        assertTrue(board.createPage(first, new PageInfo("p1", "", null), true));
        assertEquals(1, board.getCurrentPageIndex());
        assertEquals(0, red());
        // With false, p2 and p3 go in after p1 but p1 stays current at index 1.
        assertTrue(board.createPages("p1", Arrays.asList(new PageInfo("p2", "", null), new PageInfo("p3", "", null)), false));
        assertEquals(1, board.getCurrentPageIndex());
        assertEquals(4, board.getAllPagesCount());
        List<String> ids = new ArrayList<>();
        for (PageInfo page : board.getAllPageInfo()) {
            ids.add(page.getPageId());
        }
        // The order shows insertion after the named page: p1 after first, then p2 and p3 after p1.
        assertEquals(Arrays.asList(first, "p1", "p2", "p3"), ids);
        assertEquals(3, board.getPageIndexByPageId("p3"));
        assertEquals("p2", board.getPageInfoByIndex(2).getPageId());
        assertTrue(board.flipPage(first));
        assertTrue("whole stroke redrawn", red() > drawn / 2);
        assertTrue(board.removePage(Arrays.asList("p2")));
        assertEquals(3, board.getAllPagesCount());
        // containsAll checks that each event is present, not the order in which it arrived.
        assertTrue(events.containsAll(Arrays.asList("created after " + first + " 2", "created after p1 4", "index 1", "index 0", "count 4", "removed [p2]", "count 3")));
    }

    @Test
    public void backgroundsShowColourAndImageAndFollowFlips() throws IOException {
        bind();
        String first = board.getCurrentPageInfo().getPageId();
        // With null for the first two arguments the page gets only a colour, so no image is shown.
        assertTrue(board.changePageBackground(first, new BackgroundInfo(null, null, 0, Color.YELLOW)));
        layout();
        assertEquals(Color.YELLOW, ((ColorDrawable) background().getBackground()).getColor());
        assertNull(backgroundImage());
        // The board background's white replaces the page's yellow on screen, and its image path
        // puts a bitmap in the image view.
        assertTrue(board.changeBoardBackground(new BackgroundInfo(png(Color.BLUE), null, 0, Color.WHITE)));
        layout();
        assertEquals(Color.WHITE, ((ColorDrawable) background().getBackground()).getColor());
        assertNotNull(backgroundImage());
        // p1 carries its own cyan background and, once current, shows cyan and no image even
        // though the board background has one.
        board.createPage(first, new PageInfo("p1", "", new BackgroundInfo(null, null, 0, Color.CYAN)), true);
        layout();
        assertEquals(Color.CYAN, ((ColorDrawable) background().getBackground()).getColor());
        assertNull(backgroundImage());
        assertTrue(events.containsAll(Arrays.asList("pageBackground", "boardBackground")));
    }

    @Test
    public void imagesAreDrawnAtTheirRect() throws IOException {
        bind();
        String path = png(Color.MAGENTA);
        // board units: 10000 across each side of the 800 x 600 view
        assertTrue(board.addImage(path, new Rect(5000, 5000, 7500, 7500)));
        // 5000..7500 maps to x 400..600 and y 300..450, 30000 pixels; more than 20000 magenta
        // there and none in the top-left quarter show where the image landed.
        Bitmap bitmap = rendered();
        assertTrue(countColor(bitmap, Color.MAGENTA, 400, 300, 600, 450) > 20000);
        assertEquals(0, countColor(bitmap, Color.MAGENTA, 0, 0, 400, 300));
        String first = board.getCurrentPageInfo().getPageId();
        // Creating p1 with true flips away from the first page, and flipping back must draw the
        // image again.
        board.createPage(first, new PageInfo("p1", "", null), true);
        board.flipPage(first);
        assertTrue("replayed", countColor(rendered(), Color.MAGENTA, 400, 300, 600, 450) > 20000);
        // with no rect the image keeps its own size, centred on the board
        assertTrue(board.addImage("file://" + png(Color.GREEN), null));
        assertTrue(countColor(rendered(), Color.GREEN, 380, 280, 420, 320) > 1500);
    }

    @Test
    public void imageOutlinesFollowAWindowResize() throws IOException {
        bind();
        assertTrue(board.addImage(png(Color.MAGENTA), new Rect(5000, 5000, 7500, 7500)));
        // Renders once at 800 x 600 so that the outline exists before the resize.
        rendered();
        layout(400, 300);
        for (BaseHolder holder : BoardPipeline.ins.getRenderNode().copyDrawShapeHoldersFinished()) {
            // Halving the view halves the box, from 400..600 by 300..450 to 200..300 by 150..225,
            // and each finished holder must match it.
            assertEquals(new RectF(200, 150, 300, 225), holder.getBoundingBox());
        }
    }

    @Test
    public void imageCopiesWithAMoveButNoScaleDrawTheWholePicture() throws IOException {
        bind();
        String path = png(Color.MAGENTA);
        Transform moved = new Transform();
        // 1250 board units is 100 px across; a null scale checks a move with no scale at all.
        moved.setTranslate(new Offset(1250, 0));
        moved.setScale(null);
        ImageAction image = ImageAction.create(0, 0, 2500, 2500, "file://" + path, moved);
        // filePath and bitmap are set by hand so the copy can draw without loading anything.
        image.filePath = path;
        image.bitmap = BitmapFactory.decodeFile(path);
        ImageAction copy = image.copy();
        assertEquals(image.url, copy.url);
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // Draws the copy straight onto an 800 x 600 canvas, outside the board: 0..2500 maps to
        // 0..200 by 0..150, and the move shifts it to 100..300, 30000 pixels of which more than
        // 25000 must be magenta.
        new Image(copy).draw(new Canvas(bitmap));
        assertTrue(countColor(bitmap, Color.MAGENTA, 100, 0, 300, 150) > 25000);
    }

    @Test
    public void imageRectsOverTheLimitOrMissingFilesAreRefused() throws IOException {
        bind();
        // 10001 is one unit past the 10000 board edge, first on width and then on height.
        assertFalse(board.addImage(png(Color.GREEN), new Rect(0, 0, 10001, 10)));
        assertFalse(board.addImage(png(Color.GREEN), new Rect(0, 0, 10, 10001)));
        assertFalse(board.addImage("/no/such/image.png", null));
    }

    @Test
    public void remoteUsersActionsAreDrawn() {
        bind();
        // y 5000 and x 2000 to 8000 land at y 300 and x 160 to 640, inside the 150..650 by
        // 280..320 box checked below.
        PenPoint[] points = {PenPoint.create(2000, 5000, 0, 0), PenPoint.create(5000, 5000, 1, 0), PenPoint.create(8000, 5000, 2, 0)};
        PenAction pen = PenAction.create(points, Style.create(Color.BLUE, 100, false, 0), new Transform());
        BaseAction.setBaseParams(pen, 0, 2, 0, "remote-1", "user2", 5, 1, 1);
        ShadowNativeFunctions.remoteDraw(boardPtr(), "user2", pen);
        assertTrue(countColor(rendered(), Color.BLUE, 150, 280, 650, 320) > 100);
    }

    @Test
    public void imagesForAnotherPageAreDroppedAndUrlOnlyImagesRequested() throws IOException {
        bind();
        String current = board.getCurrentPageInfo().getPageId();
        String path = png(Color.BLUE);
        // A background image request for a page that is not current leaves the image view empty,
        // while the same request for the current page fills it.
        NativeFunctions.nativeRequestBKImage(boardPtr(), path, "another-page");
        layout();
        assertNull(backgroundImage());
        NativeFunctions.nativeRequestBKImage(boardPtr(), path, current);
        layout();
        assertNotNull(backgroundImage());

        ImageAction image = ImageAction.create(0, 0, 2500, 2500, "file://" + png(Color.MAGENTA), new Transform());
        BaseAction.setBaseParams(image, 6, 3, 0, "remote-image", "user2", 5, 1, 1);
        ShadowNativeFunctions.remoteDraw(boardPtr(), "user2", image);
        assertTrue(countColor(rendered(), Color.MAGENTA, 0, 0, 200, 150) > 10000);
    }
}
