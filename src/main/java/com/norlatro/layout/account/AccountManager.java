/*
 * Reads or updates a user's red-dot state on a channel through one background request at a time,
 * reporting 1 with the parsed wrapper on success and 2 with null on any failure.
 */
package com.norlatro.layout.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.AsyncRequestTask;
import com.norlatro.layout.base.BaseManager;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.network.ApiClient;

import java.lang.reflect.Type;

public class AccountManager extends BaseManager{
	AsyncRequestTask task;
	UserInfo userInfo;

	public AccountManager(Context context) {
		super(context);
	}

	/**
	 * Passes null for both extra arguments, so the request becomes a plain read of the current
	 * state.
	 */
	public void updateRedDotState(final ActionCallBack callback,final String username,final String channelID) {
		updateRedDotStateDetailed(callback,username, channelID,null,null);
	}

	public void updateRedDotStateDetailed(final ActionCallBack callback,final String username,final String channelID,
										  final String onlineStateParamsName,final String newRedDotState) {
		cancelTask();

		task  = new AsyncRequestTask(mContext, new RequestCallBack() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public ResultWrapper doInBackground() throws RequestException {

				try {
					Type type = new TypeToken<ResultWrapper>() {
					}.getType();
					// An empty or null newRedDotState selects the read call; any other value sends
					// onlineStateParamsName and the new state as an update.
					if (TextUtils.isEmpty(newRedDotState)) {
						return ApiClient.getRedDotState(type, username, channelID);
					}else{
						return ApiClient.updateRedDotState(type, username, channelID,onlineStateParamsName,newRedDotState);
					}
				} catch (Exception e) {
					if (SdkConfig.DEBUG) {
						e.printStackTrace();
					}
					throw new RequestException("红点信息状态修改失败");
				}
			}

			@Override
			public void onSuccess(String msg, Object bean) {
				// callback is used without a null check, so callers must always pass one.
				callback.onActionResult(1,bean);
			}

			@Override
			public void onError(String msg, ResultWrapper mResultWrapper) {
				callback.onActionResult(2,null);
			}
		});

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Registers the account, with the invite code when one is given; the result goes to callback
	 * and a register event to CollectManager.
	 */
	public void register(final String account, final String password, final String inviteCode, final ActionCallBack callback) {
		cancelTask();
		task = new AsyncRequestTask(mContext, new RegisterCallback(this, inviteCode, account, password, callback));
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Deep login of the given platform account; the result goes to callback.
	 */
	static void deepLogin(AccountManager manager, String userName, String token, ActionCallBack callback) {
		new AsyncRequestTask(manager.mContext, new DeepLoginCallback(manager, userName, token, callback))
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void cancelTask() {
		// Only tasks not yet FINISHED are cancelled; a finished or absent task is left alone.
		if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}

}
