package com.norlatro.layout.util;

import android.content.Context;
import android.webkit.CookieManager;

import com.norlatro.layout.data.ConfigManager;

public class LoginCacheUtils {
    /**
     * Sets the cookies of the SDK's web pages; null clears those of the previous account.
     */
    public static void setLoginCache(Context context, String cookie) {
        CookieManager cookies = CookieManager.getInstance();
        if (cookie == null) {
            cookies.removeAllCookies(null);
        } else {
            cookies.setCookie(ConfigManager.getInstance().getString("BASE_URL"), cookie);
        }
    }
}
