package com.norlatro.layout.dialog.afterlogin;

import android.view.animation.Animation;

/**
 * Closes the dialog for real once its exit animation ends.
 */
class RegisterSuccessDialog$6 implements Animation.AnimationListener {
    final RegisterSuccessDialog dialog;

    RegisterSuccessDialog$6(RegisterSuccessDialog owner) {
        dialog = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        RegisterSuccessDialog.dismissNow(dialog);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
