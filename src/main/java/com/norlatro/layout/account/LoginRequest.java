/*
 * The flow shared by the login kinds. Subclasses supply only login(), the server call with their
 * credential plus an optional verify token and scene, and request runs it through ApiRequest. The
 * outcome goes to a LoginResultCallback built from an AccountManager, the deep-login callback and
 * the caller's callback. When that stage succeeds with a DeepLoginResponse, the deep-login
 * callback pairs the manager's platform user with a user built from the response. On failure a
 * toast is shown first, then the whole ResultWrapper is handed on in place of a message.
 */
package com.norlatro.layout.account;

import android.content.Context;
import android.text.TextUtils;

import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.DeepLoginResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.pudding.toast.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

/**
 * A platform login: code 1 with a HashMap of the platform user under "KEY_CHANNEL" and, when
 * SdkConfig.DEEP_LOGIN_ENABLED, the aggregate user under "KEY_JUHE"; else 2 with the server's
 * answer (its inLimit asks for a verify step), after a toast of its message.
 */
public abstract class LoginRequest extends ApiRequest {
    protected final String account;

    protected LoginRequest(Context context, String account) {
        super(context);
        this.account = account;
    }

    /**
     * Runs on the background thread inside ApiRequest's Call; verifyToken and scene reach the
     * server call unchanged.
     */
    abstract ResultWrapper login(String verifyToken, String scene) throws IOException;

    @Override
    protected Object errorData(String msg, ResultWrapper wrapper) {
        // A null or empty message falls back to a general login-failure toast.
        ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)登录失败，请稍后重试" : msg);
        // The wrapper is passed on in place of the text, so the caller can read fields such as
        // inLimit.
        return wrapper;
    }

    public void request(final ActionCallBack callback, final String verifyToken, final String scene) {
        // A new AccountManager is made for each request. The same instance goes to
        // LoginResultCallback and is read below, so both stages share its userInfo.
        final AccountManager manager = new AccountManager(context);
        ActionCallBack deepLoginCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int state, Object data) {
                // Any non-success state from the deep-login stage is forwarded with its data
                // unchanged.
                if (state != 1) {
                    callback.onActionResult(state, data);
                    return;
                }
                DeepLoginResponse response = (DeepLoginResponse) data;
                UserInfo juheUser = new UserInfo();
                juheUser.setToken(response.getToken());
                juheUser.setUserName(response.getUsername());
                juheUser.setH5SpeedConfig(response.getH5SpeedConfig());
                // Both users go into one map under the JuheLoginManager keys, so the caller gets
                // the platform login and the aggregate login together.
                HashMap<String, UserInfo> users = new HashMap<>();
                users.put(JuheLoginManager.CHANNEL_KEY, manager.userInfo);
                users.put(JuheLoginManager.JUHE_KEY, juheUser);
                callback.onActionResult(1, users);
            }
        };
        run(new LoginResultCallback(manager, deepLoginCallback, callback), new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return login(verifyToken, scene);
            }
        });
    }
}
