package com.norlatro.layout.dialog.afterlogin;

import com.norlatro.layout.manager.DialogManager;

/**
 * Runnable that dismisses whatever dialog DialogManager currently shows.
 */
class RealNameDialog$2$1 implements Runnable {
    final RealNameDialog$2 owner;

    RealNameDialog$2$1(RealNameDialog$2 parent) {
        owner = parent;
    }

    @Override
    public void run() {
        DialogManager.getDefault().dismissCurrentDialog();
    }
}
