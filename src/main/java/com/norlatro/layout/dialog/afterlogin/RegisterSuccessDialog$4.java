package com.norlatro.layout.dialog.afterlogin;

import android.view.View;

import com.norlatro.layout.manager.DialogManager;

/**
 * Confirm: stores the current code as the confirmed one and passes the address text and code to
 * the callback if there is one. It then closes the address dialog.
 */
class RegisterSuccessDialog$4 implements View.OnClickListener {
    final RegisterSuccessDialog dialog;

    RegisterSuccessDialog$4(RegisterSuccessDialog owner) {
        dialog = owner;
    }

    @Override
    public void onClick(View v) {
        RegisterSuccessDialog.setConfirmedCode(dialog, RegisterSuccessDialog.getCurrentCode(dialog));
        if (RegisterSuccessDialog.getCallback(dialog) != null) {
            RegisterSuccessDialog.getCallback(dialog).onSelectAddressResult(
                    RegisterSuccessDialog.getAddressText(dialog),
                    RegisterSuccessDialog.getConfirmedCode(dialog)
            );
        }
        DialogManager.getDefault().dismissAddressDialog();
    }
}
