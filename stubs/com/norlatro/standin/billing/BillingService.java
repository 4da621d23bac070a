/*
 * Stand-in for the pay channels' billing (the apps or pages that take the money). No payment can
 * be made here: every payment answers unpaid.
 */
package com.norlatro.standin.billing;

import android.app.Activity;

public final class BillingService {
    public interface Listener {
        void onResult(boolean paid, String message);
    }

    private BillingService() {
    }

    public static void pay(Activity activity, String payWay, String order, Listener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(false, "支付未完成");
            }
        });
    }
}
