/*
 * The room's own user id, set when the room is created and read by actions, object ids and
 * selection.
 */
package com.ss.video.byteboard.config;

public class RoomInfoConfig {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
