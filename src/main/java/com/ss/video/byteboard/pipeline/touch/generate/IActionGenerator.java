/*
 * Contract for edit-mode touch handlers: generate maps one touch to an optional event; destroy
 * flushes pending state.
 */
package com.ss.video.byteboard.pipeline.touch.generate;

import android.view.MotionEvent;
import android.view.View;

import com.ss.video.byteboard.model.event.ActionsNodeEvent;

import java.util.HashMap;

public interface IActionGenerator {
    ActionsNodeEvent generate(View v, MotionEvent event, HashMap<String, String> shapes);

    ActionsNodeEvent destroy();
}
