package com.ss.video.byteboard;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.pipeline.BoardPipeline;
import com.ss.video.byteboard.whiteboard.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs 1-3, 16, 17: set-up, rooms, board in a window, playback, media time sync. */
public class RoomJobsTest extends BoardTestBase {

    @Test
    public void setUpGivesOneManagerUntilDestroyed() {
        WhiteBoardRoomManager.setEnv(WhiteBoardDefine.Env.values()[0]);
        WhiteBoardRoomManager.setDeviceID("device");
        WhiteBoardRoomManager.setAid("aid");
        WhiteBoardRoomManager.setFromOnerRtc(true);
        WhiteBoardRoomManager.outputLog(WhiteBoardDefine.LogLevel.LOG_LEVEL_ERROR, "logged");
        assertEquals("1.3.0", WhiteBoardRoomManager.getVersion());
        // A second create with a different app id still returns the existing manager. Only after
        // destroy does create build a new one.
        assertSame(manager, WhiteBoardRoomManager.create(activity, "other", null));
        WhiteBoardRoomManager.destroy();
        assertNotSame(manager, WhiteBoardRoomManager.create(activity, "app", null));
    }

    @Test
    public void roomJoinGivesItsBoardAndLeaveReports() {
        assertTrue(events.contains("join room1 user1 0 false"));
        assertSame(room, manager.getWhiteBoardRoom("room1"));
        assertSame(board, room.getWhiteBoard(String.valueOf(board.getWhiteBoardID())));
        assertEquals("room1", board.getWhiteBoardRoomID());
        room.leaveRoom();
        assertTrue(events.contains("leave room1"));
        room.closeAllWhiteBoard();
        assertEquals(0, manager.destroyWhiteBoardRoom(room));
        // Destroying the same room a second time is refused with -1.
        assertEquals(-1, manager.destroyWhiteBoardRoom(room));
    }

    @Test
    public void roomRulesRefuseEmptyIdsAndUnknownBoards() {
        assertNull(manager.createWhiteBoardRoom("", "user1", "token", roomHandler));
        assertNull(manager.createWhiteBoardRoom("room2", "", "token", roomHandler));
        assertNull(room.getWhiteBoard("not a number"));
        // Values 0 and 8 give no state, while 1 gives one.
        assertNull(WhiteBoardDefine.ConnectionState.fromValue(0));
        assertNull(WhiteBoardDefine.ConnectionState.fromValue(8));
        assertNotNull(WhiteBoardDefine.ConnectionState.fromValue(1));
    }

    @Test
    public void boardBindsIntoTheWindowAndUnbinds() {
        assertTrue(events.contains("init 1"));
        bind();
        assertNotNull(container.findViewById(R.id.background_image_view));
        assertNotNull(container.findViewById(R.id.render_view));
        assertNotNull(container.findViewById(R.id.render_view_temporary));
        assertNotNull(touchView());
        assertTrue(events.indexOf("prepared") >= 0 && events.indexOf("attached") > events.indexOf("prepared"));
        layout(0, 0); // a collapsed window keeps the board's buffers
        layout(800, 600);
        board.unBindFromWindow();
        layout();
        assertNull(container.findViewById(R.id.render_view));
        assertTrue(events.contains("detached"));
    }

    @Test
    public void pipelineDestroyedBeforeAPendingUnbindStillReleasesTheBoard() {
        bind();
        BoardPipeline.ins.unBindFromWindow();
        // The pipeline is destroyed before the next layout pass, while the unbind is still
        // pending.
        BoardPipeline.ins.destroy();
        layout();
        assertNull(container.findViewById(R.id.render_view));
    }

    @Test
    public void playbackReportsStatesAndProgress() {
        room.startPlaybackWhiteBoard();
        assertEquals(0, room.setPlaybackWhiteBoardProgress(1000));
        room.pausePlaybackWhiteBoard();
        room.stopPlaybackWhiteBoard();
        assertTrue(events.contains("playback " + WhiteBoardDefine.PlaybackState.PLAYING + " "
                + WhiteBoardDefine.PlaybackReason.PREPARE_FOR_START));
        assertTrue(events.contains("progress 1000/60000"));
        assertTrue(events.contains("playback " + WhiteBoardDefine.PlaybackState.PAUSE + " 0"));
        assertTrue(events.contains("playback " + WhiteBoardDefine.PlaybackState.STOPPED + " "
                + WhiteBoardDefine.PlaybackReason.FINISH));
        manager.destroyWhiteBoardRoom(room);
        assertEquals(-1, room.setPlaybackWhiteBoardProgress(1000));
    }

    @Test
    public void mediaTimeSyncReachesTheManagerHandler() {
        board.setMediaSyncTimestamp(5);
        manager.enableMediaTimeSync(true);
        board.setMediaSyncTimestamp(1234);
        assertEquals(1, events.stream().filter(e -> e.startsWith("mediaSync")).count());
        assertTrue(events.contains("mediaSync 1234"));
    }
}
