package com.norlatro.layout.bean;

/**
 * One notice the server sends at init: its title and the page that shows it.
 */
public class NoticeInfo {
    private String noticeId;
    private String title;
    private String detailUrl;

    public String getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
