/*
 * Keeps the game's login and pay callbacks in one shared instance. init replaces both at once, and
 * until it runs each getter returns null, which callers such as showPayList check before use.
 */
package com.norlatro.layout.manager;

import com.norlatro.layout.callback.LoginCallback;
import com.norlatro.layout.callback.PayCallback;

/**
 * Holds the game's callbacks from MixSDK.init.
 */
public class PayCallbackHolder {
    private static final PayCallbackHolder INSTANCE = new PayCallbackHolder();
    private LoginCallback loginCallback;
    private PayCallback payCallback;

    public static PayCallbackHolder getInstance() {
        return INSTANCE;
    }

    public void init(LoginCallback loginCallback, PayCallback payCallback) {
        this.loginCallback = loginCallback;
        this.payCallback = payCallback;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }
}
