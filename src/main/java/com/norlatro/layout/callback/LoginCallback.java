package com.norlatro.layout.callback;

import com.norlatro.layout.bean.UserInfo;

/**
 * The game's login callback, given to MixSDK.init.
 */
public interface LoginCallback {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginCancel();
}
