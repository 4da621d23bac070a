package com.norlatro.layout.manager;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.dialog.afterlogin.RealNameBindDialog;
import com.norlatro.layout.dialog.afterlogin.RealNameDialog;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;

/**
 * Opens and closes the SDK's dialogs; at most one of each kind is open.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private Dialog loadingDialog;
    private RealNameDialog realNameDialog;
    private RealNameBindDialog realNameBindDialog;
    /**
     * The dialog opened last, which dismissDialog closes.
     */
    private Dialog currentDialog;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private <T extends Dialog> T show(T dialog) {
        dialog.show();
        currentDialog = dialog;
        return dialog;
    }

    public Dialog showLoadingDialog(Context context, String message) {
        dismissLoadingDialog();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        ReflectResource res = ReflectResource.getInstance(context);
        android.view.View view = res.getLayoutView("mixsdk_dialog_loading");
        ((TextView) res.getWidgetView(view, "mixsdk_loading_tv_message")).setText(message);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        loadingDialog = dialog;
        dialog.show();
        return dialog;
    }

    public void dismissLoadingDialog() {
        dismiss(loadingDialog);
        loadingDialog = null;
    }

    public void showRealNameDialog(Context context, boolean cancelable, int type, String userName, ActionCallBack callback) {
        dismissRealNameDialog();
        realNameDialog = show(new RealNameDialog(context, cancelable, type, userName, callback));
    }

    public void dismissRealNameDialog() {
        dismiss(realNameDialog);
        realNameDialog = null;
    }

    public void showBindPhoneAndRealNameDialog(Context context, int type, String userName, ActionCallBack callback) {
        closeRealNameBindDialog();
        realNameBindDialog = show(new RealNameBindDialog(context, type, userName, callback));
    }

    public void closeRealNameBindDialog() {
        dismiss(realNameBindDialog);
        realNameBindDialog = null;
    }

    /**
     * The server no longer knows the session's token: the user is logged out.
     */
    public void handleTokenError() {
        ToastUtils.show("(MixSDK)登录已失效，请重新登录");
        UserHelper.setUser(null);
    }

    public void dismissDialog() {
        dismiss(currentDialog);
        currentDialog = null;
    }
}
