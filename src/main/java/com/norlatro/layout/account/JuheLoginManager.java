/*
 * Runs aggregate login as a chain: first register the platform account, then, if
 * SdkConfig.DEEP_LOGIN_ENABLED, call deep login with the new account's name and token. Each stage
 * runs on its own background task, and starting a stage cancels the previous unfinished task of
 * that kind. The two UserInfo fields carry results between stages, and the final callback receives
 * a map keyed by CHANNEL_KEY and, when deep login ran, JUHE_KEY. A failure at any stage reaches
 * the caller with that stage's state and data.
 */
package com.norlatro.layout.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.AsyncRequestTask;
import com.norlatro.layout.base.BaseManager;
import com.norlatro.layout.base.LegacyRequestTask;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.base.V2RequestTask;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.DeepLoginResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.network.ApiClient;
import com.norlatro.layout.util.AppUtil;
import com.norlatro.layout.util.DeviceInfoUtil;
import com.norlatro.layout.util.KeyboardUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 聚合登录管理：先平台，再聚合
 */
public class JuheLoginManager extends BaseManager {

	/**
	 * Map keys for the platform and aggregate UserInfo in a successful loginJuhe result.
	 */
	public static final String CHANNEL_KEY = "KEY_CHANNEL";
	public static final String JUHE_KEY = "KEY_JUHE";
	private AsyncRequestTask registerTask;
	private RequestTask deepLoginTask;
	/**
	 * Shared by the callbacks of one loginJuhe call and overwritten by the next, so overlapping
	 * logins share these fields.
	 */
	UserInfo channelUserInfo;
	UserInfo juheUserInfo;

	public JuheLoginManager(Context context) {
		super(context);
	}

	/**
	 * 聚合登录：先登录平台，后聚合
	 */
	public void loginJuhe(final String username, final String password, final String inviteCode,
						  final ActionCallBack callback) {

		// Built first but used only after registration succeeds with aggregate login enabled.
		ActionCallBack deepLoginCallback = new ActionCallBack() {
			@Override
			public void onActionResult(int state, Object data) {
				if(state == 1) {
					DeepLoginResponse response = (DeepLoginResponse) data;
					// A fresh UserInfo holds only the token, the user name and, when present, the
					// H5 speed config from the deep-login response.
					juheUserInfo = new UserInfo();
					juheUserInfo.setToken(response.getToken());
					juheUserInfo.setUserName(response.getUsername());
					if(response.getH5SpeedConfig() != null) {
						juheUserInfo.setH5SpeedConfig(response.getH5SpeedConfig());
					}

					Map<String, Object> hashMap = new HashMap<String, Object>();
					// channelUserInfo was set by the registration step before deepLogin started,
					// so both entries are filled here.
					hashMap.put(CHANNEL_KEY, channelUserInfo);
					hashMap.put(JUHE_KEY, juheUserInfo);
					callback.onActionResult(1, hashMap);

				}else {
					callback.onActionResult(state, data);
				}
			}
		};

		new AccountManager(mContext).register(username, password, inviteCode, new ActionCallBack() {

			@Override
			public void onActionResult(int state, Object data) {
				if (state == 1) {
					channelUserInfo = (UserInfo) data;
					// With aggregate login disabled the map holds only CHANNEL_KEY, so callers
					// must allow JUHE_KEY to be absent.
					if (SdkConfig.DEEP_LOGIN_ENABLED) {
						deepLogin(channelUserInfo.getUserName(), channelUserInfo.getToken(), deepLoginCallback);
					} else {
						Map<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put(CHANNEL_KEY, channelUserInfo);
						callback.onActionResult(1, hashMap);
					}
				} else {
					callback.onActionResult(state, data);
				}
			}
		});
	}

