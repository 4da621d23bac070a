package com.norlatro.layout.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.account.AccountManager;
import com.norlatro.layout.account.ApiRequest;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.network.ApiClient;
import com.pudding.toast.ToastUtils;

import java.io.IOException;
import java.util.Map;

/**
 * The account calls of the login flow and of the session after it.
 */
public class AccountService {
    private static final AccountService INSTANCE = new AccountService();
    private ApiRequest tokenRequest;
    private ApiRequest statusCheck;
    private String tokenUserName = "";
    private String token = "";

    public static AccountService getInstance() {
        return INSTANCE;
    }

    /**
     * A fresh game token for the account: code 1 with it. The account and its token are kept for
     * {@link #checkLoginStatus}.
     */
    public void requestToken(Context context, final String userName, final String accessToken, final ActionCallBack callback) {
        cancelTokenRequest();
        tokenUserName = userName;
        token = "";
        tokenRequest = new ApiRequest(context);
        tokenRequest.run(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1) {
                    token = (String) data;
                }
                callback.onActionResult(resultCode, data);
            }
        }, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.requestToken(new TypeToken<ResultWrapper<String>>() {
                }.getType(), userName, accessToken);
            }
        });
    }

    public void cancelTokenRequest() {
        if (tokenRequest != null) {
            tokenRequest.cancel();
        }
    }

    /**
     * Whether the server has blocked the account whose token {@link #requestToken} fetched last:
     * code 1 (after a toast of its message) when it has, which ends the login; 2 otherwise.
     */
    public void checkLoginStatus(Context context, final ActionCallBack callback) {
        cancelStatusCheck();
        final String userName = tokenUserName;
        final String userToken = token;
        statusCheck = new ApiRequest(context);
        statusCheck.run(new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                boolean blocked = code == 1 && "1".equals(((Map<?, ?>) data).get("blocked"));
                if (blocked) {
                    ToastUtils.show(String.valueOf(((Map<?, ?>) data).get("reason")));
                }
                callback.onActionResult(blocked ? 1 : 2, null);
            }
        }, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.loginStatus(new TypeToken<ResultWrapper<Map<String, String>>>() {
                }.getType(), userName, userToken);
            }
        });
    }

    public void cancelStatusCheck() {
        if (statusCheck != null) {
            statusCheck.cancel();
        }
    }

    /**
     * Fetches what the session shows after login (the float window's settings and buttons) into
     * UserHelper; then callback, when given, gets the result.
     */
    public void afterLogin(Context context, final ActionCallBack callback) {
        final UserInfo user = UserHelper.getUserInfo();
        new ApiRequest(context).run(new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                if (code == 1) {
                    UserHelper.setFloatInfo((FloatInfoResponse) data);
                }
                if (callback != null) {
                    callback.onActionResult(code, data);
                }
            }
        }, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.afterLogin(new TypeToken<ResultWrapper<FloatInfoResponse>>() {
                }.getType(), user.getUserName(), user.getToken());
            }
        });
    }

    /**
     * Reads the user's unread messages (the red dot of the "message" channel) for the float window.
     */
    public void initAfterLogin(Context context) {
        new AccountManager(context).updateRedDotState(new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                Object unread = code == 1 ? ((Map<?, ?>) data).get("unread") : null;
                PointVisibilityManager.getInstance().setCount(unread == null ? 0 : Integer.parseInt(unread.toString()));
            }
        }, UserHelper.getUserInfo().getUserName(), "message");
    }
}
