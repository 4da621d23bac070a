package com.norlatro.layout.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.account.ApiRequest;
import com.norlatro.layout.bean.PayOrder;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.response.SettingInfo;
import com.norlatro.layout.callback.LoginCallback;
import com.norlatro.layout.callback.PayCallback;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.CollectEvents;
import com.norlatro.layout.data.ConfigManager;
import com.norlatro.layout.data.LocalStorage;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.dialog.advert.AdvertDialog;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.manager.FloatWindowManager;
import com.norlatro.layout.manager.PayCallbackHolder;
import com.norlatro.layout.network.ApiClient;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.messagecollect.CollectManager;
import com.norlatro.messagecollect.CollectTimerReceiver;

import java.io.IOException;

/**
 * The SDK's entry point for the game.
 */
public class MixSDK {
    private static Context mContext;
    private static Activity mActivity;
    /**
     * The server's time at init and the elapsed-realtime clock at that moment.
     */
    private static long serverTime;
    private static long serverTimeElapsed;

    /**
     * CollectTimerReceiver creates one by reflection to read getNewTime.
     */
    public MixSDK() {
    }

    /**
     * Starts the SDK: keeps the game's activity and callbacks, asks the server for the init
     * settings and starts collection.
     */
    public static void init(Activity activity, LoginCallback loginCallback, PayCallback payCallback) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        PayCallbackHolder.getInstance().init(loginCallback, payCallback);
        CollectEvents.onlineServiceUrl = ConfigManager.getInstance().getString("ONLINE_SERVICE");
        CollectEvents.pfmPlatId = ConfigManager.getInstance().getString("PLAT_ID");
        CollectEvents.pfmGameId = ConfigManager.getInstance().getString("GAME_ID");
        CollectEvents.screenType = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? ScreenType.SCREEN_LAND : ScreenType.SCREEN_PORT;
        new ApiRequest(mContext).run(new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                if (code == 1) {
                    SettingInfo info = (SettingInfo) data;
                    UserHelper.setSettingInfo(info);
                    serverTime = info.getServerTime();
                    serverTimeElapsed = SystemClock.elapsedRealtime();
                } else {
                    Log.e("MixSDK", "init settings: " + data);
                }
            }
        }, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.getSettingInfo(new TypeToken<ResultWrapper<SettingInfo>>() {
                }.getType(), mContext.getPackageName());
            }
        });
        CollectManager.getInstance().init(activity, ConfigManager.getInstance().getString("COLLECT_APP_ID"),
                ConfigManager.getInstance().getString("BASE_URL") + "collect/report");
        CollectTimerReceiver.registerReceiver(mContext);
    }

    /**
     * Opens the account login dialog over the game, and the login advert.
     */
    public static void login(Activity activity) {
        mActivity = activity;
        UserHelper.backToLogin(activity);
        activity.startActivity(new Intent(activity, AdvertDialog.class));
    }

    /**
     * Opens the pay dialog for the game's order; the PayCallback hears when it ends unpaid.
     */
    public static void pay(Activity activity, PayOrder order) {
        DialogManager.getInstance().showPayDialog(activity, order);
    }

    public static Activity getLoginActivity() {
        return mActivity;
    }

    /**
     * Ends the session: the user is cleared, the float window and the timer stop, and the login
     * dialog opens again.
     */
    public static void logoutAccount() {
        UserHelper.setUser(null);
        UserHelper.setJuheUser(null);
        FloatWindowManager.getInstance().hide();
        SystemTimerReceiver.unregisterReceiver(mContext);
        LocalStorage.getInstance(mContext).saveBooleanKey(LocalStorage.KEY_LOGGED_IN, false);
        UserHelper.backToLogin(mActivity);
    }

    public static boolean isLogin() {
        return UserHelper.getUserInfo() != null;
    }

    /**
     * Tells the server the logged-in user is still playing.
     */
    public static void reportHeart() {
        final UserInfo user = UserHelper.getUserInfo();
        if (user == null) {
            return;
        }
        new ApiRequest(mContext).run(new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                if (code != 1) {
                    Log.w("MixSDK", "heartbeat: " + data);
                }
            }
        }, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.heart(new TypeToken<ResultWrapper<String>>() {
                }.getType(), user.getUserName(), user.getToken());
            }
        });
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * The server-corrected clock: the server's time at init plus the time elapsed since; 0 until
     * the server has answered.
     */
    public long getNewTime() {
        return serverTime == 0 ? 0 : serverTime + SystemClock.elapsedRealtime() - serverTimeElapsed;
    }

    /**
     * Whether the aggregate server runs its second version, which picks the deep-login task.
     */
    public static boolean isV2JHState() {
        return UserHelper.getSettingInfo().isV2JHState();
    }
}
