/*
 * Drives the whiteboard SDK the way a host app would, printing each callback with a "callback"
 * prefix so a run can be read from standard output. The room handler's onCreateWhiteBoard stores
 * the board in the board field, and run uses that field for every later step, so that callback
 * must have fired by the time joinRoom returns. Between steps, settle and stroke advance
 * Robolectric's main looper so posted layout, touch and render work runs before views or pixels
 * are read. The test has no assertions and fails only when an exception is thrown.
 */
package com.ss.video.byteboard.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.video.byteboard.IWhiteBoardEventHandler;
import com.ss.video.byteboard.IWhiteBoardRoomEventHandler;
import com.ss.video.byteboard.IWhiteBoardRoomManagerEventHandler;
import com.ss.video.byteboard.WhiteBoard;
import com.ss.video.byteboard.WhiteBoardRoom;
import com.ss.video.byteboard.WhiteBoardRoomManager;
import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.WindowConfig;
import com.ss.video.byteboard.model.page.PageInfo;
import com.ss.video.byteboard.stubs.ShadowNativeFunctions;
import com.ss.video.byteboard.whiteboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host app's part, run under Robolectric with the engine stand-in from stubs/: joins a room,
 * binds its board into an Activity, draws a pen stroke by touch, adds a page and flips to it and back,
 * and writes the render view to a PNG. Room and user come from -Droom= and -Duser=, the PNG path from -Dpng=.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /** The host Activity: a FrameLayout that the board binds into. */
    public static class HostActivity extends Activity {
        /**
         * Set in onCreate and read by run once setup() returns; bindToWindow adds the board's
         * views under it, which is where run finds touch_view and render_view.
         */
        FrameLayout frame;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            frame = new FrameLayout(this);
            // These 800 x 600 params match the exact sizes that settle measures with.
            setContentView(frame, new FrameLayout.LayoutParams(800, 600));
        }
    }

    /**
     * Null until the room handler's onCreateWhiteBoard assigns it; run and report use it without a
     * null check.
     */
    private WhiteBoard board;

    /**
     * The shared prefix sets callback lines apart from the page reports and other lines that run
     * prints.
     */
    private static void print(String callback) {
        System.out.println("callback " + callback);
    }

    /**
     * Logs only errors and connection state; the interface's other callbacks keep their default
     * methods.
     */
    private final IWhiteBoardRoomManagerEventHandler managerHandler = new IWhiteBoardRoomManagerEventHandler() {
        @Override
        public void onError(int errCode) {
            print("manager onError " + errCode);
        }

        @Override
        public void onConnectionStateChanged(WhiteBoardDefine.ConnectionState state) {
            print("onConnectionStateChanged " + state);
        }
    };

    private final IWhiteBoardRoomEventHandler roomHandler = new IWhiteBoardRoomEventHandler() {
        @Override
        public void onError(int errCode) {
            print("room onError " + errCode);
        }

        @Override
        public void onJoinRoomResult(String roomId, String uid, int errCode, boolean isRejoin) {
            print("onJoinRoomResult room " + roomId + " user " + uid + " error " + errCode + " rejoin " + isRejoin);
        }

        @Override
        public void onCreateWhiteBoard(WhiteBoard whiteBoard, int elapsed) {
            print("onCreateWhiteBoard " + whiteBoard.getWhiteBoardID() + " in room " + whiteBoard.getWhiteBoardRoomID());
            // This is the only place run's board comes from, so joinRoom has to lead to this
            // callback.
            board = whiteBoard;
        }

        @Override
        public void onUserCountChanged(int memberCount) {
            print("onUserCountChanged " + memberCount);
        }
    };

    /**
     * Registered on the board only after joinRoom, so board events raised before setEventHandler
     * cannot reach it.
     */
    private final IWhiteBoardEventHandler boardHandler = new IWhiteBoardEventHandler() {
        @Override
        public void onError(int errCode) {
            print("board onError " + errCode);
        }

        @Override
        public void onInitBoard(List<PageInfo> allPageInfo, String currentPageId, int errCode) {
            print("onInitBoard pages " + allPageInfo.size() + " current " + currentPageId + " error " + errCode);
        }

        @Override
        public void onWhiteBoardPrepared() {
            print("onWhiteBoardPrepared");
        }

        @Override
        public void onWhiteBoardAttachedToWindow() {
            print("onWhiteBoardAttachedToWindow");
        }

        @Override
        public void onCanUndoStateChanged(boolean canUndo) {
            print("onCanUndoStateChanged " + canUndo);
        }

        @Override
        public void onCanRedoStateChanged(boolean canRedo) {
            print("onCanRedoStateChanged " + canRedo);
        }

        @Override
        public void onCreatePages(String pageId, List<PageInfo> pageInfo) {
            print("onCreatePages after " + pageId + ": " + pageInfo.size());
        }

        @Override
        public void onPageIndexChanged(int index, PageInfo currentPageInfo) {
            // Reads currentPageInfo without a null check.
            print("onPageIndexChanged " + index + " " + currentPageInfo.getPageId());
        }

        @Override
        public void onPagesCountChanged(int count) {
            print("onPagesCountChanged " + count);
        }
    };

    /**
     * Measures and lays out the frame at exactly 800 x 600, then gives the main looper 200 ms so
     * posted work runs. The second round picks up any layout change that the first round's posted
     * work made. Call it after each step that adds views or changes board state, and before
     * reading views or pixels.
     */
    private static void settle(FrameLayout frame) {
        for (int i = 0; i < 2; i++) {
            frame.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            frame.layout(0, 0, 800, 600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * Sends coordinate pairs as one gesture: the first pair is ACTION_DOWN, the last is ACTION_UP
     * and the rest are ACTION_MOVE. Event times step 20 ms per array slot, so five pairs go out at
     * 0, 40, 80, 120 and 160 ms after down. The array must have an even length, and a single pair
     * sends only a DOWN.
     */
    private static void stroke(View touch, float... xy) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20L, action, xy[i], xy[i + 1], 0);
            touch.dispatchTouchEvent(event);
            event.recycle();
            // SystemClock.sleep advances Robolectric's uptime clock while Thread.sleep lets real
            // time pass, so code timed by either clock sees a gap; idle then runs what this event
            // posted.
            SystemClock.sleep(20);
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs work delayed up to 500 ms after the last event, before the caller reads any state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Prints page ids in board order, then the count and the current index and id; it needs the
     * board to have a current page.
     */
    private void report() {
        StringBuilder pages = new StringBuilder();
        for (PageInfo page : board.getAllPageInfo()) {
            pages.append(' ').append(page.getPageId());
        }
        System.out.println("pages (" + board.getAllPagesCount() + "):" + pages + "; current " + board.getCurrentPageIndex()
                + " " + board.getCurrentPageInfo().getPageId());
    }

    @Test
    public void run() throws Exception {
        // setup() takes the Activity through create, start and resume, so frame exists when it
        // returns.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        settle(activity.frame);
        // The static environment is set before the manager is created.
        WhiteBoardRoomManager.setEnv(WhiteBoardDefine.Env.TEST);
        WhiteBoardRoomManager manager = WhiteBoardRoomManager.create(activity, "example-app",
                managerHandler);
        // The room and user system properties override the defaults, so a run can target other ids
        // without code changes.
        WhiteBoardRoom room = manager.createWhiteBoardRoom(System.getProperty("room", "example-room"),
                System.getProperty("user", "example-user"), "token", roomHandler);
        room.joinRoom();
        // Depends on board having been set during joinRoom; if onCreateWhiteBoard has not fired by
        // now, this line throws NullPointerException.
        board.setEventHandler(boardHandler);
        board.bindToWindow(new WindowConfig(activity.frame));
        settle(activity.frame);

        // Mode and pen settings are set before the stroke so that the touch draws an 8-wide red
        // pen line.
        board.setEditMode(WhiteBoardDefine.EditMode.EDIT_ALL);
        board.setEditType(WhiteBoardDefine.EditType.PEN);
        board.setPenWidth(8);
        board.setPenColor(Color.RED);
        settle(activity.frame);
        // Five points from (100, 300) to (700, 300), all inside the 800 x 600 frame.
        stroke(activity.frame.findViewById(R.id.touch_view), 100, 300, 250, 250, 400, 300, 550, 350, 700, 300);

        StringBuilder sent = new StringBuilder();
        // Lists, by class name, each object the board passed to the engine calls, so the output
        // shows what the stroke produced.
        for (Object action : ShadowNativeFunctions.sentActions) {
            sent.append(' ').append(action.getClass().getSimpleName());
        }
        System.out.println("objects drawn and sent to the engine:" + sent);
        report();

        // Keeps the starting page id so the board can flip back to it after visiting the new page.
        String first = board.getCurrentPageInfo().getPageId();
        // p1 goes after the first page, and false leaves the current page unchanged until flipPage
        // is called.
        board.createPage(first, new PageInfo("p1", "", null), false);
        board.flipPage("p1");
        settle(activity.frame);
        report();
        board.flipPage(first);
        settle(activity.frame);
        report();

        // Draws the render view into a bitmap of its laid-out size; a zero width or height would
        // make createBitmap throw.
        View render = activity.frame.findViewById(R.id.render_view);
        Bitmap bitmap = Bitmap.createBitmap(render.getWidth(), render.getHeight(), Bitmap.Config.ARGB_8888);
        render.draw(new Canvas(bitmap));
        int red = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Masking with 0xFFFFFF compares only RGB, so red pixels at any alpha are counted.
                red += (bitmap.getPixel(x, y) & 0xFFFFFF) == (Color.RED & 0xFFFFFF) ? 1 : 0;
            }
        }
        System.out.println("red pixels on the render view: " + red);

        // getAbsoluteFile keeps getParentFile from returning null when the png property is a bare
        // file name.
        File png = new File(System.getProperty("png", "target/example-board.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write fails the test rather than being ignored.
            throw new AssertionError(e);
        }
        System.out.println("render view written to " + png);
        // destroy is static, so it tears down the manager created above without the instance.
        WhiteBoardRoomManager.destroy();
    }
}
