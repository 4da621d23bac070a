/*
 * Handles a login request's result the way runLoginRequest's inner callback does, but as a
 * standalone ActionCallBack bound to one LoginManager, account, request and success callback.
 * Failures lead to the verification dialog or back to account login, and a rate-limited retry goes
 * through manager.runLoginRequest. A successful map of channel and Juhe users reaches the callback
 * and then manager.showKefuThenCheck. Unlike runLoginRequest, it skips the token request and goes
 * straight to the service-center and account-status checks.
 */
package com.norlatro.layout.login;

import android.content.Context;

import com.norlatro.layout.account.JuheLoginManager;
import com.norlatro.layout.account.LoginRequest;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.manager.DialogManager;

import java.util.HashMap;

class ThirdPartyLoginCallback implements ActionCallBack {
    /**
     * The manager supplies the shared loginCancelled flag and the package-private steps this
     * callback calls.
     */
    final LoginManager manager;
    final Context context;
    final String account;
    final LoginRequest request;
    final ActionCallBack callback;

    ThirdPartyLoginCallback(LoginManager manager,
                            Context context,
                            String account,
                            LoginRequest request,
                            ActionCallBack callback) {
        this.manager = manager;
        this.context = context;
        this.account = account;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onActionResult(int resultCode, Object data) {
        if (resultCode != 1) {
            if (data instanceof ResultWrapper && "1".equals(((ResultWrapper) data).getInLimit())) {
                DialogManager.getInstance().showVerifyDialog(context,
                        new ActionCallBack() {
                            @Override
                            public void onActionResult(int resultCode, Object data) {
                                if (1 == resultCode) {
                                    String verifyToken = (String) data;
                                    manager.runLoginRequest(context, account, request, callback, verifyToken, UserHelper.getLoginConfig().getScene());
                                } else {
                                    //关闭验证弹窗
                                    manager.returnToAccountLogin(context, account);
                                }
                            }
                        }, false);
            } else {
                // 游戏账号登录失败
                manager.returnToAccountLogin(context, account);
            }
            return;
        }

        // 已经取消登陆
        if (manager.loginCancelled || !DialogManager.getInstance().isLoggingInDialogShowing()) {
            // The flag is read from the manager, so a cancel pressed on the logging-in dialog also
            // stops a late success arriving here.
            return;
        }
        if (!(data instanceof HashMap)) {
            manager.notifyLoginCancel();
            return;
        }
        // 获取渠道帐号与聚合帐号
        HashMap<String, UserInfo> userInfoMap = (HashMap<String, UserInfo>) data;
        UserInfo channelUser = userInfoMap.get(JuheLoginManager.CHANNEL_KEY);
        UserInfo juheUser = userInfoMap.get(JuheLoginManager.JUHE_KEY);
        if (channelUser != null) {
            UserHelper.getLoginConfig().setForceBindPhoneByLogin("1".equals(channelUser.getForceBindPhone()));
        }
        // 登录成功
        callback.onActionResult(1, channelUser);

        // 游戏帐号
        UserInfo accountUser = new UserInfo(
                channelUser, false);
        // The success callback has already run by this point, so whatever it stored is kept even
        // if a later check cancels the login.
        accountUser.setAccount(account);

        // 显示客服后检查账号状态
        UserInfo juheInfo = UserInfo.getUserInfoByJH(juheUser);
        manager.showKefuThenCheck(context, accountUser, juheInfo);
    }
}
