/*
 * Submits a real-name check on a background AsyncRequestTask and turns the returned verification
 * status into toasts, dialogs, cached user state and an ActionCallBack code. Only the latest
 * request is kept in the task field. Callers receive 1 when verified, 2 on failure or rejection,
 * and 5 once the user closes the pending-review notice.
 */
package com.norlatro.layout.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.AsyncRequestTask;
import com.norlatro.layout.base.BaseManager;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.bean.RealNameInfo;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.dialog.TipDialog;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.network.ApiClient;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.util.KeyboardUtils;

import java.lang.reflect.Type;

public class RealNameAuthManager extends BaseManager{

	private AsyncRequestTask task;

	public RealNameAuthManager(Context context) {
		super(context);
	}
	
	/**
	 * 实名认证
	 * @param callback 认证结果回调
	 * @param realName 姓名
	 * @param identityCard 身份证号
	 */
	public void realNameVerify(final ActionCallBack callback ,final String realName,final String identityCard,final String userName) {
		
		// Cancels any unfinished earlier request before the field is overwritten and its reference
		// is lost.
		cancelVerifyTask();

		task = new AsyncRequestTask(mContext, new RequestCallBack() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public ResultWrapper doInBackground() throws RequestException{
				try {
					// The TypeToken keeps the generic argument, so the response body is parsed
					// into a RealNameVerifiedInfo that onSuccess can cast.
					Type type = new TypeToken<ResultWrapper<RealNameVerifiedInfo>>() {
					}.getType();					
					return ApiClient.realNameVerify(type, realName, identityCard, userName);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, parse errors included, becomes a RequestException with a
					// fixed message; the cause is only printed.
					throw new RequestException("(MixSDK)实名认证失败，请稍后再试");
				}
			}

			@Override
			public void onSuccess(String msg, Object bean) {
				onVerifyResult(msg,(RealNameVerifiedInfo) bean);
			}

			/**
			 * 认证结果：1认证成功；2认证中；0、3认证失败
			 */
			public void onVerifyResult(String msg, RealNameVerifiedInfo bean) {
				// Statuses "0" and "3" both mean failure; a status outside 0 to 3 matches no
				// branch, so no toast or callback follows.
				if("0".equals(bean.getIsIdVerified())||"3".equals(bean.getIsIdVerified())) {
					ToastUtils.show(TextUtils.isEmpty(msg)?"(MixSDK)实名认证失败，请稍后再试":msg);
					if(callback != null) {
						callback.onActionResult(2, bean);
					}
					if(MixSDK.isLogin()) {
						UserHelper.getUserInfo().setIsIdVerified(bean.getIsIdVerified());
						UserHelper.getUserInfo().setVerifiedData(null);
					}
				}else if("1".equals(bean.getIsIdVerified())) {
					ToastUtils.show(TextUtils.isEmpty(msg)?"(MixSDK)实名认证成功":msg);
					// On success the submitted name and ID go to SystemTimerReceiver, and
					// newInstance() of them goes to the logged-in user.
					RealNameInfo verifyData = new RealNameInfo();
					verifyData.setRealName(realName);
					verifyData.setIdentityCard(identityCard);
					SystemTimerReceiver.setVerifiedData(verifyData);
					
					if(MixSDK.isLogin()) {
						UserHelper.getUserInfo().setIsIdVerified("1");
						UserHelper.getUserInfo().setVerifiedData(verifyData.newInstance());
					}
					
					if(callback != null) {
						callback.onActionResult(1, msg);
					}
				}else if("2".equals(bean.getIsIdVerified())) {
					SystemTimerReceiver.onVerifyPending();
					if(MixSDK.isLogin()) {
						UserHelper.getUserInfo().setIsIdVerified("2");
					}
					
					// The one-element array lets the listener reach the dialog it is passed into,
					// which a local variable could not do inside its own initializer.
					TipDialog[] dialogHolder = {null};
					dialogHolder[0] = new TipDialog(mContext, "提示", "已提交实名认证信息，请等待认证结果~", "", "先玩一会", null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogHolder[0].dismiss();
							if(callback != null) {
								callback.onActionResult(5, msg);
							}
						}
					});
					dialogHolder[0].show();

				}
			}

			@Override
			public void onError(String msg, ResultWrapper mResultWrapper) {
				if(mResultWrapper == null ) {
					ToastUtils.show(TextUtils.isEmpty(msg)?"(MixSDK)实名认证失败，请稍后再试":msg);
					if(callback != null) {
						callback.onActionResult(2, null);
					}
				}else if("22".equals(mResultWrapper.getState())) {
					TipDialog[] dialogHolder = {null};
					dialogHolder[0] = new TipDialog(mContext, "提示", msg, "", "知道了", null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogHolder[0].dismiss();
							if(callback != null) {
								callback.onActionResult(2, "2");
							}
						}
					});
					dialogHolder[0].show();
				}else {
					ToastUtils.show(TextUtils.isEmpty(msg)?"(MixSDK)实名认证失败，请稍后再试":msg);
					if(callback != null) {
						// Data "1" marks server state 1; other failures give null.
						if("1".equals(mResultWrapper.getState())) {
							callback.onActionResult(2, "1");
						}else {
							callback.onActionResult(2, null);
						}
					}
				}
			}
		});

		// Runs on AsyncTask's shared thread pool when allowed, otherwise through execute(), which
		// uses AsyncTask's default executor.
		if (KeyboardUtils.canUseExecutor()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}
	
	/**
	 * 取消身份验证任务
	 */
	public void cancelVerifyTask() {
		if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}
}
