package com.norlatro.layout.data;

import android.content.Context;

import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.bean.response.SettingInfo;
import com.norlatro.layout.manager.DialogManager;

import java.util.ArrayList;

/**
 * The SDK's session state: the server's init settings and the logged-in user.
 */
public class UserHelper {
    private static SettingInfo settingInfo = new SettingInfo();
    private static UserInfo userInfo;
    private static UserInfo juheUser;
    private static String refreshToken;
    private static final SdkSettings loginConfig = new SdkSettings();
    private static FloatInfoResponse floatInfo = new FloatInfoResponse();
    private static final UserHelper INSTANCE = new UserHelper();
    private String serverId;

    public static UserHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The game server of the role that is paying.
     */
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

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

    /**
     * Keeps the changed logged-in user.
     */
    public static void saveUserInfo(UserInfo user) {
        setUser(user);
    }

    /**
     * The aggregate account of the session, when aggregate login is on.
     */
    public static void setJuheUser(UserInfo user) {
        juheUser = user;
    }

    public static void setRefreshToken(String token) {
        refreshToken = token;
    }

    public static SdkSettings getLoginConfig() {
        return loginConfig;
    }

    public static FloatInfoResponse getFloatInfo() {
        return floatInfo;
    }

    public static void setFloatInfo(FloatInfoResponse info) {
        floatInfo = info;
    }

    /**
     * Opens the account login dialog with the account (and password) filled in.
     */
    public static void showAccountLogin(Context context, String account, String password) {
        DialogManager.getInstance().showLoginDialog(context, account, password);
    }

    /**
     * Back to the login dialog, with the last account that logged in.
     */
    public static void backToLogin(Context context) {
        showAccountLogin(context, LocalStorage.getInstance(context).loadKey(LocalStorage.KEY_LAST_ACCOUNT), "");
    }
}