	private void registerAccount(final String username, final String password, final String inviteCode,
								 final ActionCallBack callback) {

		cancelRegisterTaskNow();

		registerTask = new AsyncRequestTask(mContext, new RequestCallBack() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public ResultWrapper<UserInfo> doInBackground() throws RequestException{
				try {
					Type type = new TypeToken<ResultWrapper<UserInfo>>() {
					}.getType();
					// An empty or null invite code selects plain registration.
					if (TextUtils.isEmpty(inviteCode)) {
						return ApiClient.register(type, username,
								password);
					} else {
						return ApiClient.registerWithInviteCode(type, username,
								password, inviteCode);					
					}
				} catch (Exception e) {
					// Any exception is replaced by a RequestException with a fixed message, and
					// the cause is dropped.
					throw new RequestException("注册异常，请检查网络是否正常，稍后重试！");
				}
			}

			@Override
			public void onSuccess(String msg, Object bean) {
				onRegisterSuccess(msg, (UserInfo) bean);
			}

			public void onRegisterSuccess(String msg, UserInfo bean) {
				callback.onActionResult(1, bean);

			}

			@Override
			public void onError(String msg, ResultWrapper mResultWrapper) {

				// Toast first, then code 2 with null; a blank message falls back to a network
				// hint.
				if (TextUtils.isEmpty(msg)) {
					ToastUtils.show("(MixSDK)注册异常，请检查网络是否正常，稍后重试！");
				} else {
					ToastUtils.show(msg);
				}
				callback.onActionResult(2, null);

			}
		});

		if (KeyboardUtils.canUseExecutor()) {
			registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			registerTask.execute();
		}
	}

	private void deepLogin(final String userName, final String token, final ActionCallBack callback ) {

		cancelDeepLoginTask();

		RequestCallBack callbackTask = new RequestCallBack() {

			@Override
			public ResultWrapper doInBackground() throws RequestException {
				return requestDeepLogin();
			}

			public DeepLoginResponse requestDeepLogin() throws RequestException {
				try {
					// Application info for this package from AppUtil is sent together with the
					// IMEI.
					return ApiClient.deepLoginWithAppInfo(DeepLoginResponse.class, userName,
							token, DeviceInfoUtil.getIMEI(mContext), AppUtil.getAppInfo(mContext, mContext.getPackageName()));
				} catch (Exception e) {
					throw new RequestException("注册异常，请检查网络是否正常，稍后重试！");
				}
			}

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(String msg, Object bean) {
				callback.onActionResult(1, bean);
			}

			@Override
			public void onError(String msg, ResultWrapper mResultWrapper) {
				if (TextUtils.isEmpty(msg)) {
					ToastUtils.show("(MixSDK)聚合登陆异常，请检查网络是否正常，稍后重试！");
				} else {
					ToastUtils.show(msg);
				}
				callback.onActionResult(2, null);
			}
		};

		// MixSDK.isV2JHState() picks the RequestTask subclass; both get the same RequestCallBack,
		// so only the task type differs.
		if (MixSDK.isV2JHState()){
			deepLoginTask = new V2RequestTask(mContext, callbackTask);
		}else {
			deepLoginTask = new LegacyRequestTask(mContext, callbackTask);
		}
		// Uses the shared thread pool when KeyboardUtils.canUseExecutor() allows it, else
		// execute().
		if (KeyboardUtils.canUseExecutor()) {
			deepLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			deepLoginTask.execute();
		}
	}

	/**
	 * Public cancel with the same check as cancelRegisterTaskNow, which registerAccount calls
	 * internally.
	 */
	public void cancelRegisterTask() {
		if (registerTask != null && registerTask.getStatus() != AsyncTask.Status.FINISHED) {
			registerTask.onCancel();
		}
	}

	private void cancelRegisterTaskNow() {
		if (registerTask != null && registerTask.getStatus() != AsyncTask.Status.FINISHED) {
			registerTask.onCancel();
		}
	}

	private void cancelDeepLoginTask() {
		if(deepLoginTask != null && deepLoginTask.getStatus() != AsyncTask.Status.FINISHED) {
			deepLoginTask.onCancel();
		}
	}

}
