/*
 * Enum singleton INS that holds one shared EditConfig, UIConfig and RoomInfoConfig, each created
 * once when the enum initializes.
 */
package com.ss.video.byteboard.config;

public enum BoardConfig {
    INS;

    private EditConfig config = new EditConfig();
    private UIConfig uiConfig = new UIConfig();
    private RoomInfoConfig roomInfoConfig = new RoomInfoConfig();

    public EditConfig edit() {
        return config;
    }

    public UIConfig ui() {
        return uiConfig;
    }

    public RoomInfoConfig roomInfo() {
        return roomInfoConfig;
    }
}
