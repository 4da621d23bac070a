/*
 * Stand-in for the outside ad-conversion service: it sends nothing anywhere. init answers the
 * configured lifecycle callback with onInitSuccess and, as the service does, the launch and
 * play-session events the config asks for; ConvertReportHelper answers each event with
 * onEventSendSuccess and a new request id.
 */
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;

import java.util.UUID;

public final class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();
    private BDConvertConfig config;

    private BDConvert() {
    }

    public void init(Context context, BDConvertConfig config, Activity activity) {
        this.config = config;
        BDConvertLifecycleCallback callback = config.getLifecycleCallback();
        if (callback != null) {
            callback.onInitSuccess();
        }
        if (config.isAutoSendLaunchEvent()) {
            sent("launch_app3");
        }
        if (config.isPlaySessionEnable()) {
            sent("play_session");
        }
    }

    /**
     * Tells the lifecycle callback that an event went out.
     */
    public void sent(String event) {
        if (config != null && config.getLifecycleCallback() != null) {
            config.getLifecycleCallback().onEventSendSuccess(event, UUID.randomUUID().toString());
        }
    }
}
