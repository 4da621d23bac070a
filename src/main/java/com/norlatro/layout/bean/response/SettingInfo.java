package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.NoticeInfo;

import java.util.ArrayList;

/**
 * The settings the server sends at init: topic colours, the coin's name, the real-name and timer
 * switches ("1" on), the notices and the server's time in milliseconds.
 */
public class SettingInfo {
    private String topic_color;
    private String topic_font_color;
    private String pfmCoinName;
    private String real_name;
    private String verify_after_login;
    private String timer;
    private String jh_v2;
    private ArrayList<NoticeInfo> notices;
    private long server_time;

    public String getTopic_color() {
        return topic_color;
    }

    public String getTopic_font_color() {
        return topic_font_color;
    }

    public String getPfmCoinName() {
        return pfmCoinName;
    }

    public boolean isRealNameEnabled() {
        return "1".equals(real_name);
    }

    public boolean isVerifyAfterLogin() {
        return "1".equals(verify_after_login);
    }

    public boolean isTimerEnabled() {
        return "1".equals(timer);
    }

    public boolean isV2JHState() {
        return "1".equals(jh_v2);
    }

    public ArrayList<NoticeInfo> getNotices() {
        return notices == null ? new ArrayList<NoticeInfo>() : notices;
    }

    public long getServerTime() {
        return server_time;
    }
}
