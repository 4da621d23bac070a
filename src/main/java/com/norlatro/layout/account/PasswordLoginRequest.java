/*
 * Password login: supplies LoginRequest's login() step by sending the account name, password,
 * verify token and scene, and parses the answer's data as UserInfo. Threading, toasts and the
 * result map all come from LoginRequest.
 */
package com.norlatro.layout.account;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.network.ApiClient;

import java.io.IOException;

public class PasswordLoginRequest extends LoginRequest {
    private final String password;

    public PasswordLoginRequest(Context context, String account, String password) {
        super(context, account);
        this.password = password;
    }

    @Override
    ResultWrapper login(String verifyToken, String scene) throws IOException {
        return ApiClient.passwordLogin(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), account, password, verifyToken, scene);
    }
}
