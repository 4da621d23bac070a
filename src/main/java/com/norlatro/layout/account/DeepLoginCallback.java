/*
 * Request callback for deep login: it sends the user name, token and the device IMEI read from the
 * manager's context, returns the response as a DeepLoginResponse, and reports 1 with it or, after
 * a toast, 2 with null.
 */
package com.norlatro.layout.account;

import android.text.TextUtils;

import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.bean.response.DeepLoginResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.network.ApiClient;
import com.norlatro.layout.util.AppUtil;
import com.norlatro.layout.util.DeviceInfoUtil;

class DeepLoginCallback implements RequestCallBack {
    final AccountManager accountManager;
    final String userName;
    final String token;
    final ActionCallBack callback;

    DeepLoginCallback(AccountManager manager, String userName, String token, ActionCallBack callback) {
        this.accountManager = manager;
        this.userName = userName;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public ResultWrapper doInBackground() throws RequestException {
        // DeepLoginResponse must be a ResultWrapper for this return to compile.
        return requestDeepLogin();
    }

    public DeepLoginResponse requestDeepLogin() throws RequestException {
        try {
            // Parsing is keyed by the DeepLoginResponse class; any exception becomes a
            // RequestException with a fixed message.
            return ApiClient.deepLoginWithAppInfo(DeepLoginResponse.class, this.userName, this.token, DeviceInfoUtil.getIMEI(this.accountManager.mContext),
                    AppUtil.getAppInfo(this.accountManager.mContext, this.accountManager.mContext.getPackageName()));
        } catch (Exception e) {
            throw new RequestException("\u6ce8\u518c\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u6b63\u5e38\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01");
        }
    }

    @Override
    public void onSuccess(String msg, Object bean) {
        this.callback.onActionResult(1, bean);
    }

    @Override
    public void onError(String msg, ResultWrapper mResultWrapper) {
        // A blank error message falls back to a generic aggregate-login hint before code 2 is
        // sent.
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.show("(MixSDK)聚合登陆异常，请检查网络是否正常，稍后重试！");
        } else {
            ToastUtils.show(msg);
        }
        this.callback.onActionResult(2, null);
    }

    @Override
    public void onPreExecute() {
    }
}
