package com.ss.video.byteboard;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.action.BaseAction;
import com.ss.video.byteboard.model.action.PenAction;
import com.ss.video.byteboard.stubs.ShadowNativeFunctions;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 4-9, 15: drawing tools by touch, edit mode, hide and lock. */
public class DrawingJobsTest extends BoardTestBase {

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
        bind();
        board.setEditMode(WhiteBoardDefine.EditMode.EDIT_ALL);
        board.setEditType(WhiteBoardDefine.EditType.PEN);
        board.setPenWidth(8);
        board.setPenColor(Color.RED);
        layout();
        drag(100, 300, 200, 300, 300, 300, 400, 300);
        Bitmap bitmap = rendered();
        assertTrue(countColor(bitmap, Color.RED, 100, 290, 400, 310) > 100);
        assertTrue(sentOf(PenAction.class) > 0);
    }
}
