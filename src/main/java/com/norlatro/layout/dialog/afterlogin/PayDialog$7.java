package com.norlatro.layout.dialog.afterlogin;

import android.content.DialogInterface;

import com.norlatro.layout.manager.DialogManager;

class PayDialog$7 implements DialogInterface.OnDismissListener {

    final PayDialog this$0;

    PayDialog$7(final PayDialog this$0) {
        this.this$0 = this$0;
    }

    /**
     * However the tip closes, DialogManager is notified first and then payment continues.
     */
    public void onDismiss(final DialogInterface dialogInterface) {
        DialogManager.getInstance().onTipDismiss();
        PayDialog.continuePay(this.this$0);
    }
}
