/*
 * Sends the revoke-cancellation call with the given user name and access token through
 * ApiRequest.run. A second revoke on the same instance cancels the first, and a failure comes back
 * as code 2 with the message.
 */
package com.norlatro.layout.account;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.network.ApiClient;

import java.io.IOException;

/**
 * Revokes an account's pending cancellation: code 1, or 2 with the server's message.
 */
public class CancelAccountRequest extends ApiRequest {
    public CancelAccountRequest(Context context) {
        super(context);
    }

    public void revoke(ActionCallBack callback, final String userName, final String accessToken) {
        run(callback, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                // The answer's data is parsed as a String, which code 1 passes on.
                return ApiClient.revokeCancellation(new TypeToken<ResultWrapper<String>>() {
                }.getType(), userName, accessToken);
            }
        });
    }
}
