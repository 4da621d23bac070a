/*
 * Declares the callbacks one event collector receives: application creation, and init with an app
 * id and parameter strings; the user's id; register, login and purchase results; activity resume
 * and pause; order submission and app activation; stay milestones from 24 hours to 30 days; role
 * info; logout; and register clicks. Each method returns nothing, so an implementation reports
 * nothing back to its caller.
 */
package com.norlatro.messagecollect.collect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * One collector of the SDK's events (an ad-conversion service).
 */
public interface CollectInterface {
    void onAppCreate(Application application);

    void init(Context context, String appId, String eventParams, String ext);

    void setUserUniqueID(String openId);

    void onEventRegister(String type, boolean success);

    void onEventLogin(String type, boolean success);

    void onEventPurchase(String productType, String productName, String transid, int quantity, String currency,
                         boolean success, int amount, String mapData);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onOrderSubmit(int amount);

    void onAppActive(Context context);

    void on24hStay();

    void onNextDayStay();

    void on2dayStay();

    void on3dayStay();

    void on4dayStay();

    void on5dayStay();

    void on6dayStay();

    void onWeekStay();

    void on14dayStay();

    void on30dayStay();

    void submitRoleInfo(int type, String roleName, String roleLevel);

    void onLogout();

    void onRegisterClick();
}
