package com.norlatro.layout.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.network.ApiClient;
import com.pudding.toast.ToastUtils;

import java.io.IOException;

/**
 * Asks the server to send an SMS code to a phone: 1 when sent, 2 (after a toast) when not.
 */
public class SmsCodeRequest extends ApiRequest {
    public SmsCodeRequest(Context context) {
        super(context);
    }

    /**
     * @param checkBound refuse a phone that is bound to another account
     */
    public void sendCode(final String phone, final String userName, final boolean checkBound, final ActionCallBack callback) {
        run(new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                ToastUtils.show(code == 1 ? "(MixSDK)验证码已发送"
                        : TextUtils.isEmpty((String) data) ? "(MixSDK)验证码发送失败，请稍后重试" : (String) data);
                callback.onActionResult(code, code == 1 ? null : data);
            }
        }, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.sendSmsCode(new TypeToken<ResultWrapper<String>>() {
                }.getType(), phone, userName, checkBound);
            }
        });
    }
}
