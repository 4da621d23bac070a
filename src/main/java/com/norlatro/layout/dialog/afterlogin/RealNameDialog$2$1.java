package com.norlatro.layout.dialog.afterlogin;

import com.norlatro.layout.manager.DialogManager;

/**
 * Runnable that dismisses whatever dialog DialogManager currently shows.
 */
class RealNameDialog$2$1 implements Runnable {
    final RealNameDialog owner;

    RealNameDialog$2$1(RealNameDialog parent) {
        owner = parent;
    }

    @Override
    public void run() {
        DialogManager.getInstance().dismissDialog();
    }
}
