/*
 * Drives the login flow from a password, token or third-party credential through to a finished
 * session, and also loads an advert into a dialog. Each login entry point builds a LoginRequest
 * and hands it to runLoginRequest. That method shows a logging-in dialog, waits two seconds and
 * sends the request. On success it lets the caller store the user, fetches a token, then walks
 * showKefuThenCheck, checkAccountStatus, handleCancellationStatus and checkRealName. The real-name
 * result decides which bind-phone or real-name dialogs appear and whether finishLogin runs before
 * or after them. The loginCancelled flag and the activeRequest field are shared by the cancel
 * button, the delayed request and the response handlers.
 */
package com.norlatro.layout.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.pudding.toast.ToastUtils;
import com.norlatro.layout.account.AdvertLoader;
import com.norlatro.layout.account.CancelAccountRequest;
import com.norlatro.layout.account.JuheLoginManager;
import com.norlatro.layout.account.LoginRequest;
import com.norlatro.layout.account.PasswordLoginRequest;
import com.norlatro.layout.account.ProtocolPopupRequest;
import com.norlatro.layout.account.RealNameQueryRequest;
import com.norlatro.layout.account.ThirdPartyLoginRequest;
import com.norlatro.layout.account.TokenLoginRequest;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.UserProtocolPopInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.CollectEvents;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.data.ConfigManager;
import com.norlatro.layout.data.LocalStorage;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.data.UserStore;
import com.norlatro.layout.dialog.advert.AdvertDialog;
import com.norlatro.layout.manager.AccountService;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.manager.FloatWindowManager;
import com.norlatro.layout.manager.PayCallbackHolder;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.LoginCacheUtils;
import com.norlatro.messagecollect.CollectManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each instance keeps its own advert loader, active request and cancel flag, so a cancel only
 * affects requests started through the same instance.
 */
public class LoginManager {

    public LoginManager() {
    }

    /**
     * At most one loader is kept; cancelAdvert cancels and clears it before a new one is created.
     */
    private AdvertLoader advertLoader;

    /**
     * Only one request is tracked at a time: both a new delayed request and the cancel button
     * cancel and drop the previous one first.
     */
    private LoginRequest activeRequest;

