/*
 * Gives every test the same start: setUpBoard clears recorded native calls, builds an Activity
 * with an 800 x 600 container, creates the manager and room, joins, and registers boardHandler on
 * the board that onCreateWhiteBoard handed over during the join. Binding into the window is left
 * to bind(), so each test chooses when the board gets its views. All three handlers append short
 * strings to events, which tests check by exact text. The layout, drag and rendered helpers
 * advance Robolectric's main looper so posted work runs before state is read, and tearDownBoard
 * destroys the static manager after each test.
 */
package com.ss.video.byteboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.WindowConfig;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.PageInfo;
import com.ss.video.byteboard.pipeline.BoardPipeline;
import com.ss.video.byteboard.pipeline.render.holder.BaseHolder;
import com.ss.video.byteboard.stubs.ShadowNativeFunctions;
import com.ss.video.byteboard.whiteboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Creates a manager, a joined room and its board bound into an Activity's container. */
@RunWith(RobolectricTestRunner.class)
public abstract class BoardTestBase {
    /**
     * Callback records in arrival order, such as "canUndo true" or "created after p1 4"; tests
     * compare these strings exactly, so changing a format breaks their asserts. setUpBoard never
     * clears it, but JUnit builds a fresh instance for each test.
     */
    protected final List<String> events = new ArrayList<>();
    protected Activity activity;
    protected FrameLayout container;
    protected WhiteBoardRoomManager manager;
    protected WhiteBoardRoom room;
    /**
     * Assigned only by roomHandler's onCreateWhiteBoard, during joinRoom in setUpBoard.
     */
    protected WhiteBoard board;

    /**
     * Records only media sync timestamps; the manager's other callbacks keep their defaults.
     */
    protected final IWhiteBoardRoomManagerEventHandler managerHandler = new IWhiteBoardRoomManagerEventHandler() {
        @Override
        public void onMediaSyncTimestamp(long mediaTimestamp) {
            events.add("mediaSync " + mediaTimestamp);
        }
    };

    protected final IWhiteBoardRoomEventHandler roomHandler = new IWhiteBoardRoomEventHandler() {
        @Override
        public void onJoinRoomResult(String roomId, String uid, int errCode, boolean isRejoin) {
            events.add("join " + roomId + " " + uid + " " + errCode + " " + isRejoin);
        }

        @Override
        public void onLeaveRoomResult(String roomId, int reason) {
            events.add("leave " + roomId);
        }

        @Override
        public void onCreateWhiteBoard(WhiteBoard whiteBoard, int elapsed) {
            // Storing the board here is what gives setUpBoard and the tests their board.
            board = whiteBoard;
            events.add("board " + whiteBoard.getWhiteBoardID());
        }

        @Override
        public void onPlaybackWhiteBoardStateChanged(int state, int reason) {
            events.add("playback " + state + " " + reason);
        }

        @Override
        public void onPlaybackWhiteBoardProgressUpdate(long currentMs, long totalMs) {
            events.add("progress " + currentMs + "/" + totalMs);
        }
    };

    protected final IWhiteBoardEventHandler boardHandler = new IWhiteBoardEventHandler() {
        @Override
        public void onInitBoard(List<PageInfo> allPageInfo, String currentPageId, int errCode) {
            // Keeps only the page count, not the current page id or the error code.
            events.add("init " + allPageInfo.size());
        }

        @Override
        public void onWhiteBoardPrepared() {
            events.add("prepared");
        }

        @Override
        public void onWhiteBoardAttachedToWindow() {
            events.add("attached");
        }

        @Override
        public void onWhiteBoardDetachedToWindow() {
            events.add("detached");
        }

        @Override
        public void onCanUndoStateChanged(boolean canUndo) {
            events.add("canUndo " + canUndo);
        }

        @Override
        public void onCanRedoStateChanged(boolean canRedo) {
            events.add("canRedo " + canRedo);
        }

        @Override
        public void onClearPage() {
            events.add("clear");
        }

        @Override
        public void onLockBoard(boolean locked, int lockType) {
            events.add("lock " + locked);
        }

        @Override
        public void onCreatePages(String pageId, List<PageInfo> pageInfo) {
            // The size is that of the whole list the callback delivers; ContentJobsTest expects 2
            // and then 4, the page count after each creation.
            events.add("created after " + pageId + " " + pageInfo.size());
        }

        @Override
        public void onRemovePages(List<String> pageIds) {
            events.add("removed " + pageIds);
        }

        @Override
        public void onPageIndexChanged(int index, PageInfo currentPageInfo) {
            events.add("index " + index);
        }

        @Override
        public void onPagesCountChanged(int count) {
            events.add("count " + count);
        }

        @Override
        public void onChangePageBackground(String pageId, BackgroundInfo backgroundInfo) {
            events.add("pageBackground");
        }

        @Override
        public void onChangeBoardBackground(BackgroundInfo backgroundInfo) {
            events.add("boardBackground");
        }
    };

