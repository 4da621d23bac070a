package com.norlatro.layout.callback.function;

import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.bean.response.ResultWrapper;

/**
 * The steps of one background request: doInBackground runs off the main thread, the others on it.
 */
public interface RequestCallBack {
    void onPreExecute();

    ResultWrapper doInBackground() throws RequestException;

    void onSuccess(String msg, Object bean);

    /**
     * @param mResultWrapper the server's answer, or null when none was read
     */
    void onError(String msg, ResultWrapper mResultWrapper);
}
