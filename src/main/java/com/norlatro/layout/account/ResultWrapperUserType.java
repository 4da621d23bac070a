/*
 * TypeToken for the raw ResultWrapper type that also holds a RequestCallBack in callback, set
 * once at construction.
 */
package com.norlatro.layout.account;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.RequestCallBack;

class ResultWrapperUserType extends TypeToken<ResultWrapper> {
    final RequestCallBack callback;

    ResultWrapperUserType(RequestCallBack requestCallBack) {
        this.callback = requestCallBack;
    }
}
