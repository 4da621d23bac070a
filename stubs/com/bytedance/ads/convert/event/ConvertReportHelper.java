/*
 * Stand-in for the outside ad-conversion service's event calls (see BDConvert): each event is
 * answered as sent.
 */
package com.bytedance.ads.convert.event;

import com.bytedance.ads.convert.BDConvert;

import org.json.JSONObject;

public final class ConvertReportHelper {
    public static final ConvertReportHelper INSTANCE = new ConvertReportHelper();

    private ConvertReportHelper() {
    }

    /**
     * Drops method and success, which the real helper sends with the event; a failed register
     * still counts as sent.
     */
    public void onEventRegister(String method, boolean success) {
        BDConvert.INSTANCE.sent("register");
    }

    public void onEventV3(String event, JSONObject params) {
        BDConvert.INSTANCE.sent(event);
    }

    public void onEventPurchase(String productType, String productName, String productId, int quantity,
                                String payType, String currency, boolean success, int amount) {
        BDConvert.INSTANCE.sent("purchase");
    }

    public void onCreateGameRoleEvent(String roleId) {
        BDConvert.INSTANCE.sent("create_gamerole");
    }
}