    @Before
    public void setUpBoard() {
        // Clears static state that ShadowNativeFunctions kept from the previous test, such as
        // sentActions.
        ShadowNativeFunctions.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container, new FrameLayout.LayoutParams(800, 600));
        // The container gets its size before the board exists, so a later bind sees a laid-out
        // parent.
        layout();
        // Uses the first declared Env constant, whichever that is.
        WhiteBoardRoomManager.setEnv(WhiteBoardDefine.Env.values()[0]);
        manager = WhiteBoardRoomManager.create(activity, "app", managerHandler);
        room = manager.createWhiteBoardRoom("room1", "user1", "token", roomHandler);
        // board is read on the next line, so the join must deliver onCreateWhiteBoard before it
        // returns; otherwise setUpBoard throws NullPointerException.
        room.joinRoom();
        board.setEventHandler(boardHandler);
    }

    @After
    public void tearDownBoard() {
        // Without this static teardown, one test's manager would still be live when the next test
        // creates its own.
        WhiteBoardRoomManager.destroy();
    }

    protected void bind() {
        // Adds the board's views under the container; the layout that follows gives them their
        // size.
        board.bindToWindow(new WindowConfig(container));
        layout();
    }

    protected void layout() {
        layout(800, 600);
    }

    /** Lays the container out at this size, as a window resize would. */
    protected void layout(int width, int height) {
        // New params plus exact measure specs are how a test resizes the board, as
        // imageOutlinesFollowAWindowResize does with 400 x 300. Two rounds of measure, layout and
        // 100 ms of looper time let posted size changes settle.
        container.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        for (int i = 0; i < 2; i++) {
            container.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            container.layout(0, 0, width, height);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The drawn holder of an object, by its ID. */
    protected BaseHolder holder(String objectId) {
        // Looks up through the static BoardPipeline.ins, not through board.
        return BoardPipeline.ins.getRenderNode().findInShapeHolders(objectId);
    }

    /** The board's engine handle, for the stand-in's calls that play in another user or the server. */
    protected long boardPtr() {
        try {
            // Reads the private field by name, so renaming nativeBoardPtr makes every caller fail
            // with an AssertionError.
            java.lang.reflect.Field field = board.getClass().getDeclaredField("nativeBoardPtr");
            field.setAccessible(true);
            return field.getLong(board);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected View touchView() {
        return container.findViewById(R.id.touch_view);
    }

    /** Sends a drag through the touch view, from the first point to the last. */
    protected void drag(float... xy) {
        View touch = touchView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN, the last is UP and the rest are MOVE; event times step 20 ms
            // per array slot, so pairs are 40 ms apart. The array needs an even length, and a lone
            // pair sends only DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20L, action, xy[i], xy[i + 1], 0);
            touch.dispatchTouchEvent(event);
            event.recycle();
            // Advances Robolectric's uptime clock so that code timed by SystemClock sees time pass
            // between events.
            SystemClock.sleep(20);
            try {
                Thread.sleep(25); // the generators' intervals read the wall clock
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs what this event posted before the next one is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Gives work delayed by the gesture 500 ms of looper time before the caller looks at
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The render view's pixels, as drawn. */
    protected Bitmap rendered() {
        // Runs pending work first so the latest changes are drawn. The render view must already
        // have a nonzero size, since createBitmap throws on zero, so bind and lay out first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View render = container.findViewById(R.id.render_view);
        Bitmap bitmap = Bitmap.createBitmap(render.getWidth(), render.getHeight(), Bitmap.Config.ARGB_8888);
        render.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** How many pixels in the box have this colour, alpha aside. */
    protected int countColor(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
        int count = 0;
        // right and bottom are exclusive and the box is clipped to the bitmap, so a box of (400,
        // 300, 600, 450) covers 200 x 150 = 30000 pixels.
        for (int x = Math.max(0, left); x < Math.min(right, bitmap.getWidth()); x++) {
            for (int y = Math.max(0, top); y < Math.min(bottom, bitmap.getHeight()); y++) {
                // Requiring alpha above zero keeps fully transparent pixels out of the count even
                // when their RGB matches.
                if ((bitmap.getPixel(x, y) & 0xFFFFFF) == (color & 0xFFFFFF) && (bitmap.getPixel(x, y) >>> 24) > 0) {
                    count++;
                }
            }
        }
        return count;
    }
}
