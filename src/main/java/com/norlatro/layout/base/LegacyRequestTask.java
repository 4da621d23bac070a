package com.norlatro.layout.base;

import android.content.Context;

import com.norlatro.layout.callback.function.RequestCallBack;

/**
 * Deep-login task for the first version of the aggregate server.
 */
public class LegacyRequestTask extends RequestTask {
    public LegacyRequestTask(Context context, RequestCallBack callBack) {
        super(context, callBack);
    }
}
