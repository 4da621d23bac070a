/*
 * Asks, for the given account, whether changed protocols must be shown, through ApiRequest.run.
 * The data is parsed as UserProtocolPopInfo and handed on with code 1.
 */
package com.norlatro.layout.account;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserProtocolPopInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.network.ApiClient;

import java.io.IOException;

/**
 * Asks whether the account must read changed protocols: code 1 with UserProtocolPopInfo.
 */
public class ProtocolPopupRequest extends ApiRequest {
    public ProtocolPopupRequest(Context context) {
        super(context);
    }

    /**
     * A new check on the same instance cancels a check still running.
     */
    public void check(ActionCallBack callback, final String account) {
        run(callback, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.protocolPopup(new TypeToken<ResultWrapper<UserProtocolPopInfo>>() {
                }.getType(), account);
            }
        });
    }
}
