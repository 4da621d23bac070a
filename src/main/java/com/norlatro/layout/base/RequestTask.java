package com.norlatro.layout.base;

import android.content.Context;
import android.os.AsyncTask;

import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.RequestCallBack;

/**
 * Runs a RequestCallBack on AsyncTask: an answer in state "1" goes to onSuccess with its result
 * (see {@link #successBean}), any other answer to onError with the wrapper, and a RequestException
 * to onError with its message and null. A cancelled task reports nothing.
 */
public class RequestTask extends AsyncTask<Void, Void, ResultWrapper> {
    protected final Context mContext;
    private final RequestCallBack callBack;
    private String errorMsg;
    private volatile boolean cancelled;

    public RequestTask(Context context, RequestCallBack callBack) {
        this.mContext = context;
        this.callBack = callBack;
    }

    /**
     * A response class of its own (such as DeepLoginResponse) carries its result in its fields and
     * is handed on itself; a plain ResultWrapper hands on its data, and without data it is an error.
     */
    static Object successBean(ResultWrapper wrapper) {
        return wrapper.getClass() == ResultWrapper.class ? wrapper.getData() : wrapper;
    }

    @Override
    protected void onPreExecute() {
        callBack.onPreExecute();
    }

    @Override
    protected ResultWrapper doInBackground(Void... voids) {
        try {
            return callBack.doInBackground();
        } catch (RequestException e) {
            errorMsg = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ResultWrapper wrapper) {
        if (cancelled) {
            return;
        }
        if (wrapper == null) {
            callBack.onError(errorMsg, null);
            return;
        }
        Object bean = successBean(wrapper);
        if ("1".equals(wrapper.getState()) && bean != null) {
            callBack.onSuccess(wrapper.getMsg(), bean);
        } else {
            callBack.onError(wrapper.getMsg(), wrapper);
        }
    }

    public void onCancel() {
        cancelled = true;
        cancel(true);
    }
}
