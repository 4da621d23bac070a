package com.norlatro.layout.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.AsyncRequestTask;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.network.ApiClient;
import com.pudding.toast.ToastUtils;

/**
 * Asks the server to send an SMS code to a phone: 1 when sent, 2 (after a toast) when not.
 */
public class SmsCodeRequest {
    private final Context context;
    private AsyncRequestTask task;

    public SmsCodeRequest(Context context) {
        this.context = context;
    }

    /**
     * @param checkBound refuse a phone that is bound to another account
     */
    public void sendCode(final String phone, final String userName, final boolean checkBound, final ActionCallBack callback) {
        cancel();
        task = new AsyncRequestTask(context, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ApiClient.sendSmsCode(new TypeToken<ResultWrapper<String>>() {
                    }.getType(), phone, userName, checkBound);
                } catch (Exception e) {
                    throw new RequestException("(MixSDK)验证码发送失败，请稍后重试");
                }
            }

            @Override
            public void onSuccess(String msg, Object bean) {
                ToastUtils.show("(MixSDK)验证码已发送");
                callback.onActionResult(1, null);
            }

            @Override
            public void onError(String msg, ResultWrapper mResultWrapper) {
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)验证码发送失败，请稍后重试" : msg);
                callback.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancel() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
