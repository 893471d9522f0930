/*
 * Lets a pipeline node reach the render data provider and the sender through the pipeline that
 * owns them.
 */
package com.ss.video.byteboard.pipeline;

import com.ss.video.byteboard.pipeline.render.RenderDataProvider;
import com.ss.video.byteboard.pipeline.send.SendActionsNode;

/**
 * 数据链路上下文
 */
public interface PipeLineContext {

    /**
     * render 数据源
     */
    RenderDataProvider getRenderDataProvider();

    SendActionsNode getSenderDataProvider();


}
