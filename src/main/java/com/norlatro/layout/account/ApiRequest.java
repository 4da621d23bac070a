/*
 * Base class of the account requests. run wraps a Call in an AsyncRequestTask on the shared thread
 * pool, turns any IOException or RuntimeException from the call into one network-error message,
 * and maps the task's outcome to ActionCallBack codes 1 and 2. Each instance keeps only its latest
 * task, so run first cancels one that hasn't finished. Subclasses change what code 2 carries by
 * overriding errorData.
 */
package com.norlatro.layout.account;

import android.content.Context;
import android.os.AsyncTask;

import com.norlatro.layout.base.AsyncRequestTask;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;

import java.io.IOException;

/**
 * One server call at a time in the background: code 1 with the answer's data, else 2 with
 * {@link #errorData} (the server's message, or a network hint without an answer).
 */
public class ApiRequest {
    protected final Context context;
    /**
     * The latest task started by run, kept so that cancel can stop it; null before the first run.
     */
    private AsyncRequestTask task;

    public interface Call {
        ResultWrapper call() throws IOException;
    }

    public ApiRequest(Context context) {
        this.context = context;
    }

    /**
     * Hook for the data of code 2. The default passes the message on; LoginRequest and
     * RealNameRequest return the wrapper instead.
     */
    protected Object errorData(String msg, ResultWrapper wrapper) {
        return msg;
    }

    public void run(final ActionCallBack callback, final Call call) {
        // Cancels the previous task before it is replaced, since the field holds only one.
        cancel();
        task = new AsyncRequestTask(context, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return call.call();
                } catch (IOException | RuntimeException e) {
                    // Every I/O or runtime failure becomes this same hint, so code 2 carries this
                    // text whenever the server gave no answer.
                    throw new RequestException("(MixSDK)网络异常，请检查网络是否正常，稍后重试");
                }
            }

            @Override
            public void onSuccess(String msg, Object bean) {
                callback.onActionResult(1, bean);
            }

            @Override
            public void onError(String msg, ResultWrapper mResultWrapper) {
                callback.onActionResult(2, errorData(msg, mResultWrapper));
            }
        });
        // THREAD_POOL_EXECUTOR lets requests from different instances run at the same time,
        // whereas plain execute() queues all AsyncTasks on one serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancel() {
        // A finished task has nothing left to stop; a task still pending or running is told to
        // cancel.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