    public void loadAdvert(AdvertDialog advertDialog) {
        cancelAdvert();
        advertLoader = new AdvertLoader(advertDialog.getBaseContext());
        advertLoader.load(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Only result code 1 shows the advert, and its data is cast to AdvertInfo; any
                // other code leaves the dialog as it is.
                if (resultCode == 1) {
                    advertDialog.showAdvert((AdvertInfo) data);
                }
            }
        }, 3);
    }

    public void cancelAdvert() {
        if (advertLoader != null) {
            advertLoader.cancel();
            advertLoader = null;
        }
    }

    /**
     * Set by the logging-in dialog's cancel button and reset at the start of each runLoginRequest.
     * The delayed request and both response handlers check it to abandon a login the user backed
     * out of. ThirdPartyLoginCallback reads it directly from the same package.
     */
    boolean loginCancelled = false;

    /**
     * Validates the form, confirms the user agreements through checkProtocolPopup, then runs a
     * PasswordLoginRequest. On success the account and password are saved in UserStore as a
     * login-type 1 user.
     */
    public void loginWithPassword(final Context context, final String account, final String password, final boolean confirmProtocol) {

        // 隐藏键盘
        try {
            // Hiding the keyboard is best effort. The decor view comes from the context when it is
            // an Activity, else from the registered login activity. Any exception is swallowed, so
            // a failure here never stops the login.
            if (context instanceof Activity) {
                KeyboardUtils.hideSoftInput(context, ((Activity) context).getWindow().getDecorView());
            } else if (MixSDK.getLoginActivity() != null) {
                KeyboardUtils.hideSoftInput(context, MixSDK.getLoginActivity().getWindow()
                        .getDecorView());
            }
        } catch (Exception ignored) {
        }

        // The checks run in the order agreement, account, password; the first that fails shows a
        // toast and the method returns without sending anything.
        if (!confirmProtocol) {
            ToastUtils.show("(MixSDK)请先阅读并同意用户协议和隐私政策");
        } else if (TextUtils.isEmpty(account)) {
            ToastUtils.show("(MixSDK)请输入手机号/账号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show("(MixSDK)请输入密码");
        } else {
            // The login dialog is hidden before the protocol check, which is why the refusal
            // branch below sends the user back through UserHelper.backToLogin.
            DialogManager.getInstance().hideLoginDialog();
            // 判断协议是否更新
            new LoginManager().checkProtocolPopup(context, account, new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    // Code 1 means no protocol update was needed, the check failed, or the user
                    // accepted the updated agreements; any other code is treated as refusal.
                    if (resultCode == 1) {
                    	Log.d("userProtocolPopUp", "同意");
                        LoginRequest passwordLoginRequest = new PasswordLoginRequest(context, account, password);
                        runLoginRequest(context, account, passwordLoginRequest, new ActionCallBack() {
                            @Override
                            public void onActionResult(int resultCode, Object data) {
                                // Runs as soon as runLoginRequest gets a successful map, before
                                // the token and account-status checks, so the credentials are
                                // stored even if a later step cancels the login.
                                UserInfo userInfo = (UserInfo) data;
                                UserStore store = new UserStore(context);
                                UserInfo accountUserToSave = new UserInfo(userInfo, false);
                                accountUserToSave.setAccount(account);
                                accountUserToSave.setPassword(password);
                                accountUserToSave.setLastLoginTime("" + System.currentTimeMillis());
                                accountUserToSave.setLoginType(1);
                                // Password and third-party logins use addUser, while token login
                                // uses updateUser.
                                store.addUser(accountUserToSave);
                                store.commit();
                            }
                        }, null, null);
                    } else {
                        Log.d("userProtocolPopUp", "拒绝");
                        UserHelper.backToLogin(context);
                    }
                }
            });
        }
    }

    /**
     * Logs in again with a saved access token. The refresh token is put into UserHelper before the
     * request, and finishLogin clears it once the login completes.
     */
    public void loginWithToken(final Context context, final String userName, String refreshToken, String accessToken, final String account, final int loginType) {
        UserHelper.setRefreshToken(refreshToken);
        LoginRequest tokenLoginRequest = new TokenLoginRequest(context, accessToken, account);
        runLoginRequest(context, account, tokenLoginRequest, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                UserInfo userInfo = (UserInfo) data;
                UserStore store = new UserStore(context);
                UserInfo accountUserToSave = new UserInfo(userInfo, false);

                accountUserToSave.setAccount(account);
                // A loginType of 0 is stored as 4 and any other value is kept; for example, type 3
                // passed in stays 3.
                if (loginType != 0) {
                    accountUserToSave.setLoginType(loginType);
                } else {
                    accountUserToSave.setLoginType(4);
                }
                accountUserToSave.setLastLoginTime("" + System.currentTimeMillis());
                store.updateUser(accountUserToSave);
                store.commit();
            }
        }, null, null);
    }

    /**
     * Logs in with a credential from an outside login. The credential is kept as the user's box
     * token and the user is stored with login type 3.
     */
    public void loginWithThirdParty(final Context context, final String loginSecurity, final String account) {

        LoginRequest thirdPartyLoginRequest = new ThirdPartyLoginRequest(context, loginSecurity, account);
        runLoginRequest(context, account, thirdPartyLoginRequest, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                UserInfo userInfo = (UserInfo) data;
                UserStore store = new UserStore(context);
                UserInfo accountUserToSave = new UserInfo(userInfo, false);
                accountUserToSave.setAccount(account);
                accountUserToSave.setBoxToken(loginSecurity);
                accountUserToSave.setLastLoginTime("" + System.currentTimeMillis());
                accountUserToSave.setLoginType(3);
                store.addUser(accountUserToSave);
                store.commit();
            }
        }, null, null);
    }


    /**
     * Shared engine for all three entry points. verifyToken and scene are null on the first
     * attempt and are filled in when the rate-limit verification succeeds and the request is
     * retried. The callback gets (1, channel user) only on success; failures never reach it and
     * end in returnToAccountLogin or notifyLoginCancel.
     */
    void runLoginRequest(final Context context, final String account, final LoginRequest request, final ActionCallBack callback, final String verifyToken, final String scene) {
        // 取消登陆
        View.OnClickListener onCancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set first so that a delayed request not yet sent, or a response
                // still in flight, sees it and stops. Every pending step is then torn down and the
                // user returns to the login screen.
                loginCancelled = true;
                if (activeRequest != null) {
                    activeRequest.cancel();
                    activeRequest = null;
                }
                DialogManager.getInstance().dismissLoggingInDialog();
                AccountService.getInstance().cancelTokenRequest();
                AccountService.getInstance().cancelStatusCheck();
                DialogManager.getInstance().closeLoginDialogs();

                UserHelper.backToLogin(context);
            }
        };

        // The login dialog is swapped for the logging-in dialog, which carries the cancel
        // listener. The flag is reset only after that, so a cancel from an earlier attempt cannot
        // block this one.
        DialogManager.getInstance().hideLoginDialog();
        DialogManager.getInstance().showLoggingInDialog(context, account, onCancelListener);
        loginCancelled = false;

        // The request is sent after a 2000 ms delay on a Handler bound to the calling thread's
        // Looper, so the calling thread must have one. The delay keeps the logging-in dialog up
        // long enough for the user to cancel before anything is sent.
        new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 正在取消登陆
                if (loginCancelled || !DialogManager.getInstance().isLoggingInDialogShowing()) {
                    // Returns early if, during the delay, the user cancelled or the logging-in
                    // dialog was closed some other way.
                    return;
                }
                // Any request still tracked from an earlier attempt is cancelled, so only this one
                // stays in activeRequest.
                if (activeRequest != null) {
                    activeRequest.cancel();
                    activeRequest = null;
                }
                activeRequest = request;
                activeRequest.request(new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object data) {
                        // A failure whose ResultWrapper has inLimit "1" opens a verification
                        // dialog. If verification passes, this whole method runs again with the
                        // returned token and the configured scene, so the dialog and the 2000 ms
                        // delay repeat. Any other failure, or closing the verification dialog,
                        // returns to account login with the account filled in.
                        if (resultCode != 1) {
                            if (data instanceof ResultWrapper && "1".equals(((ResultWrapper) data).getInLimit())) {
                                DialogManager.getInstance().showVerifyDialog(context,
                                        new ActionCallBack() {
                                            @Override
                                            public void onActionResult(int resultCode, Object data) {
                                                if (1 == resultCode) {
                                                    String verifyToken = (String) data;
                                                    runLoginRequest(context, account, request, callback, verifyToken, UserHelper.getLoginConfig().getScene());
                                                } else {
                                                    //关闭验证弹窗
                                                    returnToAccountLogin(context, account);
                                                }
                                            }
                                        }, false);
                            } else {
                                // 游戏账号登录失败
                                returnToAccountLogin(context, account);
                            }
                            return;
                        }
                        // 已经取消登陆
                        if (loginCancelled || !DialogManager.getInstance().isLoggingInDialogShowing()) {
                            // Checked again because the response arrives asynchronously and the
                            // user may have cancelled meanwhile; a late success is then dropped
                            // without any callback.
                            return;
                        }
                        // A successful result must be a map keyed by JuheLoginManager.CHANNEL_KEY
                        // and JUHE_KEY; anything else is reported to the game as a cancelled
                        // login.
                        if (!(data instanceof HashMap)) {
                            notifyLoginCancel();
                            return;
                        }
                        // 获取渠道帐号与聚合帐号
                        HashMap<String, UserInfo> userInfoMap = (HashMap<String, UserInfo>) data;
                        UserInfo channelUser = userInfoMap.get(JuheLoginManager.CHANNEL_KEY);
                        UserInfo juheUser = userInfoMap.get(JuheLoginManager.JUHE_KEY);
                        // The force-bind-phone flag comes from the channel user and is later read
                        // by handleRealNameResult; without a channel user the earlier value stays.
                        if (channelUser != null) {
                            UserHelper.getLoginConfig().setForceBindPhoneByLogin("1".equals(channelUser.getForceBindPhone()));
                        }
                        // 登录成功
                        callback.onActionResult(1, channelUser);

                        // 游戏帐号
                        final UserInfo accountUser = new UserInfo(
                                channelUser, false);
                        accountUser.setAccount(account);

                        // 获取Token并检查注销状态
                        final UserInfo juheInfo = UserInfo.getUserInfoByJH(juheUser);
                        // The token request's result code is ignored: showKefuThenCheck runs
                        // whatever it returns.
                        AccountService.getInstance().requestToken(context, accountUser.getUserName(), accountUser.getAccessToken(), new ActionCallBack() {
                            @Override
                            public void onActionResult(int resultCode, Object data) {
                                showKefuThenCheck(context, accountUser, juheInfo);
                            }
                        });
                    }
                }, verifyToken, scene);
            }
        }.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Shows the service-center dialog first when the config has both kefuMarketShow and
     * kefuMarketLoginJumpShow equal to 1. The account-status check then waits until that dialog is
     * dismissed and shows a loading dialog meanwhile. With no config, or either flag not 1, the
     * check runs at once. ThirdPartyLoginCallback also enters the flow here.
     */
    void showKefuThenCheck(final Context context, final UserInfo accountUser, final UserInfo juheInfo) {
        ServiceCenterBean commonConfig = ConfigManager.getInstance().getServiceCenterConfig();

        if (commonConfig != null && commonConfig.getKefuMarketShow() == 1 && commonConfig.getKefuMarketLoginJumpShow() == 1) {
            DialogManager.getInstance().dismissLoggingInDialog();
            DialogManager.getInstance().showServiceCenterDialog(context, "login", accountUser.getUserName(), "0", "0").setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    DialogManager.getInstance().showLoadingDialog(context, "加载中...");

                    checkAccountStatus(context, accountUser, juheInfo);
                }
            });
        } else {
            checkAccountStatus(context, accountUser, juheInfo);
        }
    }

    /**
     * Result code 1 from checkLoginStatus only dismisses the logging-in dialog and ends this path;
     * any other code moves on to the cancellation-status check.
     */
    private void checkAccountStatus(Context context, UserInfo userInfo, UserInfo juheUserInfo) {
        AccountService.getInstance().checkLoginStatus(context, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1) {
                    DialogManager.getInstance().dismissLoggingInDialog();
                } else {
                    handleCancellationStatus(context, userInfo, juheUserInfo);
                }
            }
        });
    }

    /**
     * An account with cancellationStatus "1" lets the user either revoke the pending cancellation
     * or go back to account login. Otherwise, and after a successful revoke, users without
     * agreePrivacy "1" go through showPrivacyFlow and the rest go straight to checkRealName.
     */
    private void handleCancellationStatus(
            final Context context, final UserInfo userInfo, final UserInfo juheUserInfo) {
        DialogManager.getInstance().dismissLoggingInDialog();
        if ("1".equals(userInfo.getCancellationStatus())) {
            DialogManager.getInstance().showCancellationDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().showLoadingDialog(context, "正在撤销你的注销申请");
                    // The revoke is sent with the login's user name and access token. On failure
                    // the cancellation dialog stays open for another try; a String payload becomes
                    // the toast text, otherwise a fixed message is shown.
                    new CancelAccountRequest(context).revoke(new ActionCallBack() {
                        @Override
                        public void onActionResult(int resultCode, Object data) {
                            DialogManager.getInstance().dismissLoadingDialog();
                            if (resultCode == 1) {
                                DialogManager.getInstance().dismissLoggingInDialog();
                                DialogManager.getInstance().dismissCancellationDialog();
                                // 进入隐私流程
                                if (!"1".equals(userInfo.getAgreePrivacy())) {
                                    showPrivacyFlow(context, userInfo, juheUserInfo);
                                } else {
                                    checkRealName(context, userInfo, juheUserInfo);
                                }
                            } else {
                                if (data instanceof String) {
                                    ToastUtils.show(String.valueOf(data));
                                } else {
                                    ToastUtils.show("(MixSDK)注销申请撤销失败,请稍后重试");
                                }
                            }
                        }
                    }, userInfo.getUserName(), userInfo.getAccessToken());
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().dismissCancellationDialog();
                    // 返回账号登录界面
                    returnToAccountLogin(context, userInfo.getAccount());
                }
            });
        } else if (!"1".equals(userInfo.getAgreePrivacy())) {
            showPrivacyFlow(context, userInfo, juheUserInfo);
        } else {
            checkRealName(context, userInfo, juheUserInfo);
        }
    }

    /**
     * Goes straight to checkRealName, so both privacy branches end in the same real-name check.
     */
    private void showPrivacyFlow(
            Context context, UserInfo userInfo, UserInfo juheUserInfo) {
        checkRealName(context, userInfo, juheUserInfo);
    }

    /**
     * Picks the remaining steps from the real-name status ("1" or "2" count as verified), the
     * force-bind-phone flag and whether a phone is bound. An unverified user gets the combined
     * bind-phone and real-name dialog if a phone is required but missing, else the real-name
     * dialog. A verified user gets the bind-phone dialog only in that missing-phone case;
     * otherwise login finishes at once. With isVerifyAfterLogin true, finishLogin runs first
     * without the post-login flow and the dialog gets shouldFinish true.
     */
    private void handleRealNameResult(RealNameVerifiedInfo info, Context context, UserInfo accountUser, UserInfo juheInfo) {

        if (!"1".equals(info.getIsIdVerified())
                && !"2".equals(info.getIsIdVerified())) {
            // Example: isIdVerified "0", force-bind on, no bound phone, verify-after-login on.
            // finishLogin(…, false) runs, then handleIdVerifyResult(…, true), and leaving that
            // dialog with a code other than 1 or 12 logs the account out.
            if (UserHelper.getLoginConfig().isForceBindPhoneByLogin()) {
                if (TextUtils.isEmpty(accountUser.getBindingPhone())) {
                    if (UserHelper.isVerifyAfterLogin()) {
                        finishLogin(context, accountUser, juheInfo, false);
                        handleIdVerifyResult(context, accountUser, juheInfo, true);
                    } else {
                        handleIdVerifyResult(context, accountUser, juheInfo, false);
                    }
                } else {
                    if (UserHelper.isVerifyAfterLogin()) {
                        finishLogin(context, accountUser, juheInfo, false);
                        handleVerifyResult(context, accountUser, juheInfo, true);
                    } else {
                        handleVerifyResult(context, accountUser, juheInfo, false);
                    }
                }
            } else {
                if (UserHelper.isVerifyAfterLogin()) {
                    finishLogin(context, accountUser, juheInfo, false);
                    handleVerifyResult(context, accountUser, juheInfo, true);
                } else {
                    handleVerifyResult(context, accountUser, juheInfo, false);
                }
            }
        } else {
            if (UserHelper.getLoginConfig().isForceBindPhoneByLogin()) {
                if (TextUtils.isEmpty(accountUser.getBindingPhone())) {
                    if (UserHelper.isVerifyAfterLogin()) {
                        finishLogin(context, accountUser, juheInfo, false);
                        handleBindPhoneResult(context, accountUser, juheInfo, true);
                    } else {
                        handleBindPhoneResult(context, accountUser, juheInfo, false);
                    }
                } else {
                    // A verified user with a bound phone finishes at once even in
                    // verify-after-login mode, because no dialog is needed.
                    finishLogin(context, accountUser, juheInfo, true);
                }
            } else {
                finishLogin(context, accountUser, juheInfo, true);
            }
        }
    }

    /**
     * shouldFinish true means finishLogin already ran: success only runs finishLoginFlow, and any
     * other result logs the account out through MixSDK. With false, login is still pending:
     * success finishes it with the full flow, and anything else is reported as a cancel.
     */
    private void handleBindPhoneResult(
            final Context context, final UserInfo userInfo, final UserInfo juheUserInfo, final boolean shouldFinish
    ) {
        DialogManager.getInstance().showBindPhoneDialog(context, userInfo, false,
                new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object data) {
                        if (shouldFinish) {
                            if (1 == resultCode) {
                                finishLoginFlow(context);
                            } else {
                                MixSDK.logoutAccount();
                            }
                        } else {
                            if (1 == resultCode) {
                                finishLogin(context, userInfo, juheUserInfo, true);
                            } else {
                                notifyLoginCancel();
                            }
                        }
                    }
                });
    }

    /**
     * Same shouldFinish contract as handleBindPhoneResult, plus result code 12 from the combined
     * dialog, which hands over to the real-name-only dialog with the same shouldFinish value.
     */
    private void handleIdVerifyResult(final Context context, final UserInfo userInfo, final UserInfo juheUserInfo, final boolean shouldFinish) {
        DialogManager.getInstance().showBindPhoneAndRealNameDialog(context, 1, userInfo.getUserName(), new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (shouldFinish) {
                    if (resultCode == 1) {
                        finishLoginFlow(context);
                    } else if (resultCode == 12) {
                        handleVerifyResult(context, userInfo, juheUserInfo, true);
                    } else {
                        MixSDK.logoutAccount();
                    }
                } else {
                    if (1 == resultCode) {
                        //登录成功
                        finishLogin(context, userInfo, juheUserInfo, true);
                    } else if (resultCode == 12) {
                        handleVerifyResult(context, userInfo, juheUserInfo, false);
                    } else {
                        notifyLoginCancel();
                    }
                }
            }
        });
    }

    /**
     * Same shouldFinish contract as handleBindPhoneResult, applied to the real-name dialog alone.
     */
    private void handleVerifyResult(final Context context, final UserInfo userInfo, final UserInfo juheUserInfo, final boolean shouldFinish) {
        DialogManager.getInstance().showRealNameDialog(context, true, 1, userInfo.getUserName(),
                new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object data) {
                        if (shouldFinish) {
                            if (resultCode == 1) {
                                finishLoginFlow(context);
                            } else {
                                MixSDK.logoutAccount();
                            }
                        } else {
                            if (1 == resultCode) {
                                //登录成功
                                finishLogin(context, userInfo, juheUserInfo, true);
                            } else {
                                notifyLoginCancel();
                            }
                        }
                    }
                });
    }

    /**
     * With real-name checking off, login finishes with the full post-login flow. Otherwise the
     * status is queried by user name behind a loading dialog, and any result that is not a
     * RealNameVerifiedInfo, failures included, ends as a login cancel.
     */
    private void checkRealName(Context context, final UserInfo userInfo, final UserInfo juheUserInfo) {
        if (UserHelper.isRealNameEnabled()) {
            DialogManager.getInstance().showLoadingDialog(context, "加载中...");
            new RealNameQueryRequest(context).query(new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    DialogManager.getInstance().dismissLoadingDialog();
                    if (data instanceof RealNameVerifiedInfo) {
                        handleRealNameResult(
                                (RealNameVerifiedInfo) data, context, userInfo, juheUserInfo);
                    } else {
                        notifyLoginCancel();
                    }
                }
            }, userInfo.getUserName());
        } else {
            finishLogin(context, userInfo, juheUserInfo, true);
        }
    }

    /**
     * Commits the session: clears the refresh token, records the account as last logged in, and
     * stores a copy of the user (and the Juhe user when present) in UserHelper. It then optionally
     * runs finishLoginFlow, notifies the game's login callback, and reports the login event and a
     * heartbeat. The account must not be null, since equals is called on it.
     */
    private void finishLogin(
            Context context, UserInfo userInfo, UserInfo juheUserInfo, boolean shouldFinishFlow
    ) {
        DialogManager.getInstance().dismissLoggingInDialog();
        DialogManager.getInstance().dismissLoadingDialog();

        UserHelper.setRefreshToken(null);

        // 切换账号后重置登录缓存
        String lastLoginedUser = LocalStorage.getInstance(context).loadKey(LocalStorage.KEY_LAST_ACCOUNT);
        // Logging in as an account other than the stored last one clears the login cache; logging
        // in again as the same account keeps it.
        if (!userInfo.getAccount().equals(lastLoginedUser)) {
            LoginCacheUtils.setLoginCache(context, null);
        }

        LocalStorage.getInstance(context).saveKey(LocalStorage.KEY_LAST_ACCOUNT, userInfo.getAccount());
        LocalStorage.getInstance(context).saveBooleanKey(LocalStorage.KEY_LOGGED_IN,
                true);

        UserInfo cachedUser = new UserInfo(userInfo, false);
        UserHelper.setUser(cachedUser);

        // A null Juhe user leaves any previously set one in UserHelper unchanged.
        if (juheUserInfo != null) {
            UserHelper.setJuheUser(juheUserInfo);
        }

        // finishLoginFlow runs before the game's callback, so the float window and notices are
        // requested before the game hears of the login.
        if (shouldFinishFlow) {
            finishLoginFlow(context);
        }
        if (PayCallbackHolder.getInstance().getLoginCallback() != null) {
            UserInfo loginResultInfo = buildLoginInfo(userInfo, juheUserInfo);
            PayCallbackHolder.getInstance().getLoginCallback().onLoginSuccess(loginResultInfo);

        }
        // The event name depends only on SdkConfig.DEEP_LOGIN_ENABLED, the same switch
        // buildLoginInfo uses.
        if (SdkConfig.DEEP_LOGIN_ENABLED) {
            CollectManager.getInstance().onEventLogin(CollectEvents.LOGIN_JUHE, false);
        } else {
            CollectManager.getInstance().onEventLogin(CollectEvents.LOGIN_CHANNEL, false);
        }
        MixSDK.reportHeart();
    }

    /**
     * @param userInfo      sdk user info
     * @param juheUserInfo juhe user info
     * @return juhe user info in juhe mode, otherwise sdk user info
     */
    private UserInfo buildLoginInfo(UserInfo userInfo, UserInfo juheUserInfo) {
        UserInfo info = new UserInfo();
        // In deep-login mode juheUserInfo must not be null. Only the user name, the token and,
        // when present, the H5 speed config are copied; every other field keeps its default.
        if (SdkConfig.DEEP_LOGIN_ENABLED) {
            info.setUserName(juheUserInfo.getUserName());
            info.setToken(juheUserInfo.getToken());
            if (juheUserInfo.getH5SpeedConfig() != null) {
                info.setH5SpeedConfig(juheUserInfo.getH5SpeedConfig());
            }
        } else {
            info.setUserName(userInfo.getUserName());
            info.setToken(userInfo.getToken());
        }
        return info;
    }

    /**
     * Also used for failures such as a missing result map or real-name result. It closes both
     * dialogs and, if the game registered a login callback, reports onLoginCancel.
     */
    final void notifyLoginCancel() {
        DialogManager.getInstance().dismissLoggingInDialog();
        DialogManager.getInstance().dismissLoadingDialog();

        if (PayCallbackHolder.getInstance().getLoginCallback() != null) {
            PayCallbackHolder.getInstance().getLoginCallback().onLoginCancel();
        }
    }

    /**
     * Closes both dialogs and reopens the account login screen with the account filled in.
     */
    final void returnToAccountLogin(Context context, String account) {
        DialogManager.getInstance().dismissLoggingInDialog();
        DialogManager.getInstance().dismissLoadingDialog();

        UserHelper.showAccountLogin(context, account, "");
    }

    /**
     * Post-login setup: the float window, notices, the AccountService hooks and, when real-name
     * checking is on, the system timer.
     */
    private void finishLoginFlow(Context context) {
        // 显示悬浮窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // On Android M or later with a target of M or later, the float window needs overlay
            // permission, so it is shown only when Settings.canDrawOverlays allows it. Exceptions
            // are printed and the rest of the flow continues. Older setups show the window
            // directly.
            try {
                if (Settings.canDrawOverlays(context)) {
                    FloatWindowManager.getInstance().show(context);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            FloatWindowManager.getInstance().show(context);
        }

        // 显示公告
        ArrayList<NoticeInfo> noticeList = UserHelper.getNotices();
        // A null or empty notice list shows nothing.
        if (noticeList != null && noticeList.size() > 0) {
            DialogManager.getInstance().showNotices(context, noticeList);
        }
        AccountService.getInstance().afterLogin(context, null);
        AccountService.getInstance().initAfterLogin(context);

        // 开启系统定时器
        if (UserHelper.isRealNameEnabled()) {
            SystemTimerReceiver.start(context);
        }
    }

    /**
     * Calls back with 1 when neither the user nor the privacy protocol needs re-reading, and also
     * when the check request itself fails, so a failed check does not block login. When either
     * flag is set, the protocol dialog's own result code is passed on unchanged; loginWithPassword
     * treats any code other than 1 as refusal.
     */
    public void checkProtocolPopup(final Context context, String account, final ActionCallBack callback) {

        new ProtocolPopupRequest(context).check(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1) {
                	Log.d("userProtocolPopUp", "result="+data.toString());
                    UserProtocolPopInfo userProtocolPopInfo = (UserProtocolPopInfo) data;
                    // 判断协议是否更新
                    if (!userProtocolPopInfo.getUser_protocol_pop() && !userProtocolPopInfo.getPrivacy_protocol_pop()) {
                        callback.onActionResult(1, null);
                        Log.d("userProtocolPopUp", "无需更新协议弹窗");
                    } else {
                        //动态显示需要阅读的协议
                        DialogManager.getInstance().showProtocolDialog(context, userProtocolPopInfo, new ActionCallBack() {
                            @Override
                            public void onActionResult(int resultCode, Object data) {
                                callback.onActionResult(resultCode, data);
                            }
                        });
                    }
                } else {
                    callback.onActionResult(1, null);
                }
            }
        }, account);
    }
}
