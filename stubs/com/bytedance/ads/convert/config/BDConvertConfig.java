/*
 * Stand-in for the outside ad-conversion service's config (see BDConvert).
 */
package com.bytedance.ads.convert.config;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;

public class BDConvertConfig {
    private boolean autoSendLaunchEvent;
    private boolean playSessionEnable;
    private BDConvertLifecycleCallback lifecycleCallback;

    public void setAutoSendLaunchEvent(boolean autoSendLaunchEvent) {
        this.autoSendLaunchEvent = autoSendLaunchEvent;
    }

    public boolean isAutoSendLaunchEvent() {
        return autoSendLaunchEvent;
    }

    /**
     * Ignores its argument, while the real config uses it to turn the SDK's logging on or off.
     */
    public void setEnableLog(boolean enableLog) {
    }

    public void setPlaySessionEnable(boolean playSessionEnable) {
        this.playSessionEnable = playSessionEnable;
    }

    public boolean isPlaySessionEnable() {
        return playSessionEnable;
    }

    public void setEnableOAID(boolean enableOAID) {
    }

    public void setLifecycleCallback(BDConvertLifecycleCallback lifecycleCallback) {
        this.lifecycleCallback = lifecycleCallback;
    }

    public BDConvertLifecycleCallback getLifecycleCallback() {
        return lifecycleCallback;
    }
}
