/*
 * Loads one page of the logged-in user's unusable vouchers for a server through ApiRequest.run.
 * refresh and loadMore send the same call, with the page number chosen by the caller. A new page
 * request cancels one still loading, and code 1 carries PayVoucherListResponse.
 */
package com.norlatro.layout.account;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.PayVoucherListResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.network.ApiClient;

import java.io.IOException;

/**
 * Pages of the user's vouchers that can't be used on the server: code 1 with
 * PayVoucherListResponse, else 2 with the message.
 */
public class VoucherListRequest extends ApiRequest {
    public VoucherListRequest(Context context) {
        super(context);
    }

    /**
     * Only forwards to loadMore with the page it is given; it resets nothing itself.
     */
    public void refresh(ActionCallBack callback, String serverId, int page, int pageSize) {
        loadMore(callback, serverId, page, pageSize);
    }

    public void loadMore(ActionCallBack callback, final String serverId, final int page, final int pageSize) {
        // The user name and token come from the user logged in when the call is made, not when it
        // runs.
        final UserInfo user = UserHelper.getUserInfo();
        run(callback, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.unusableVouchers(new TypeToken<ResultWrapper<PayVoucherListResponse>>() {
                }.getType(), user.getUserName(), user.getToken(), serverId, page, pageSize);
            }
        });
    }
}
