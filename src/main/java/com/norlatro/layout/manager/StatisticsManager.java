/*
 * Sends a usage event for the logged-in user to the server through ApiRequest without waiting on
 * it. With no user nothing is sent, and the server's answer is ignored.
 */
package com.norlatro.layout.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.account.ApiRequest;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.network.ApiClient;

import java.io.IOException;

/**
 * Reports usage events of the logged-in user (type "4": seconds spent on the personal centre).
 */
public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void reportEvent(Context context, final String type, final String value) {
        // The user is read on the caller's thread and captured for the background call; returning
        // on null avoids a request with no username.
        final UserInfo user = UserHelper.getUserInfo();
        if (user == null) {
            return;
        }
        new ApiRequest(context).run(new ActionCallBack() {
            // The result callback is empty, so a failed report is not passed back to the caller.
            @Override
            public void onActionResult(int code, Object data) {
            }
        }, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.reportEvent(new TypeToken<ResultWrapper<String>>() {
                }.getType(), user.getUserName(), type, value);
            }
        });
    }
}
