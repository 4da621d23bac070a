/*
 * Request callback for account registration: doInBackground picks the plain or invite-code
 * endpoint, and the handlers report 1 with the UserInfo or 2 with null. They also log a register
 * event under the aggregate or channel event name, depending on SdkConfig.DEEP_LOGIN_ENABLED.
 */
package com.norlatro.layout.account;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.CollectEvents;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.network.ApiClient;
import com.norlatro.messagecollect.CollectManager;

import java.lang.reflect.Type;

class RegisterCallback implements RequestCallBack {
    final AccountManager accountManager;
    /**
     * Passed to registerWithInviteCode; empty or null selects plain registration.
     */
    final String inviteCode;
    final String account;
    final String password;
    final ActionCallBack callback;

    RegisterCallback(AccountManager manager, String inviteCode, String account, String password, ActionCallBack callback) {
        this.accountManager = manager;
        this.inviteCode = inviteCode;
        this.account = account;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String message, Object data) {
        onRegisterSuccess(message, (UserInfo) data);
    }

    @Override
    public ResultWrapper<UserInfo> doInBackground() throws RequestException {
        try {
            // The generic TypeToken lets onSuccess cast the parsed body straight to UserInfo.
            Type type = new TypeToken<ResultWrapper<UserInfo>>() {}.getType();
            if (TextUtils.isEmpty(this.inviteCode)) {
                return ApiClient.register(type, this.account, this.password);
            }
            return ApiClient.registerWithInviteCode(type, this.account, this.password, this.inviteCode);
        } catch (Exception e) {
            // Every exception, network or parse, is replaced by a RequestException with a fixed
            // message, and the cause is dropped.
            throw new RequestException("\u6ce8\u518c\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u6b63\u5e38\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01");
        }
    }

    public void onRegisterSuccess(String msg, UserInfo data) {
        // The caller is told before the event is collected, so an exception thrown by the callback
        // would skip the statistics.
        this.callback.onActionResult(1, data);
        if (SdkConfig.DEEP_LOGIN_ENABLED) {
            //事件统计
            CollectManager.getInstance().onEventRegister(CollectEvents.JUHE_REGISTER, true);
        } else {
            //事件统计
            CollectManager.getInstance().onEventRegister(CollectEvents.CHANNEL_REGISTER, true);
        }
    }

    @Override
    public void onError(String msg, ResultWrapper mResultWrapper) {
        // A blank server message falls back to a generic network hint.
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.show("(MixSDK)注册异常，请检查网络是否正常，稍后重试！");
        } else {
            ToastUtils.show(msg);
        }
        if (SdkConfig.DEEP_LOGIN_ENABLED) {
            //事件统计
            CollectManager.getInstance().onEventRegister(CollectEvents.JUHE_REGISTER, false);
        } else {
            //事件统计
            CollectManager.getInstance().onEventRegister(CollectEvents.CHANNEL_REGISTER, false);
        }
        // The failure event is logged before callback gets code 2, the reverse of the success
        // order.
        this.callback.onActionResult(2, null);
    }

    @Override
    public void onPreExecute() {
    }
}
