/*
 * Keeps one minute-tick receiver registered for a login session and turns each tick into a
 * MixSDK.reportHeart call. The static instance field is set on registration and cleared on
 * unregistration, so start and registerReceiver register at most once until unregisterReceiver
 * runs. start also resets the session's real-name state, which setVerifiedData and onVerifyPending
 * update afterwards.
 */
package com.norlatro.layout.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norlatro.layout.bean.RealNameInfo;
import com.norlatro.layout.main.MixSDK;

/**
 * The anti-addiction timer: while registered, each minute's time tick reports the heartbeat of the
 * logged-in user.
 */
public class SystemTimerReceiver extends BroadcastReceiver {
    /**
     * Non-null exactly while the receiver is registered; hasRegisterReceiver reads it.
     */
    private static SystemTimerReceiver mSystemTimerReceiver;
    /**
     * What this session learnt of the user's real-name check.
     */
    private static RealNameInfo verifiedData;
    /**
     * True from onVerifyPending until setVerifiedData or the next start.
     */
    private static boolean verifyPending;

    public static boolean hasRegisterReceiver() {
        return mSystemTimerReceiver != null;
    }

    /**
     * Starts the timer for a new login session.
     */
    public static void start(Context context) {
        verifiedData = null;
        // Clears what an earlier session learnt before registering for the new one.
        verifyPending = false;
        registerReceiver(context);
    }

    public static void registerReceiver(Context context) {
        if (mSystemTimerReceiver == null) {
            // The application context keeps the registration alive after the calling activity
            // ends. The system sends time ticks once a minute, and only to receivers registered in
            // code like this.
            context.getApplicationContext().registerReceiver(mSystemTimerReceiver = new SystemTimerReceiver(),
                    new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    public static void unregisterReceiver(Context context) {
        if (mSystemTimerReceiver != null && context != null) {
            context.getApplicationContext().unregisterReceiver(mSystemTimerReceiver);
            // Cleared so that a later start registers again.
            mSystemTimerReceiver = null;
        }
    }

    public static void setVerifiedData(RealNameInfo data) {
        verifiedData = data;
        verifyPending = false;
    }

    public static void onVerifyPending() {
        verifyPending = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            MixSDK.reportHeart();
        }
    }
}
