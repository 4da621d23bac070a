/*
 * Reads the real-name state of a user name through ApiRequest.run and parses the data as
 * RealNameVerifiedInfo for code 1. Code 2 carries a message string, because errorData is not
 * overridden here.
 */
package com.norlatro.layout.account;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.network.ApiClient;

import java.io.IOException;

/**
 * Reads an account's real-name state: code 1 with RealNameVerifiedInfo.
 */
public class RealNameQueryRequest extends ApiRequest {
    public RealNameQueryRequest(Context context) {
        super(context);
    }

    /**
     * Nothing is read from UserHelper; the caller names the user.
     */
    public void query(ActionCallBack callback, final String userName) {
        run(callback, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.realNameQuery(new TypeToken<ResultWrapper<RealNameVerifiedInfo>>() {
                }.getType(), userName);
            }
        });
    }
}
