/*
 * Pairs a cursor show state with a cursor type, both as int codes whose values are listed in the
 * nested CursorShowState and CursorType interfaces; native code builds it through the private
 * create factory.
 */
package com.ss.video.byteboard.model.page;

import com.whiteboard.base.CalledByNative;

public class UserCursorInfo {
    private int showState = 0; //1:show  2:Simulate user click  0: hide
    private int cursorType = 0;//0/arrow 1/selection 2/brush 3/shape 4/text 5/erase 6/laser 7/move 8/rotate
    @CalledByNative
    private static UserCursorInfo create(int showState,int cursorType){
        return new UserCursorInfo(showState, cursorType);
    }

    public UserCursorInfo(int showState, int cursorType) {
        this.showState = showState;
        this.cursorType = cursorType;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public int getCursorType() {
        return cursorType;
    }

    public void setCursorType(int cursorType) {
        this.cursorType = cursorType;
    }

    /**
     * Constants matching the cursorType codes; nothing checks that a stored value is one of them,
     * so unknown codes pass through unchanged.
     */
    public interface CursorType {
        int kArrow = 0;
        int kSelect = 1;
        int kPen = 2;
        int kShape = 3;
        int kText = 4;
        int kErase = 5;
        int kLaserPen = 6;
        int kMove = 7;
        int kRotate = 8;

    }

    public interface CursorShowState {
        int kHide = 0;
        int kShow = 1;
        int kSimulate = 2;
    }
}
