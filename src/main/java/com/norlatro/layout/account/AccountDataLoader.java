/*
 * Fetches account data through ApiRequest.run. A new request cancels one still running, and the
 * result arrives as code 1 with the parsed UserInfo or as code 2 with a message.
 */
package com.norlatro.layout.account;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.network.ApiClient;

import java.io.IOException;

/**
 * Loads a user's account data (nickname, avatar, coins): code 1 with UserInfo.
 */
public class AccountDataLoader extends ApiRequest {
    public AccountDataLoader(Context context) {
        super(context);
    }

    /**
     * @param userName whose data; null for the logged-in user
     */
    public void requestUserInfo(final String userName, ActionCallBack callback) {
        // The logged-in user is taken when the request is made, not when it runs. Its token is
        // sent even when another user's name is asked for.
        final UserInfo user = UserHelper.getUserInfo();
        run(callback, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.userInfo(new TypeToken<ResultWrapper<UserInfo>>() {
                }.getType(), userName == null ? user.getUserName() : userName, user.getToken());
            }
        });
    }

    /**
     * Stops the running request, if there is one, through ApiRequest.cancel.
     */
    public void cancelTask() {
        cancel();
    }
}
