package com.norlatro.layout.constant;

import com.norlatro.layout.bean.ScreenType;

/**
 * Names of the collected events, and the state that the collected pages read.
 */
public class CollectEvents {
    public static final String JUHE_REGISTER = "juhe";
    public static final String CHANNEL_REGISTER = "channel";
    public static final String LOGIN_JUHE = "juhe";
    public static final String LOGIN_CHANNEL = "channel";

    public static ScreenType screenType = ScreenType.SCREEN_PORT;
    public static String pfmPlatId = "";
    public static String pfmGameId = "";
    public static boolean isShowLogout = true;
    public static String onlineServiceUrl = "";
}
