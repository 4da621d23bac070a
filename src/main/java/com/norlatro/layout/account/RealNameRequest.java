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
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.network.ApiClient;
import com.pudding.toast.ToastUtils;

/**
 * Real-name check and phone binding in one request. Codes: 1 done (the logged-in user becomes
 * verified with that phone); 5 the session's token is not known; 2 with the server's outcome
 * "1".."4" (or null without an answer), after a toast.
 */
public class RealNameRequest {
    private final Context context;
    private AsyncRequestTask task;

    public RealNameRequest(Context context) {
        this.context = context;
    }

    public void submit(final ActionCallBack callback, final String name, final String idCard, final String phone,
                       final String code, final String userName) {
        cancel();
        task = new AsyncRequestTask(context, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ApiClient.realNameWithPhone(new TypeToken<ResultWrapper<String>>() {
                    }.getType(), name, idCard, phone, code, userName);
                } catch (Exception e) {
                    throw new RequestException("(MixSDK)实名认证失败，请稍后再试");
                }
            }

            @Override
            public void onSuccess(String msg, Object bean) {
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)实名认证成功" : msg);
                if (UserHelper.getUserInfo() != null) {
                    UserHelper.getUserInfo().setIsIdVerified("1");
                    UserHelper.getUserInfo().setBindingPhone(phone);
                }
                callback.onActionResult(1, null);
            }

            @Override
            public void onError(String msg, ResultWrapper mResultWrapper) {
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)实名认证失败，请稍后再试" : msg);
                if (mResultWrapper != null && "5".equals(mResultWrapper.getState())) {
                    callback.onActionResult(5, null);
                } else {
                    callback.onActionResult(2, mResultWrapper == null ? null : mResultWrapper.getData());
                }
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
