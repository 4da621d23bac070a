package com.norlatro.layout.data;

import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.SettingInfo;

import java.util.ArrayList;

/**
 * The SDK's session state: the server's init settings and the logged-in user.
 */
public class UserHelper {
    private static SettingInfo settingInfo = new SettingInfo();
    private static UserInfo userInfo;

    public static SettingInfo getSettingInfo() {
        return settingInfo;
    }

    public static void setSettingInfo(SettingInfo info) {
        settingInfo = info;
    }

    public static boolean isRealNameEnabled() {
        return settingInfo.isRealNameEnabled();
    }

    public static boolean isVerifyAfterLogin() {
        return settingInfo.isVerifyAfterLogin();
    }

    public static boolean isTimerEnabled() {
        return settingInfo.isTimerEnabled();
    }

    public static ArrayList<NoticeInfo> getNotices() {
        return settingInfo.getNotices();
    }

    /**
     * The logged-in user, or null.
     */
    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUser(UserInfo user) {
        userInfo = user;
    }
}
