package com.norlatro.layout.bean;

/**
 * An advert the server sends for a place in the SDK.
 */
public class AdvertInfo {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
