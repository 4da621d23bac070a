package com.norlatro.layout.dialog.afterlogin;

import android.content.DialogInterface;

import com.norlatro.layout.f.DialogManager;

class NoticeListDialog$7 implements DialogInterface.OnDismissListener {

    final NoticeListDialog this$0;

    NoticeListDialog$7(final NoticeListDialog this$0) {
        this.this$0 = this$0;
    }

    /**
     * However the tip closes, DialogManager is notified first and then payment continues.
     */
    public void onDismiss(final DialogInterface dialogInterface) {
        DialogManager.getInstance().onTipDismiss();
        NoticeListDialog.continuePay(this.this$0);
    }
}
