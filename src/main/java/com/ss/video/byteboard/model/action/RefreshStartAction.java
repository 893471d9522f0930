/*
 * A marker action with type code 100000 that has no native form; convertToNative always returns 0.
 */
package com.ss.video.byteboard.model.action;

public class RefreshStartAction extends BaseAction {
    public RefreshStartAction() {
        super(100000);
    }

    @Override
    public long convertToNative() {
        return 0;
    }

    @Override
    public BaseAction copy() {
        return null;
    }
}
