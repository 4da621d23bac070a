/*
 * A minimal host activity. onCreate shows a status TextView, then passes itself to MixSDK.init as
 * context, login callback and pay callback before asking for the login. The callbacks record each
 * outcome in public fields that the test polls, and they update the status text.
 */
package com.norlatro.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.LoginCallback;
import com.norlatro.layout.callback.PayCallback;
import com.norlatro.layout.main.MixSDK;

/**
 * The host game: starts the SDK and opens its login; what the SDK tells it shows on its screen.
 */
public class GameActivity extends Activity implements LoginCallback, PayCallback {
    /**
     * Null until onLoginSuccess runs; ExampleHost waits for it to become non-null.
     */
    public UserInfo loggedIn;
    /**
     * Counts the calls to onLoginCancel; nothing else changes on a cancel.
     */
    public int cancelledLogins;
    public int cancelledPays;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setText("游戏：未登录");
        setContentView(status);
        MixSDK.init(this, this, this);
        MixSDK.login(this);
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        loggedIn = userInfo;
        status.setText("游戏：" + userInfo.getUserName() + " 已登录");
    }

    @Override
    public void onLoginCancel() {
        cancelledLogins++;
    }

    @Override
    public void onPayCancel() {
        cancelledPays++;
        status.setText("游戏：支付未完成");
    }
}
