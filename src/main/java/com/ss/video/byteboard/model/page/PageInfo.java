/*
 * Bundles a page id, an extra string and the page background for native code, which builds it with
 * create and reads each part through the annotated getters.
 */
package com.ss.video.byteboard.model.page;

import com.whiteboard.base.CalledByNative;

public class PageInfo {
    /**
     * Nothing here prevents null; BoardPipeline.setBackgroundInfo reads this field and treats a
     * null PageInfo the same as a null background.
     */
    private BackgroundInfo backgroundInfo;
    private String pageId;
    private String extra;

    public PageInfo(String pageId, String extra, BackgroundInfo backgroundInfo) {
        this.backgroundInfo = backgroundInfo;
        this.pageId = pageId;
        this.extra = extra;
    }

    @CalledByNative
    public static PageInfo create(String pageId, String extra, BackgroundInfo backgroundInfo){
        return new PageInfo(pageId,extra,backgroundInfo);
    }

    @CalledByNative
    public BackgroundInfo getBackgroundInfo() {
        return backgroundInfo;
    }

    public void setBackgroundInfo(BackgroundInfo backgroundInfo) {
        this.backgroundInfo = backgroundInfo;
    }

    @CalledByNative
    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @CalledByNative
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
