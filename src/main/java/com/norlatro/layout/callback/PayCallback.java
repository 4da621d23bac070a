package com.norlatro.layout.callback;

/**
 * The game's pay callback, given to MixSDK.init.
 */
public interface PayCallback {
    void onPayCancel();
}
