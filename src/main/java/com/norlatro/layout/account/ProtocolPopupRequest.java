package com.norlatro.layout.account;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserProtocolPopInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.network.ApiClient;

/**
 * Asks whether the account must read changed protocols: code 1 with UserProtocolPopInfo.
 */
public class ProtocolPopupRequest extends ApiRequest {
    public ProtocolPopupRequest(Context context) {
        super(context);
    }

    public void check(ActionCallBack callback, final String account) {
        run(callback, () -> ApiClient.protocolPopup(new TypeToken<ResultWrapper<UserProtocolPopInfo>>() {
        }.getType(), account));
    }
}
