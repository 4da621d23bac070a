package com.norlatro.layout.dialog.afterlogin;

import android.text.TextUtils;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.d.SdkSettings;
import com.norlatro.layout.f.DialogManager;
import com.norlatro.layout.f.PayCallbackHolder;

/**
 * On success payment continues, unless the current user has no bound phone.
 */
class NoticeListDialog$6 implements ActionCallBack {

    final NoticeListDialog this$0;

    NoticeListDialog$6(final NoticeListDialog this$0) {
        this.this$0 = this$0;
    }

    public void onActionResult(final int code, Object result) {
        if (code == 1) {
            // Null user info skips the phone check and continues to payment.
            if (SdkSettings.getUserInfo() != null && TextUtils.isEmpty(SdkSettings.getUserInfo().getBindingPhone())) {
                NoticeListDialog.showBindPhoneTip(this.this$0);
            } else {
                NoticeListDialog.continuePay(this.this$0);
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
