package com.norlatro.layout.base;

import android.content.Context;

import com.norlatro.layout.callback.function.RequestCallBack;

/**
 * Deep-login task while the aggregate server runs its second version (MixSDK.isV2JHState()).
 */
public class V2RequestTask extends RequestTask {
    public V2RequestTask(Context context, RequestCallBack callBack) {
        super(context, callBack);
    }
}
