/*
 * Binds a phone number to the given user through an SMS code. The get-code button validates the
 * phone, starts a countdown and sends the code request, and it stops the countdown on any result
 * other than 1. Confirm validates the phone and then the code, and it runs the bind call. On
 * success it stores the phone on the user object, dismisses the dialog and reports 1. The close
 * icon dismisses the dialog and reports 3.
 */
package com.norlatro.layout.dialog.login;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.account.ApiRequest;
import com.norlatro.layout.account.SmsCodeRequest;
import com.norlatro.layout.base.BaseDialog2;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.network.ApiClient;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.widget.TimeTextView;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;

import java.io.IOException;

/**
 * Binds a phone to the account with an SMS code: the callback gets 1 once bound, 3 when closed.
 */
public class BindPhoneDialog extends BaseDialog2 {
    private final UserInfo user;
    private final ActionCallBack callback;
    /**
     * Both request helpers are built once per dialog with the constructor's context and reused on
     * every click.
     */
    private final SmsCodeRequest smsRequest;
    private final ApiRequest bindRequest;

    public BindPhoneDialog(Context context, UserInfo user, boolean cancelable, ActionCallBack callback) {
        super(context);
        setCancelable(cancelable);
        this.user = user;
        this.callback = callback;
        smsRequest = new SmsCodeRequest(context);
        bindRequest = new ApiRequest(context);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_bind_phone");
    }

    @Override
    public void onInitialize() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        final EditText phoneEdit = (EditText) res.getWidgetView(mContentView, "mixsdk_bindphone_et_phone");
        final EditText codeEdit = (EditText) res.getWidgetView(mContentView, "mixsdk_bindphone_et_code");
        final TimeTextView getCode = (TimeTextView) res.getWidgetView(mContentView, "mixsdk_bindphone_tv_get_code");
        res.getWidgetView(mContentView, "mixsdk_bindphone_iv_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onActionResult(3, null);
            }
        });
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid phone stops here, before the countdown starts or any request is made.
                if (!ValidateUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                    ToastUtils.show("(MixSDK)请输入正确的手机号");
                    return;
                }
                // The countdown starts before the result is known; any code other than 1 stops it,
                // so the user can request again.
                getCode.starRun();
                smsRequest.sendCode(phoneEdit.getText().toString(), user.getUserName(), true, new ActionCallBack() {
                    @Override
                    public void onActionResult(int code, Object data) {
                        if (code != 1) {
                            getCode.stopRun();
                        }
                    }
                });
            }
        });
        res.getWidgetView(mContentView, "mixsdk_bindphone_tv_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneEdit.getText().toString();
                // An invalid phone picks the phone message; otherwise the code check's text is
                // used, and an empty string means the code passed. For example, a valid phone
                // whose code check returns "" goes on to the bind request.
                String tip = ValidateUtils.isPhoneNumber(phone) ? ValidateUtils.checkVerifyCode(codeEdit.getText().toString())
                        : "(MixSDK)请输入正确的手机号";
                if (!tip.isEmpty()) {
                    ToastUtils.show(tip);
                    return;
                }
                bindRequest.run(new ActionCallBack() {
                    @Override
                    public void onActionResult(int code, Object data) {
                        if (code == 1) {
                            // The phone is stored on the local user object only after the server
                            // reports success, then the dialog closes, and only then is the caller
                            // told with 1.
                            user.setBindingPhone(phone);
                            dismiss();
                            callback.onActionResult(1, null);
                        } else {
                            // On failure the dialog stays open and shows the returned data as
                            // text, so the user can correct the input and retry.
                            ToastUtils.show(String.valueOf(data));
                        }
                    }
                }, new ApiRequest.Call() {
                    @Override
                    public ResultWrapper call() throws IOException {
                        // The phone is the value checked at click time, but the code is read again
                        // from its field when the call runs.
                        return ApiClient.bindPhone(new TypeToken<ResultWrapper<String>>() {
                        }.getType(), user.getUserName(), phone, codeEdit.getText().toString());
                    }
                });
            }
        });
    }
}
