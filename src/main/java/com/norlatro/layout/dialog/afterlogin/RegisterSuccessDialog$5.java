package com.norlatro.layout.dialog.afterlogin;

import android.view.View;

import com.norlatro.layout.manager.DialogManager;

/**
 * Cancel: closes the address dialog without calling any callback.
 */
class RegisterSuccessDialog$5 implements View.OnClickListener {
    final RegisterSuccessDialog dialog;

    RegisterSuccessDialog$5(RegisterSuccessDialog owner) {
        dialog = owner;
    }

    @Override
    public void onClick(View v) {
        DialogManager.getDefault().dismissAddressDialog();
    }
}
