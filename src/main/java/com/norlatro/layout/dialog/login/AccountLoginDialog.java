/*
 * Shows a non-cancelable login form prefilled with the account and password it was given. Login
 * hands the account (trimmed), the password (untrimmed) and the protocol box's state to a new
 * LoginManager. Register asks DialogManager to hide the login dialog and then opens a
 * RegisterDialog on the same context.
 */
package com.norlatro.layout.dialog.login;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norlatro.layout.base.BaseDialog2;
import com.norlatro.layout.login.LoginManager;
import com.norlatro.layout.manager.DialogManager;
import com.pudding.resloader.ReflectResource;

/**
 * The account login form: account, password, the protocol check box, login, and the entry to
 * registration.
 */
public class AccountLoginDialog extends BaseDialog2 {
    private final String account;
    private final String password;
    /**
     * Public, and null until onInitialize assigns them from the layout.
     */
    public EditText accountEdit;
    public EditText passwordEdit;

    public AccountLoginDialog(Context context, String account, String password) {
        super(context);
        setCancelable(false);
        this.account = account;
        this.password = password;
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_account_login");
    }

    @Override
    public void onInitialize() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        accountEdit = (EditText) res.getWidgetView(mContentView, "mixsdk_login_et_account");
        passwordEdit = (EditText) res.getWidgetView(mContentView, "mixsdk_login_et_password");
        final CheckBox protocol = (CheckBox) res.getWidgetView(mContentView, "mixsdk_login_cb_protocol");
        // Prefills happen once, when the view is initialized; a null account or password leaves
        // the field empty.
        accountEdit.setText(account);
        passwordEdit.setText(password);
        res.getWidgetView(mContentView, "mixsdk_login_tv_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed, so spaces in the password are kept; the protocol
                // state is passed on, not checked here.
                new LoginManager()
                        .loginWithPassword(mContext, accountEdit.getText().toString().trim(), passwordEdit.getText().toString(),
                                protocol.isChecked());
            }
        });
        res.getWidgetView(mContentView, "mixsdk_login_tv_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().hideLoginDialog();
                new RegisterDialog(mContext).show();
            }
        });
    }
}
