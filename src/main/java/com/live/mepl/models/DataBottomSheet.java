/*
 * One bottom sheet entry: a display name, an id that identifies it, and an int image reference.
 * There are no setters, so the values are fixed at construction.
 */
package com.live.mepl.models;

public class DataBottomSheet {
    private String contentName;
    private int contentId;
    private int contentImage;

    public DataBottomSheet(String contentName, int contentId, int contentImage) {
        this.contentName = contentName;
        this.contentId = contentId;
        this.contentImage = contentImage;
    }

    public String getContentName() {
        return contentName;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentImage() {
        return contentImage;
    }
}
