package com.norlatro.layout.util;

import android.content.Context;
import android.webkit.CookieManager;

public class LoginCacheUtils {
    /**
     * Sets the cookies of the SDK's web pages; null clears those of the previous account.
     */
    public static void setLoginCache(Context context, String cookie) {
        CookieManager cookies = CookieManager.getInstance();
        if (cookie == null) {
            cookies.removeAllCookies(null);
        } else {
            cookies.setCookie(com.norlatro.layout.data.ConfigManager.getInstance().getString("BASE_URL"), cookie);
        }
    }
}
