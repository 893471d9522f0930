/*
 * Lets other components read the finished shape holders as a list.
 */
package com.ss.video.byteboard.pipeline.render;

import com.ss.video.byteboard.pipeline.render.holder.BaseHolder;

import java.util.List;

public interface RenderDataProvider {

    List<BaseHolder> copyDrawShapeHoldersFinished();

}
