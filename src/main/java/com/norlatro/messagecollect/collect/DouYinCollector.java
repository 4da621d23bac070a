/*
 * Reports app events to the ByteDance conversion SDK and mirrors each outcome to CollectManager.
 * init passes straight to initCollect, which builds a BDConvertConfig with automatic launch
 * events, logging, play sessions and OAID enabled, attaches a lifecycle callback and starts
 * BDConvert. The callback and the register, login and purchase methods turn each result into a
 * type string plus JSON text and pass them to tfLog, which hands them to CollectManager.setMapData
 * on a new thread. Role, logout and purchase data also go to ConvertReportHelper, while the stay,
 * order, pause and resume hooks do nothing here.
 */
package com.norlatro.messagecollect.collect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.norlatro.messagecollect.CollectManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYinCollector implements CollectInterface {

    private static final String TAG = "motitor_sdk";
    private boolean isInit = false;
    private String juLiangAppId = null;

    @Override
    public void onAppCreate(Application application) {
        Log.d(TAG, "TT onAppCreate");
    }

    @Override
    public void init(Context context, String appId, String eventParams, String ext) {
        initCollect(context, appId, eventParams, ext);
    }

    /**
     * The context must be an Activity, because it is cast for BDConvert.INSTANCE.init and any
     * other type throws ClassCastException; the init_request entry carries the caller's
     * eventParams and ext unchanged.
     */
    public void initCollect(Context context, String appId, String eventParams, String ext) {
        Log.d(TAG, "TT initCollect");

        // 创建配置项 config
        BDConvertConfig config = new BDConvertConfig();
// 设置是否自动发起激活相关事件回传
        config.setAutoSendLaunchEvent(true);
// 是否开启日志
        config.setEnableLog(true);
// 是否开启play_session事件
        config.setPlaySessionEnable(true);
// 设置是否开启OAID的获取
        config.setEnableOAID(true);
// 转化参数监听器
        config.setLifecycleCallback(new BDConvertLifecycleCallback() {

            public void onInitSuccess() {
                tfLog("init_success", "", "");
                Log.d(TAG, "onInitSuccess");
            }

            @Override
            public void onInitFailure(int reason, Throwable throwable) {

                // Failure details are sent as JSON text with reason and error_msg, and a null
                // throwable gives an empty error_msg instead of a NullPointerException.
                JSONObject mapData = new JSONObject();
                try {
                    mapData.put("reason", reason);
                    mapData.put("error_msg", throwable != null ? throwable.getMessage() : "");
                    tfLog("init_failure", mapData.toString(), "");
                } catch (JSONException e) {
                    Log.e(TAG, "onInitFailure: " + reason + "," + e.getMessage());
                }
                Log.e(TAG, "onInitFailure: " + reason, throwable);
            }

            @Override
            public void onEventSendSuccess(String event, String id) {
                Log.d(TAG, "onEventSendSuccess: " + event + "-" + id);
                // These routine session and launch sends are only logged and never reach tfLog, so
                // they create no thread and no CollectManager entry per send.
                if ("play_session".equals(event) || "session_sync".equals(event) || "launch_app3".equals(event) || "launch_app2".equals(event)) {
                    return;
                }
                JSONObject mapData = new JSONObject();
                try {
                    mapData.put("event_name", event);
                    mapData.put("request_id", id);
                    tfLog("event_send_success", mapData.toString(), "");
                } catch (JSONException e) {
                    Log.e(TAG, "onEventSendSuccess: " + event + "-" + id + "," + e.getMessage());
                }
            }

            @Override
            public void onEventSendFailure(String event, int reason, String id, Throwable throwable) {
                // On a JSONException the entry is not sent and only the log records it; the final
                // Log.e runs in both cases with the throwable's stack.
                JSONObject mapData = new JSONObject();
                try {
                    mapData.put("event_name", event);
                    mapData.put("reason", reason);
                    mapData.put("request_id", id);
                    mapData.put("error_msg", throwable != null ? throwable.getMessage() : "");
                    tfLog("event_send_failure", mapData.toString(), "");
                } catch (JSONException e) {
                    Log.e(TAG, "onEventSendFailure:" + event + "-" + id + "," + e.getMessage());
                }
                Log.e(TAG, "onEventSendFailure: " + event + "-" + reason + " " + id, throwable);
            }

            @Override
            public void onOtherError(int reason, Throwable throwable) {
                Log.e(TAG, "onOtherError: " + reason, throwable);
                JSONObject mapData = new JSONObject();
                try {
                    mapData.put("reason", reason);
                    mapData.put("error_msg", throwable != null ? throwable.getMessage() : "");
                    tfLog("other_error", mapData.toString(), "");
                } catch (JSONException e) {
                    Log.e(TAG, "onOtherError: " + e.getMessage());
                }
            }
        });

// 使用config完成初始化
        BDConvert.INSTANCE.init(context, config, ((Activity) context));
        tfLog("init_request", eventParams, ext);

    }

    @Override
    public void setUserUniqueID(String openId) {
        try {
            Log.d(TAG, "TT setUserUniqueID");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The catch of Throwable also covers Errors such as a missing SDK class, so a failure here
     * stays inside this method.
     */
    @Override
    public void onEventRegister(String type, boolean success) {
        try {
            ConvertReportHelper.INSTANCE.onEventRegister(type, success);
            Log.d(TAG, "TT onEventRegister");
            tfLog("register_request", "", "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "TT onEventRegister err:" + e.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventLogin(String type, boolean success) {
        try {
            // If the put fails, the login event is still sent with an empty object.
            JSONObject mapData = new JSONObject();
            try {
                mapData.put("loginType", type);
            } catch (JSONException e) {
                Log.d(TAG, "TT onEventLogin err:" + e.getMessage());
            }
            ConvertReportHelper.INSTANCE.onEventV3("login", mapData);
            Log.d(TAG, "TT onEventLogin");
            tfLog("login_request", "", "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "TT onEventLogin err:" + e.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventPurchase(String productType, String productName, String transid, int quantity, String superCurrency, boolean success, int currencyAmount, String mapData) {
        // A failed purchase returns before any SDK call or log entry.
        if (!success) {
            return;
        }
        try {
            JSONObject extLog;
            try {
                // 未传值时使用默认值
                if (TextUtils.isEmpty(productType)) {
                    productType = "gift";
                }
                if (TextUtils.isEmpty(productName)) {
                    productName = "flower";
                }
                if (TextUtils.isEmpty(transid)) {
                    transid = "008";
                }
                if (TextUtils.isEmpty(superCurrency)) {
                    superCurrency = "wechat";
                }
                // A non-positive amount becomes 2, so currencyAmount 0 is reported as 2; quantity
                // is passed as given.
                if (currencyAmount < 1) {
                    currencyAmount = 2;
                }
                Log.d(TAG, "TT onEventPurchase:" + productType + "," + productName + "," + transid + "," + quantity + "," + superCurrency + "," + success + "," + currencyAmount);
                // The currency is fixed to ¥; an exception from this call returns before the
                // purchase_request entry is built.
                ConvertReportHelper.INSTANCE.onEventPurchase(productType, productName, transid, quantity, superCurrency, "¥", success, currencyAmount);
                Log.d(TAG, "TT onEventPurchase");
                extLog = new JSONObject();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "TT onEventPurchase err:" + e.getMessage());
                return;
            }

            try {
                // The entry holds the values after defaulting, so it matches what
                // ConvertReportHelper received, and the caller's mapData string is passed through
                // as ext.
                extLog.put("productType", productType);
                extLog.put("productName", productName);
                extLog.put("productId", transid);
                extLog.put("productNum", quantity);
                extLog.put("payType", superCurrency);
                extLog.put("isSuccess", success);
                extLog.put("amount", currencyAmount);


                tfLog("purchase_request", extLog.toString(), mapData);
            } catch (Exception e) {
                Log.e(TAG, "purchaseCollect err:" + e.getMessage());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "TT onEventPurchase err2:" + e.getMessage());
        }
    }

    /**
     * The lifecycle, order, active and stay hooks from here to on30dayStay, and onRegisterClick,
     * have empty bodies, so this collector sends nothing for them.
     */
    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }


    @Override
    public void onOrderSubmit(int amount) {

    }

    @Override
    public void onAppActive(Context context) {

    }

    @Override
    public void on24hStay() {

    }

    @Override
    public void onNextDayStay() {

    }

    @Override
    public void on2dayStay() {

    }

    @Override
    public void on3dayStay() {

    }

    @Override
    public void on4dayStay() {

    }

    @Override
    public void on5dayStay() {

    }

    @Override
    public void on6dayStay() {

    }

    @Override
    public void onWeekStay() {

    }

    @Override
    public void on14dayStay() {

    }

    @Override
    public void on30dayStay() {

    }

    @Override
    public void submitRoleInfo(int type, String roleName, String roleLevel) {
        // Type 1 reports role creation with roleName. Type 2 sends game_addiction with the name and
        // the level. Any other type is ignored.
        if (type == 1) {
            ConvertReportHelper.INSTANCE.onCreateGameRoleEvent(roleName);
        } else if (type == 2) {
            JSONObject mapData = new JSONObject();
            try {
                mapData.put("roleType", type);
                mapData.put("roleName", roleName);
                mapData.put("roleLevel", roleLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ConvertReportHelper.INSTANCE.onEventV3("game_addiction", mapData);
        }
    }

    @Override
    public void onLogout() {
        // The logout event carries a single constant field; a JSONException leaves the object
        // empty, and the event is still sent.
        JSONObject mapData = new JSONObject();
        try {
            mapData.put("logout", "logout");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConvertReportHelper.INSTANCE.onEventV3("logout", mapData);
    }

    @Override
    public void onRegisterClick() {

    }

    /**
     * Each call starts its own thread, so entries reach CollectManager.setMapData off the calling
     * thread, with no guaranteed order between them.
     */
    public void tfLog(String type, String remark, String mapData) {
        new Thread() {
            public void run() {

                CollectManager.getInstance().setMapData(type, remark, mapData);
            }
        }.start();
    }
}
