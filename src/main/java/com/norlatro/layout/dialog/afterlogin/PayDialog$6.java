package com.norlatro.layout.dialog.afterlogin;

import android.text.TextUtils;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.manager.PayCallbackHolder;

/**
 * On success payment continues, unless the current user has no bound phone.
 */
class PayDialog$6 implements ActionCallBack {

    final PayDialog this$0;

    PayDialog$6(final PayDialog this$0) {
        this.this$0 = this$0;
    }

    public void onActionResult(final int code, Object result) {
        if (code == 1) {
            // Null user info skips the phone check and continues to payment.
            if (UserHelper.getUserInfo() != null && TextUtils.isEmpty(UserHelper.getUserInfo().getBindingPhone())) {
                PayDialog.showBindPhoneTip(this.this$0);
            } else {
                PayDialog.continuePay(this.this$0);
            }
        } else {
            // On failure the pay dialogs are closed and a cancel is reported, but only if a pay
            // callback is set.
            DialogManager.getInstance().dismissPayDialogs();
            if (PayCallbackHolder.getInstance().getPayCallback() != null) {
                PayCallbackHolder.getInstance().getPayCallback().onPayCancel();
            }
        }
    }
}
