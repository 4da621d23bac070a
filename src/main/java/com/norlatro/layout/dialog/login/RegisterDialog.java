package com.norlatro.layout.dialog.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norlatro.layout.account.JuheLoginManager;
import com.norlatro.layout.base.BaseDialog2;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.manager.DialogManager;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;

/**
 * The register form: account, password and an optional invite code. A new account opens the
 * register-success dialog over the login form filled with it.
 */
public class RegisterDialog extends BaseDialog2 {
    public RegisterDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_register");
    }

    @Override
    public void onInitialize() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        final EditText accountEdit = (EditText) res.getWidgetView(mContentView, "mixsdk_register_et_account");
        final EditText passwordEdit = (EditText) res.getWidgetView(mContentView, "mixsdk_register_et_password");
        final EditText inviteEdit = (EditText) res.getWidgetView(mContentView, "mixsdk_register_et_invite");
        res.getWidgetView(mContentView, "mixsdk_register_iv_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UserHelper.backToLogin(mContext);
            }
        });
        res.getWidgetView(mContentView, "mixsdk_register_tv_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String account = accountEdit.getText().toString().trim();
                final String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.show("(MixSDK)请输入账号");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.show("(MixSDK)请输入密码");
                } else {
                    new JuheLoginManager(mContext).loginJuhe(account, password, inviteEdit.getText().toString().trim(),
                            new ActionCallBack() {
                                @Override
                                public void onActionResult(int code, Object data) {
                                    if (code == 1) {
                                        dismiss();
                                        UserHelper.showAccountLogin(mContext, account, password);
                                        DialogManager.getInstance().showRegisterSuccessDialog(mContext, account, password);
                                    }
                                }
                            });
                }
            }
        });
    }
}
