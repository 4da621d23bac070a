/*
 * Submits name, ID card, phone, SMS code and user name in one call, then reshapes ApiRequest's two
 * codes into three. Its errorData shows a toast and returns the ResultWrapper, which the inner
 * callback inspects: a wrapper whose state is "5" becomes code 5 with no data, and any other
 * failure becomes code 2 with the wrapper's data. Success shows a toast, updates the stored user
 * and reports code 1 with no data.
 */
package com.norlatro.layout.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.network.ApiClient;
import com.pudding.toast.ToastUtils;

import java.io.IOException;

/**
 * Real-name check and phone binding in one request. Codes: 1 done (the logged-in user becomes
 * verified with that phone); 5 the session's token is not known; 2 with the server's outcome
 * "1".."4" (or null without an answer). A toast shows the server's message.
 */
public class RealNameRequest extends ApiRequest {
    public RealNameRequest(Context context) {
        super(context);
    }

    @Override
    protected Object errorData(String msg, ResultWrapper wrapper) {
        // Falls back to a general failure text when the server sent no message.
        ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)实名认证失败，请稍后再试" : msg);
        return wrapper;
    }

    public void submit(final ActionCallBack callback, final String name, final String idCard, final String phone,
                       final String code, final String userName) {
        run(new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                if (result == 1) {
                    ToastUtils.show("(MixSDK)实名认证成功");
                    // Only the UserHelper user is marked verified and given the phone. With no
                    // logged-in user, the success still reaches the caller.
                    if (UserHelper.getUserInfo() != null) {
                        UserHelper.getUserInfo().setIsIdVerified("1");
                        UserHelper.getUserInfo().setBindingPhone(phone);
                    }
                    callback.onActionResult(1, null);
                } else if (data != null && "5".equals(((ResultWrapper) data).getState())) {
                    callback.onActionResult(5, null);
                } else {
                    // For example, a wrapper with state "3" and data "2" gives code 2 with "2";
                    // with no wrapper, the result is code 2 with null.
                    callback.onActionResult(2, data == null ? null : ((ResultWrapper) data).getData());
                }
            }
        }, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.realNameWithPhone(new TypeToken<ResultWrapper<String>>() {
                }.getType(), name, idCard, phone, code, userName);
            }
        });
    }
}
