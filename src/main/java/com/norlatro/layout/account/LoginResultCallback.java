/*
 * Adapts a login result: a successful UserInfo is stored on the AccountManager and either chained
 * into deep login or wrapped in a map under KEY_CHANNEL for callback, while any other state passes
 * through unchanged.
 */
package com.norlatro.layout.account;

import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.SdkConfig;

import java.util.HashMap;
import java.util.Map;

class LoginResultCallback implements ActionCallBack {
    final AccountManager accountManager;
    final ActionCallBack deepLoginCallback;
    final ActionCallBack callback;

    LoginResultCallback(AccountManager manager, ActionCallBack deepLoginCallback, ActionCallBack callback) {
        this.accountManager = manager;
        this.deepLoginCallback = deepLoginCallback;
        this.callback = callback;
    }

    @Override
    public void onActionResult(int state, Object data) {
        if (state == 1) {
            // The stored userInfo supplies the user name and token for deepLogin, whose result
            // goes to deepLoginCallback rather than callback.
            this.accountManager.userInfo = (UserInfo) data;
            if (SdkConfig.DEEP_LOGIN_ENABLED) {
                AccountManager.deepLogin(this.accountManager, this.accountManager.userInfo.getUserName(), this.accountManager.userInfo.getToken(), this.deepLoginCallback);
            } else {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put(JuheLoginManager.CHANNEL_KEY, this.accountManager.userInfo);
                this.callback.onActionResult(1, hashMap);
            }
        } else {
            this.callback.onActionResult(state, data);
        }
    }
}
