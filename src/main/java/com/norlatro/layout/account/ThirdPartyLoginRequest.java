/*
 * Third-party login: its login() sends the account and the loginSecurity credential given at
 * construction, with the verify token and scene, and parses the data as UserInfo. LoginRequest
 * handles the rest: the result map, the toasts and the cancelling.
 */
package com.norlatro.layout.account;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.network.ApiClient;

import java.io.IOException;

/**
 * Login with a third party's credential (loginSecurity) for its account.
 */
public class ThirdPartyLoginRequest extends LoginRequest {
    private final String loginSecurity;

    /**
     * The constructor takes loginSecurity before account, while the server call takes account
     * first.
     */
    public ThirdPartyLoginRequest(Context context, String loginSecurity, String account) {
        super(context, account);
        this.loginSecurity = loginSecurity;
    }

    @Override
    ResultWrapper login(String verifyToken, String scene) throws IOException {
        return ApiClient.thirdPartyLogin(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), account, loginSecurity, verifyToken, scene);
    }
}
