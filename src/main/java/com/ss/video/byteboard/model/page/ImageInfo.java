/*
 * Identifies an image by its URL and local path together with the room, page, object and board it
 * belongs to. Native code creates it through the static factory and fills or changes fields
 * through the annotated setters, while Java code reads them through the plain getters.
 */
package com.ss.video.byteboard.model.page;

import com.whiteboard.base.CalledByNative;

public class ImageInfo {
    /**
     * The fields and the constructor are package-private, so code outside this package must go
     * through createImageInfo and the accessors.
     */
    String url;
    String path;
    String room_id;
    String page_id;
    String object_id;
    int    board_id =0;

    /**
     * Stores every argument as given, with no null checks.
     */
    ImageInfo(String url, String path, String room_id, String page_id, String object_id,int board_id) {
        this.url = url;
        this.path = path;
        this.room_id = room_id;
        this.page_id = page_id;
        this.board_id = board_id;
        this.object_id = object_id;
    }
    @CalledByNative
    static public ImageInfo createImageInfo(String url, String path, String room_id, String page_id, String object_id,int board_id){
        return new ImageInfo(url,path,room_id,page_id,object_id,board_id);
    }

    public String getUrl() {
        return url;
    }

    @CalledByNative
    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    @CalledByNative
    public String getObject_id() {
        return object_id;
    }

    @CalledByNative
    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    @CalledByNative
    public void setPath(String path) {
        this.path = path;
    }

    public String getRoom_id() {
        return room_id;
    }

    @CalledByNative
    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getPage_id() {
        return page_id;
    }

    @CalledByNative
    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public int getBoard_id() {
        return board_id;
    }

    @CalledByNative
    public void setBoard_id(int board_id) {
        this.board_id = board_id;
    }
}
