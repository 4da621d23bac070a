/*
 * Stand-in for the outside ad-conversion service's lifecycle callback (see BDConvert).
 */
package com.bytedance.ads.convert.callback;

public interface BDConvertLifecycleCallback {
    void onInitSuccess();

    void onInitFailure(int reason, Throwable throwable);

    void onEventSendSuccess(String event, String requestId);

    void onEventSendFailure(String event, int reason, String requestId, Throwable throwable);

    void onOtherError(int reason, Throwable throwable);
}
