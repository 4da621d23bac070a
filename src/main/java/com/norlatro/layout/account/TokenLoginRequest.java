/*
 * Token login: login() sends the account with the access token given at construction, plus the
 * verify token and scene, and parses the answer's data as UserInfo. LoginRequest does the rest.
 */
package com.norlatro.layout.account;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.network.ApiClient;

import java.io.IOException;

public class TokenLoginRequest extends LoginRequest {
    private final String accessToken;

    /**
     * accessToken comes before account here, as it does in ThirdPartyLoginRequest's constructor.
     */
    public TokenLoginRequest(Context context, String accessToken, String account) {
        super(context, account);
        this.accessToken = accessToken;
    }

    @Override
    ResultWrapper login(String verifyToken, String scene) throws IOException {
        return ApiClient.tokenLogin(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), account, accessToken, verifyToken, scene);
    }
}
