/*
 * Collects a real name and an ID card number, checks both with ValidateUtils, and passes them with
 * userName to a RealNameAuthManager while a loading dialog is shown. The manager's result code
 * decides whether this dialog closes and what the caller's ActionCallBack receives: 1 for success,
 * 3 for closed or rejected. It also registers or unregisters SystemTimerReceiver, but only when
 * isLogin holds, and isLogin depends on type as well as on MixSDK.isLogin. Closing with the close
 * icon or by cancelling also reports 3.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.account.RealNameAuthManager;
import com.norlatro.layout.base.BaseDialog2;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.ValidateUtils;

public class RealNameDialog extends BaseDialog2 {
    /**
     * Controls both whether back-press cancels the dialog and whether the close icon is shown.
     */
    public boolean cancelable;

    public ImageView closeButton;

    public EditText nameInput;

    public EditText idCardInput;

    public TextView confirmView;
    public String userName;
    public TextView tipView;

    /**
     * Types 1, 2, 5 and 6 make isLogin false whatever the SDK login state is.
     */
    public int type;

    public ActionCallBack callback;
    /**
     * Replaced by a new instance on every submit and set to null when the loading dialog is
     * cancelled.
     */
    RealNameAuthManager verifier;

    public RealNameDialog(Context context, boolean cancelable, int type, String userName, ActionCallBack callback) {
        super(context);
        this.cancelable = cancelable;
        this.type = type;
        this.userName = userName;
        this.callback = callback;
        setCancelable(cancelable);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_real_name");
    }

    @Override
    public void onInitialize() {
        initView();
        initListener();
    }

    private void initView() {
        closeButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_real_name_iv_close");
        nameInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_real_name_et_name");
        idCardInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_real_name_et_idcard");
        confirmView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_real_name_tv_confirm");
        tipView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_real_name_tv_tip");

        ValidateUtils.addInputFilter(nameInput);
        ValidateUtils.addInputFilter(idCardInput);
        if (type == 5 || type == 6) {
            tipView.setText("根据相关规定，网络游戏用户需要进行实名认证，为保障你能顺畅享受游戏，请先进行实名认证！");
        } else {
            tipView.setText("根据相关规定，网络游戏用户需要进行实名认证，为保障你能顺畅享受游戏，请先进行实名认证！");
        }
        closeButton.setVisibility(cancelable ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon and the cancel listener both report code 3 with no payload.
                DialogManager.getInstance().dismissRealNameDialog();
                callback.onActionResult(3, null);
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerification();
            }
        });

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager.getInstance().dismissRealNameDialog();
                callback.onActionResult(3, null);
            }
        });
    }

    private void submitVerification() {
        try {
            // Hiding the keyboard is best effort; any exception is swallowed so that validation
            // still runs.
            if (idCardInput.isFocused()) {
                KeyboardUtils.hideSoftInput(mContext, idCardInput);
            } else if (nameInput.isFocused()) {
                KeyboardUtils.hideSoftInput(mContext, nameInput);

            }
        } catch (Exception e) {
        }
        String name = nameInput.getText().toString();

        // The name is checked first, so with both fields invalid only the name message is shown.
        if (!ValidateUtils.isValidText(name)) {
            ToastUtils.show("(MixSDK)请输入真实姓名");
            return;
        }

        String idCard = idCardInput.getText().toString();
        if (!ValidateUtils.isValidText(idCard)) {
            ToastUtils.show("(MixSDK)请输入成人身份证号");
            return;
        }
        // Cancelling the loading dialog cancels the running task and drops the manager, so the
        // next submit starts with a fresh one.
        DialogManager.getInstance().showLoadingDialog(mContext, "加载中...").setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                verifier.cancelVerifyTask();
                verifier = null;
            }
        });
        // Any earlier task is cancelled before a new manager is made, so only the latest
        // submission's manager stays referenced.
        if (verifier == null) {
            verifier = new RealNameAuthManager(mContext);
        } else {
            verifier.cancelVerifyTask();
            verifier = new RealNameAuthManager(mContext);
        }
        verifier.realNameVerify(new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object msg) {
                DialogManager.getInstance().dismissLoadingDialog();
                // Code 1 is success. The timer receiver is registered only if this is a logged-in
                // type, the receiver is not yet registered and UserHelper enables the timer; then
                // the caller gets 1.
                if (code == 1) {
                    if (isLogin() && !SystemTimerReceiver.hasRegisterReceiver() && UserHelper.isTimerEnabled()) {
                        SystemTimerReceiver.registerReceiver(MixSDK.getContext());
                    }
                    DialogManager.getInstance().dismissRealNameDialog();
                    callback.onActionResult(1, null);
                } else if (code == 5) {
                    DialogManager.getInstance().dismissRealNameDialog();
                    if (isLogin()) {
                        if (SystemTimerReceiver.hasRegisterReceiver()) {
                            SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
                        }
                        DialogManager.getInstance().dismissRealNameDialog();
                        callback.onActionResult(3, null);
                    } else {
                        DialogManager.getInstance().dismissRealNameDialog();
                        callback.onActionResult(1, null);
                    }
                } else if (code == 2) {
                    // Code 2 with message "1" or with a RealNameVerifiedInfo only stops the timer
                    // and leaves this dialog open. Message "2" also closes it and reports 3. Any
                    // other code only removes the loading dialog.
                    if ("1".equals(msg)) {
                        stopTimerIfLogin();
                    } else if ("2".equals(msg)) {
                        stopTimerIfLogin();
                        DialogManager.getInstance().dismissRealNameDialog();
                        callback.onActionResult(3, null);
                    } else if (msg instanceof RealNameVerifiedInfo) {
                        stopTimerIfLogin();
                    }
                }
            }
        }, name, idCard, userName);

    }

    private void stopTimerIfLogin() {
        if (isLogin()) {
            if (SystemTimerReceiver.hasRegisterReceiver()) {
                SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
            }
        }
    }

    private boolean isLogin() {
        // For example, type 3 with the SDK logged in gives true, while type 5 gives false even
        // when the SDK is logged in.
        return !(type == 1 || type == 2 || type == 5
                || type == 6) && MixSDK.isLogin();
    }

    /**
     * A Runnable that calls DialogManager.dismissDialog when run.
     */
    static class DismissDialogRunnable implements Runnable {
        final RealNameDialog owner;

        DismissDialogRunnable(RealNameDialog parent) {
            owner = parent;
        }

        @Override
        public void run() {
            DialogManager.getInstance().dismissDialog();
        }
    }
}
