package com.norlatro.layout.dialog.afterlogin;

import android.view.View;

import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.TipDialog;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.data.UserHelper;

/**
 * Callback for the user info fetched before paying. It branches on the isIdVerified value.
 */
class PayDialog$5 implements ActionCallBack {

    final PayDialog this$0;

    PayDialog$5(final PayDialog this$0) {
        this.this$0 = this$0;
    }

    public void onActionResult(final int code, final Object result) {
        if (code == 1) {
            // Code 1 carries a UserInfo.
            final String isIdVerified = ((UserInfo) result).getIsIdVerified();
            // For "1", the timer receiver is registered when enabled and not yet registered, and
            // then payment continues.
            if ("1".equals(isIdVerified)) {
                if (!SystemTimerReceiver.hasRegisterReceiver() && UserHelper.isTimerEnabled()) {
                    SystemTimerReceiver.registerReceiver(MixSDK.getContext());
                }
                PayDialog.continuePay(this.this$0);
            } else if (!"0".equals(isIdVerified) && !"3".equals(isIdVerified)) {
                if (SystemTimerReceiver.hasRegisterReceiver()) {
                    SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
                }
                // The one-element array lets the click listener reach the dialog created in the
                // same expression.
                final TipDialog[] tipDialogHolder = new TipDialog[1];
                (tipDialogHolder[0] = new TipDialog(PayDialog.getDialogContext(this.this$0), "提示", "您当前实名认证尚未通过，无法发起支付", "", "知道了", null, new View.OnClickListener() {
                    public void onClick(final View view) {
                        tipDialogHolder[0].dismiss();
                        PayDialog.getPayCallBack(PayDialog$5.this.this$0).onActionResult(3, null);
                    }
                })).show();
            } else {
                // For "0" or "3", the timer is stopped and the tip leads to real-name verification
                // instead of ending.
                if (SystemTimerReceiver.hasRegisterReceiver()) {
                    SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
                }
                final TipDialog[] tipDialogHolder = new TipDialog[1];
                (tipDialogHolder[0] = new TipDialog(PayDialog.getActivityContext(this.this$0), "提示", "您需要完成实名认证才可以继续支付", "", "知道了", null, new View.OnClickListener() {
                    public void onClick(final View view) {
                        tipDialogHolder[0].dismiss();
                        PayDialog.showRealNameVerify(PayDialog$5.this.this$0);
                    }
                })).show();
            }
        } else {
            // If the fetch fails, the flow goes straight to real-name verification.
            PayDialog.showRealNameVerify(this.this$0);
        }
    }
}
