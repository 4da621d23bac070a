package com.norlatro.layout.base;

import android.content.Context;

import com.norlatro.layout.callback.function.RequestCallBack;

/**
 * A background request of the account, real-name and red-dot calls.
 */
public class AsyncRequestTask extends RequestTask {
    public AsyncRequestTask(Context context, RequestCallBack callBack) {
        super(context, callBack);
    }
}
